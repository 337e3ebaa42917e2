/*
 * Drives the game's online screens end to end on one shared Zumat and its screenManager canvas,
 * started once for the class. Each test begins signed out on screen 6, then steers the canvas with
 * taps, key presses and the Login form's command, and reads private fields through Emulator.field
 * to see where it ended up. A second StorageService client reads the store directly, so a test can
 * confirm that a profile, score or status really reached it. Each test signs in under its own
 * name.
 */
package mivevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.InvalidArgumentException;
import unnamed.ItemList;
import unnamed.NamedValue;
import unnamed.StorageService;

/** The online screens of GameCanvas, signed in through the game's Login form, on the stand-in. */
public class OnlineTest {
    private static Zumat zumat;
    private static GameCanvas online;
    /**
     * Queries the store independently of the screens, so what the game wrote can be counted.
     */
    private static StorageService storage;

    @BeforeClass
    public static void server() throws Exception {
        Emulator.startStorage();
        zumat = Emulator.start();
        zumat.soundOn = false;
        online = zumat.screenManager;
        storage = new StorageService(Emulator.API_KEY, Emulator.SECRET_KEY);
    }

    @Before
    public void signedOutInOptions() throws Exception {
        // Blanking all three user fields signs the player out, so each test starts before Login
        // whatever the previous test did.
        Config.userId = Config.userName = Config.displayName = "";
        // Settling before and after showScreen lets pending screen work finish, so screen 6 is
        // current when the test body starts.
        Emulator.settle();
        zumat.showScreen(6);
        Emulator.settle();
    }

    /**
     * The field holds a Byte; the cast unboxes it and widens it to int, so assertEquals compares
     * ints.
     */
    private static int state() throws Exception {
        return (Byte) Emulator.field(online, "state");
    }

    /** A quick tap on the online screen: the release follows the press at once. */
    private static void tap(int x, int y) throws Exception {
        online.pointerPressed(x, y);
        online.pointerReleased(x, y);
        // Settling lets the canvas act on the tap before the caller asserts.
        Emulator.settle();
    }

    /**
     * Leaves the canvas in state 1, which every tap-driven test needs; the assert fails early if
     * menu entry 3 stops leading there.
     */
    private static void openScore() throws Exception {
        zumat.menuList.setSelected(3);
        zumat.menuList.keyReleased(-5);
        Emulator.settle();
        assertEquals(1, state());
    }

    /**
     * The tap at (120, 130) must raise a Form. The name is typed into its nameField and
     * nameCommand is fired at commandAction, as the form's own handler would. An empty name ends
     * on an Alert instead.
     */
    private static void signIn(String name) throws Exception {
        tap(120, 130);
        assertTrue(Emulator.current() instanceof Form);
        ((TextField) Emulator.field(zumat, "nameField")).setString(name);
        zumat.commandAction((javax.microedition.lcdui.Command) Emulator.field(zumat, "nameCommand"), Emulator.current());
        Emulator.settle();
    }

    /**
     * The client throws InvalidArgumentException when nothing matches, as StorageTest checks, so a
     * miss counts as 0.
     */
    private static int found(String collection, String key, String value) {
        try {
            return storage.findDocByKeyValue("ZC1", collection, key, value).items.size();
        } catch (InvalidArgumentException nothing) {
            return 0;
        }
    }

    /**
     * Reads one of the leaderboard's String arrays, such as names, points or ranks, through
     * scoreScreen.
     */
    private static String[] listed(String name) throws Exception {
        return (String[]) Emulator.field(Emulator.field(Emulator.field(online, "scoreScreen"), "leaderboard"), name);
    }

