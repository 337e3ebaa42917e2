/*
 * Checks game rules on a Zumat started for each test. It covers the upgrade prices, steps and caps
 * of buyUpgrade, and that Progress and HighScores read back what they saved in record stores. It
 * also covers how the info form splits text into lines and how keys move the selection in the
 * level grid.
 */
package mivevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.HighScores;
import unnamed.Progress;
import unnamed.TextRenderer;

/** Shop prices and caps, what is saved, the text wrapping of the info screen and the level grid. */
public class ScreenRulesTest {
    private Zumat zumat;

    @Before
    public void running() throws Exception {
        zumat = Emulator.start();
    }

    @Test
    public void eachUpgradeHasItsPriceStepAndCap() {
        Progress p = zumat.progress;
        // The three arrays are indexed by upgrade id 0 to 4, in the order of the Progress fields
        // on the following lines.
        int[] costs = {250, 500, 450, 500, 600};
        int[] steps = {1, 100, 1, 100, 1};
        int[] caps = {4, 400, 4, 400, 30};
        for (int id = 0; id < 5; id++) {
            // All five levels are zeroed on each pass, so the caps set later for one id don't
            // carry into the next.
            p.colorChangeLevel = p.freezeTime = p.blastLevel = p.pushBackTime = p.blastAllCount = 0;
            zumat.game.scores.currentScore = costs[id];
            zumat.buyUpgrade(id);
            // A purchase needs a score strictly above the price. For id 0, 250 buys nothing, while
            // 251 buys one step and leaves 1.
            assertEquals("score equal to the price buys nothing", costs[id], zumat.game.scores.currentScore);
            zumat.game.scores.currentScore = costs[id] + 1;
            zumat.buyUpgrade(id);
            assertEquals(1, zumat.game.scores.currentScore);
            int[] levels = {p.colorChangeLevel, p.freezeTime, p.blastLevel, p.pushBackTime, p.blastAllCount};
            assertEquals(steps[id], levels[id]);
            // Every level is set to its cap, so the next purchase must be refused even with 10000
            // points.
            p.colorChangeLevel = p.blastLevel = 4;
            p.freezeTime = p.pushBackTime = 400;
            p.blastAllCount = 30;
            zumat.game.scores.currentScore = 10000;
            zumat.buyUpgrade(id);
            assertEquals("a full upgrade buys nothing", 10000, zumat.game.scores.currentScore);
            levels = new int[] {p.colorChangeLevel, p.freezeTime, p.blastLevel, p.pushBackTime, p.blastAllCount};
            assertEquals(caps[id], levels[id]);
        }
    }

    @Test
    public void progressAndTopFiveAreReadBackAsSaved() throws Exception {
        Progress p = new Progress();
        p.unlockedLevels = 7;
        p.colorChangeLevel = 1;
        p.freezeTime = 200;
        p.blastLevel = 3;
        p.pushBackTime = 100;
        p.blastAllCount = 12;
        p.save();
        // A second instance loads the data, so the values can only come from what save wrote.
        Progress read = new Progress();
        read.load();
        assertArrayEquals(new int[] {7, 1, 200, 3, 100, 12}, new int[] {read.unlockedLevels, read.colorChangeLevel,
            read.freezeTime, read.blastLevel, read.pushBackTime, read.blastAllCount});

        HighScores scores = zumat.game.scores;
        scores.currentScore = 340;
        scores.currentLevel = 4;
        for (int i = 0; i < 5; i++) {
            scores.topScores[i] = 500 - 100 * i;
            scores.topLevels[i] = 5 - i;
        }
        scores.save();
        // The constructor reads the saved table itself, without a separate load call.
        HighScores table = new HighScores(zumat.game);
        assertEquals(340, table.currentScore);
        assertEquals(4, table.currentLevel);
        for (int i = 0; i < 5; i++) {
            assertEquals(500 - 100 * i, table.topScores[i]);
            assertEquals(5 - i, table.topLevels[i]);
        }

        // a store left with two records by a save that failed partway gets the rest at their ids
        RecordStore.deleteRecordStore("Divas");
        RecordStore store = RecordStore.openRecordStore("Divas", true);
        store.addRecord(new byte[] {1}, 0, 1);
        store.addRecord(new byte[] {1}, 0, 1);
        store.closeRecordStore();
        scores.save();
        store = RecordStore.openRecordStore("Divas", true);
        // Four records after the save means save filled in the missing records, rather than
        // failing or adding a full set after the two.
        assertEquals(4, store.getNumRecords());
        store.closeRecordStore();
        // The current score reads back as 340, though the two leftover records started as one-byte
        // records.
        assertEquals(340, new HighScores(zumat.game).currentScore);
    }

    @Test
    public void infoTextWrapsAtWordsAndLineBreaks() {
        // The \r is a line break the wrapper must honour. The text before it is long enough to
        // need more than one line.
        String text = "Clear the whole chain to finish the level and collect every point on the way\rNext line";
        String[] lines = zumat.infoForm.layoutTextLines(text);
        // The budget each wrapped line must fit in is 240, less the width of an M at size 12, less
        // 30.
        int width = 240 - TextRenderer.textWidth("M", 12) - 30;
        StringBuffer joined = new StringBuffer();
        int i = 0;
        // The lines before Next must rejoin into the original sentence, so wrapping splits only at
        // spaces and drops no words.
        for (; !lines[i].startsWith("Next"); i++) {
            assertTrue(lines[i], TextRenderer.textWidth(lines[i].trim(), 12) <= width);
            joined.append(lines[i]);
        }
        assertTrue(i > 1);
        assertEquals(text.substring(0, text.indexOf('\r')), joined.toString().trim());
        assertEquals("Next line", lines[i].trim());
        // a word longer than the line is broken inside
        String[] broken = zumat.infoForm.layoutTextLines("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        assertTrue(broken[1].length() > 0);
        assertTrue(TextRenderer.textWidth(broken[0], 12) <= width + TextRenderer.charWidth('x', 12));
    }

    @Test
    public void levelGridWrapsInsideItsPages() throws Exception {
        zumat.newGameFlag = true;
        // Selections run from 0 to 29. Going by the rows, -1 from 1 wraps to 10 and -2 from 10
        // back to 1, while -3 from 0 reaches 29 and -4 from 29 returns to 0.
        int[][] moves = {
            // from, key, to
            {1, -1, 10}, {10, -2, 1}, {25, -1, 28}, {27, -2, 24}, {0, -3, 29}, {29, -4, 0}, {14, -1, 23},
        };
        for (int[] move : moves) {
            zumat.menuList.setSelected(move[0]);
            zumat.menuList.keyReleased(move[1]);
            assertEquals(move[0] + " by " + move[1], move[2], zumat.menuList.getSelected());
        }
        zumat.newGameFlag = false;
    }
}
