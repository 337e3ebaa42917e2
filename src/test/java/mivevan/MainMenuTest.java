/*
 * Walks the menus a user meets from launch by calling the menu and info screen handlers directly,
 * then reading screenState, the selected row and private fields. The setup returns to the main
 * menu at row 0 with newGameFlag cleared, because earlier tests may leave another screen up.
 * States seen here are 1 main menu, 4 and 5 the info pages, 6 options, 7 level grid, 8 shop and 9
 * the info list.
 */
package mivevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.ConfigLoader;
import unnamed.GameCanvas2;
import unnamed.InfoForm;
import unnamed.MainCanvas;
import unnamed.Progress;

/** The menus of the game as a new user reaches them from the start. */
public class MainMenuTest {
    private Zumat zumat;

    @Before
    public void mainMenu() throws Exception {
        zumat = Emulator.start();
        Emulator.settle();
        zumat.newGameFlag = false;
        zumat.showMenu();
        zumat.menuList.setSelected(0);
        Emulator.settle();
        assertTrue((Boolean) Emulator.field(zumat.menuList, "visible"));
    }

    /**
     * Selects a row and presses fire (-5) on release.
     */
    private void choose(int row) {
        zumat.menuList.setSelected(row);
        zumat.menuList.keyReleased(-5);
    }

    @Test
    public void startsWithTheFirstScreenThenTheMainMenu() throws Exception {
        assertTrue(Emulator.firstScreen instanceof MainCanvas);
        assertSame(zumat.menuList, Emulator.current());
        assertEquals(1, zumat.screenState);
        assertArrayEquals(new String[] {"New Game", "Shop", "More Apps", "Options"}, Emulator.rows(zumat.menuList));
    }

    @Test
    public void mainMenuRowsByKeysAndTaps() throws Exception {
        // Three down presses from row 0 reach row 3, Options, and fire opens it.
        zumat.menuList.keyReleased(-2);
        zumat.menuList.keyReleased(-2);
        zumat.menuList.keyReleased(-2);
        assertEquals(3, zumat.menuList.getSelected());
        zumat.menuList.keyReleased(-5);
        assertEquals(6, zumat.screenState);
        assertEquals("Info", Emulator.rows(zumat.menuList)[1]);
        // the right soft key is Back off the main menu
        zumat.menuList.keyReleased(-7);
        assertEquals(1, zumat.screenState);
        // a tap on the second row opens the shop
        zumat.menuList.pointerPressed(120, 180);
        zumat.menuList.pointerReleased(120, 180);
        assertEquals(8, zumat.screenState);
        assertEquals("ColorBall", Emulator.rows(zumat.menuList)[0]);
    }

    @Test
    public void levelGridPagesAndLocks() throws Exception {
        zumat.progress.unlockedLevels = 1;
        choose(0);
        assertEquals(7, zumat.screenState);
        assertTrue(zumat.newGameFlag);
        zumat.menuList.paint(Emulator.graphics());
        // right steps through the levels; the twelfth step turns to the second page
        for (int i = 0; i < 12; i++) {
            zumat.menuList.keyReleased(-4);
        }
        assertEquals(12, zumat.menuList.getSelected());
        assertEquals(12, Emulator.field(zumat.menuList, "firstVisible"));
        // a swipe to the right goes back a page
        zumat.menuList.pointerPressed(50, 100);
        zumat.menuList.pointerReleased(150, 100);
        assertEquals(11, zumat.menuList.getSelected());
        assertEquals(0, Emulator.field(zumat.menuList, "firstVisible"));
        // level 2 is locked: select leaves the grid on screen
        zumat.menuList.setSelected(1);
        zumat.menuList.keyReleased(-5);
        assertSame(zumat.menuList, Emulator.current());
        // a tap right of the third column selects nothing
        zumat.menuList.setSelected(0);
        // x 230 is past the third column, so the selection stays at 0.
        zumat.menuList.pointerPressed(230, 40);
        zumat.menuList.pointerReleased(230, 40);
        assertEquals(0, zumat.menuList.getSelected());
        // level 1 starts
        zumat.menuList.setSelected(0);
        zumat.menuList.keyReleased(-5);
        Emulator.waitFor(() -> Emulator.current() instanceof GameCanvas2);
        assertEquals(1, zumat.level);
        // leaving the level goes back to the grid, and Back from there to the main menu
        zumat.game.keyPressed(-7);
        Emulator.settle();
        assertEquals(7, zumat.screenState);
        zumat.menuList.keyReleased(-7);
        assertEquals(1, zumat.screenState);
        assertFalse(zumat.newGameFlag);
    }