    @Test
    public void scoreMenuByKeysAndTapsGoesBackToOptions() throws Exception {
        openScore();
        assertTrue(Emulator.current() == online);
        // Two -2 presses and then -5 end on screen 6 with entry 3 still selected, so the key path
        // back keeps the menu position.
        online.keyPressed(-2);
        online.keyPressed(-2);
        online.repaintNow();
        online.keyPressed(-5);
        Emulator.settle();
        assertEquals(6, zumat.screenState);
        assertEquals(3, zumat.menuList.getSelected());
        assertTrue(Emulator.current() == zumat.menuList);
        openScore();
        // A tap at (120, 210) leaves the online screen the same way.
        tap(120, 210);
        assertEquals(6, zumat.screenState);
        assertTrue(Emulator.current() == zumat.menuList);
        // the Back corner
        openScore();
        tap(220, 300);
        assertEquals(6, zumat.screenState);
    }

    @Test
    public void loginSignsInSavesTheProfileOnceAndShowsThePlayer() throws Exception {
        openScore();
        // An empty name is refused and leaves userId blank. The canvas is made current again
        // before the real sign-in.
        signIn("");
        assertTrue(Emulator.current() instanceof Alert);
        assertEquals("", Config.userId);
        zumat.display.setCurrent(online);
        Emulator.settle();
        signIn("Ann");
        assertEquals("Ann", Config.userName);
        assertEquals("Ann", Config.displayName);
        assertEquals(2, state());
        assertTrue(Emulator.current() == online);
        // The profile write is not done when signIn returns, so the store is polled until one Ann
        // profile exists.
        Emulator.waitFor(() -> found("Profiles", "UserName", "Ann") == 1);
        // signed in, Login shows the player again
        online.keyPressed(-7);
        assertEquals(1, state());
        tap(120, 130);
        assertEquals(2, state());
        // a later sign-in with the same name finds the profile and adds none
        online.keyPressed(-7);
        // Clearing userId alone forces a fresh sign-in while the stored profile stays.
        Config.userId = "";
        signIn("Ann");
        // Nothing marks the end of this sign-in's storage work, so a fixed pause lets any
        // duplicate profile land before counting.
        Thread.sleep(500);
        assertEquals(1, found("Profiles", "UserName", "Ann"));
    }

    @Test
    public void leaderBoardListsOwnAndEveryonesScoresBestFirst() throws Exception {
        // Eight scores from 0 to 70 plus Cy's 55 make nine rows. Best first, Cy is third after 70
        // and 60.
        for (int i = 0; i < 8; i++) {
            storage.insertDocument("ZC1", "Scores", "{\"UserName\":\"Other\",\"Score\":" + (i * 10) + "}");
        }
        storage.insertDocument("ZC1", "Scores", "{\"UserName\":\"Cy\",\"Score\":55}");
        openScore();
        signIn("Cy");
        online.keyPressed(-7);
        // Back in state 1, the tap at (120, 170) opens the leaderboard in state 3.
        tap(120, 170);
        assertEquals(3, state());
        // The first list shows only the signed-in player's score.
        Emulator.waitFor(() -> !(Boolean) Emulator.field(online, "fetching"));
        assertArrayEquals(new String[] {"Cy"}, listed("names"));
        assertArrayEquals(new String[] {"55"}, listed("points"));
        // The tap at (120, 78) switches to every player's scores. Waiting for more than one name
        // skips the moment before the new list arrives.
        tap(120, 78);
        Emulator.waitFor(() -> !(Boolean) Emulator.field(online, "fetching") && listed("names").length > 1);
        assertEquals(9, listed("names").length);
        assertArrayEquals(new String[] {"70", "60", "55"}, new String[] {listed("points")[0], listed("points")[1], listed("points")[2]});
        assertEquals("3", listed("ranks")[2]);
        // a drag scrolls the rows, keys move past the buttons into them
        Object list = Emulator.field(Emulator.field(online, "scoreScreen"), "leaderboard");
        online.pointerPressed(120, 250);
        online.pointerDragged(120, 150);
        assertEquals(-5, Emulator.field(list, "scrollOffset"));   // 100 pixels, damped by 20
        online.pointerDragged(120, 400);
        assertEquals(0, Emulator.field(list, "scrollOffset"));    // no further than the top
        // The loop stops at the first press that highlights a row. It is capped at six, so a
        // broken path fails the assert instead of looping.
        for (int i = 0; i < 6 && (Integer) Emulator.field(list, "highlightIndex") < 0; i++) {
            online.keyPressed(-2);
        }
        assertEquals(0, Emulator.field(list, "highlightIndex"));
        online.keyPressed(-2);
        assertEquals(1, Emulator.field(list, "highlightIndex"));
        // Go Back returns to the online menu
        online.keyPressed(-7);
        assertEquals(1, state());
    }

