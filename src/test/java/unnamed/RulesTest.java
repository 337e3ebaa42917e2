/*
 * Tests rules that need no Emulator. It checks IndexList order and its -1 fill, TrackLayout index
 * clamping on every level, the Session ACL entries that ApiRequest sends, and ConfigLoader lookups
 * that ignore case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The list, track and settings rules that need no host. */
public class RulesTest {

    @Test
    public void indexListKeepsOrderAcrossInsertsAndRemovals() {
        IndexList list = new IndexList();
        // Unused slots hold -1, and last() on an empty list also gives -1.
        assertEquals(-1, list.items[0]);
        assertEquals(-1, list.last());
        list.add(5);
        list.add(6);
        list.insert(1, 7, true);    // ahead: takes position 1
        list.insert(0, 8, false);   // behind: goes after position 0
        assertEquals("5 8 7 6", contents(list));
        list.remove(7);
        assertEquals("5 8 6", contents(list));
        // Removing a value that is not in the list changes nothing, as the next contents check
        // shows.
        list.remove(42);
        list.removeAt(0);
        assertEquals("8 6", contents(list));
        assertEquals(6, list.last());
        // After two removals, the freed slot is back to -1.
        assertEquals(-1, list.items[2]);
        list.clear();
        assertEquals(0, list.size);
        assertEquals(-1, list.items[0]);
    }

    private static String contents(IndexList list) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.size; i++) {
            text.append(i > 0 ? " " : "").append(list.get(i));
        }
        return text.toString();
    }

    @Test
    public void trackClampsIndicesToItsEnds() {
        TrackLayout track = new TrackLayout();
        track.buildLevel(1);
        // Level 1 has 573 points, so 572 is the last index. Reading at -10 gives point 0, and
        // reading at 573 or 5000 gives point 572.
        assertEquals(573, track.getPointCount());
        assertEquals(190, track.getX(0));
        assertEquals(0, track.getY(0));
        assertEquals(254, track.getY(127));
        assertEquals(track.getX(0), track.getX(-10));
        assertEquals(track.getY(572), track.getY(5000));
        assertEquals(track.getX(572), track.getX(573));
        // every level has a track
        for (int level = 2; level <= 30; level++) {
            track.buildLevel(level);
            assertEquals(true, track.getPointCount() > 100 && track.getPointCount() <= TrackLayout.MAX_POINTS);
        }
    }

    @Test
    public void theSessionsAccessRulesAreSentWhenARequestHasNone() {
        AclEntry rule = new AclEntry();
        rule.key = "Ann";
        rule.value = "READ";
        Session.aclEntries.addElement(rule);
        try {
            // An anonymous subclass with no rules of its own falls back to Session.aclEntries,
            // sent as a JSON array under dataACL.
            ApiRequest request = new ApiRequest() {};
            assertEquals("[{\"Ann\":\"READ\"}]", request.buildQueryParams().get("dataACL"));
        } finally {
            // aclEntries is static, so the rule is removed in finally to keep it out of other
            // tests.
            Session.aclEntries.removeAllElements();
        }
    }

    @Test
    public void configEntriesAreReadByKeyIgnoringCase() {
        ConfigLoader entries = new ConfigLoader("/entries.txt");
        assertEquals("First", entries.getValue("title"));
        assertEquals("onetwo lines", entries.getValue("HELP"));
        assertEquals("", entries.getValue("Empty"));
        // A blank key, a null key or any key of a missing file gives null, while Empty gives an
        // empty string.
        assertNull(entries.getValue("blank key"));
        assertNull(entries.getValue(null));
        assertNull(new ConfigLoader("/missing.txt").getValue("title"));
    }
}