    @Test
    public void soundSettingIsSavedForTheNextStart() throws Exception {
        choose(3);
        boolean before = zumat.soundOn;
        // Options row 0 toggles sound, and its label names the choice it now offers: with sound
        // turned off it reads Sound On.
        choose(0);
        assertEquals(!before, zumat.soundOn);
        assertEquals(before ? "Sound On" : "Sound Off", Emulator.rows(zumat.menuList)[0]);
        // A fresh Progress reads muted as the opposite of soundOn, so the toggle reached storage.
        Progress next = new Progress();
        next.load();
        assertEquals(!zumat.soundOn, next.muted);
        // saving progress keeps the setting the player chose
        zumat.progress.save();
        next.load();
        assertEquals(!zumat.soundOn, next.muted);
    }

    @Test
    public void infoScreensShowTextScrollAndGoBack() throws Exception {
        choose(3);
        // Options row 1 opens the info list (9). Its row 0 opens page 4, and Back returns to the
        // list.
        choose(1);
        assertEquals(9, zumat.screenState);
        choose(0);
        assertEquals(4, zumat.screenState);
        Emulator.waitFor(() -> Emulator.current() instanceof InfoForm);
        zumat.infoForm.keyPressed(-7);
        assertEquals(9, zumat.screenState);
        Emulator.waitFor(() -> Emulator.current() == zumat.menuList);
        choose(1);
        assertEquals(5, zumat.screenState);
        Emulator.waitFor(() -> Emulator.current() == zumat.infoForm);
        // The form wraps the Help2 text of /Game.txt, so the text must start with the first stored
        // line, trimmed.
        String help = new ConfigLoader("/Game.txt").getValue("Help2");
        assertNotNull(help);
        String[] lines = (String[]) Emulator.field(zumat.infoForm, "lines");
        assertTrue(help.startsWith(lines[0].trim()));
        zumat.infoForm.paint(Emulator.graphics());
        // After the down key and the drags, startLine is 2, and up (-1) moves it back to 1.
        zumat.infoForm.keyPressed(-2);
        zumat.infoForm.pointerPressed(100, 200);
        for (int i = 0; i < 6; i++) {
            zumat.infoForm.pointerDragged(100, 150);
        }
        assertEquals(2, Emulator.field(zumat.infoForm, "startLine"));
        zumat.infoForm.keyPressed(-1);
        assertEquals(1, Emulator.field(zumat.infoForm, "startLine"));
        zumat.infoForm.keyPressed(-7);
        assertEquals(9, zumat.screenState);
        // Back returns to the info list with row 1, the one last used, still selected.
        assertEquals(1, zumat.menuList.getSelected());
    }

    @Test
    public void moreAppsHandsThePublisherPageToTheHost() throws Exception {
        final List requests = new Vector();
        // The listener collects the text the host shows. Row 2 should hand it a publisher page
        // without leaving the main menu.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.add(text);
            }
        });
        choose(2);
        Emulator.waitFor(() -> requests.size() > 0);
        assertTrue(requests.get(0).toString().endsWith("http://store.ovi.com/publisher/SampleStudio"));
        assertEquals(1, zumat.screenState);
    }

    @Test
    public void resumeShowsOptionsOnlyAfterAResumableAction() throws Exception {
        // pauseApp then startApp brings back the main menu when resumable is false, and the
        // options menu (6) when it is true.
        zumat.resumable = false;
        zumat.pauseApp();
        zumat.startApp();
        assertEquals(1, zumat.screenState);
        zumat.resumable = true;
        zumat.pauseApp();
        zumat.startApp();
        assertEquals(6, zumat.screenState);
        Emulator.waitFor(() -> Emulator.current() == zumat.menuList);
    }
}