    @Test
    public void submittedScoreIsStoredForTheSignedInPlayerOnly() throws Exception {
        // the level-complete screen's Submit Score
        zumat.game.buildLevelCompleteMenu();
        // Not signed in, the submit opens the leaderboard with a notice, starts no fetch and
        // stores nothing for 31.
        zumat.game.scores.currentScore = 31;
        zumat.game.submitScore();
        Emulator.settle();
        assertEquals(3, state());
        assertNotNull(Emulator.field(Emulator.field(online, "scoreScreen"), "notice"));
        assertFalse((Boolean) Emulator.field(online, "fetching"));
        assertEquals(0, found("Scores", "Score", "31"));

        openScore();
        signIn("Dee");
        // Signed in as Dee, the same call stores 130 and starts a fetch.
        zumat.game.scores.currentScore = 130;
        zumat.game.submitScore();
        Emulator.waitFor(() -> !(Boolean) Emulator.field(online, "fetching") && listed("names").length > 0);
        // After the tap at (120, 45) and its fetch, the list holds just 130, and the store has one
        // score for Dee.
        tap(120, 45);
        Emulator.waitFor(() -> !(Boolean) Emulator.field(online, "fetching"));
        assertArrayEquals(new String[] {"130"}, listed("points"));
        assertEquals(1, found("Scores", "UserName", "Dee"));
        // Go Back returns to the game's level-complete screen
        online.keyPressed(-7);
        Emulator.settle();
        assertTrue(Emulator.current() == zumat.game);
    }

    @Test
    public void shareWaitsForSignInThenPostsTheResult() throws Exception {
        // With trialAvailable set, menu entry 2 starts a share. Signed out, it only marks the game
        // menu as waiting for Login and posts nothing.
        zumat.trialAvailable = true;
        zumat.level = 4;
        zumat.menuList.setSelected(2);
        zumat.menuList.keyReleased(-5);
        assertTrue((Boolean) Emulator.field(Emulator.field(online, "gameMenu"), "pendingLogin"));
        assertEquals(0, found("Status", "UserName", "Eli"));
        zumat.showScreen(6);
        openScore();
        // This Login completes the waiting share, which clears pendingLogin and shows the success
        // Alert.
        signIn("Eli");
        assertFalse((Boolean) Emulator.field(Emulator.field(online, "gameMenu"), "pendingLogin"));
        assertTrue(Emulator.current() instanceof Alert);
        assertEquals("You are successfully update status.", ((Alert) Emulator.current()).getString());
        ItemList status = storage.findDocByKeyValue("ZC1", "Status", "UserName", "Eli");
        // The status text carries the level set above, 4, after some leading text.
        assertTrue(((NamedValue) status.items.elementAt(0)).value.indexOf("reached level 4") > 0);
        // signed in, a share is posted at once
        zumat.showScreen(6);
        zumat.trialAvailable = true;
        zumat.menuList.setSelected(2);
        zumat.menuList.keyReleased(-5);
        Emulator.settle();
        assertTrue(Emulator.current() instanceof Alert);
        // The second share, while signed in, brings Eli's stored statuses to two.
        assertEquals(2, found("Status", "UserName", "Eli"));
    }
}
