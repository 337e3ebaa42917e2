/*
 * Plays whole levels in the shared emulated MIDlet by feeding key codes and taps to the canvas and
 * menus, with Emulator.settle or waitFor letting the game's own thread catch up before state is
 * read. A win is forced by loading a type 11 ball and aiming it at the front piece once spawning
 * has stopped. A loss is forced by moving every piece near the track's end. Saved results are
 * checked through freshly loaded Progress and HighScores objects.
 */
package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.ChainGame;
import unnamed.HighScores;
import unnamed.Piece;
import unnamed.Progress;

/** A level played in the running game, its end screens, and the shop. */
public class GamePlayTest {
    private Zumat zumat;
    private ChainGame chain;

    /**
     * The emulator and its Zumat are shared by every test, so sound is turned off and the main
     * menu shown again before each one, whatever screen the last test left.
     */
    @Before
    public void levelOne() throws Exception {
        zumat = Emulator.start();
        chain = zumat.chainGame;
        zumat.soundOn = false;
        Emulator.settle();
        zumat.showMenu();
        Emulator.settle();
    }

    /**
     * Raises the unlock count if needed, picks row 0 (New Game) with fire (-5), then the level's
     * cell, whose index is level minus one. Returns once the game canvas is current, the chain is
     * in mode 2 and a piece is on the track.
     */
    private void startLevel(int level) throws Exception {
        zumat.progress.unlockedLevels = Math.max(zumat.progress.unlockedLevels, level);
        zumat.menuList.setSelected(0);
        zumat.menuList.keyReleased(-5);
        Emulator.settle();
        zumat.menuList.setSelected(level - 1);
        zumat.menuList.keyReleased(-5);
        Emulator.settle();
        Emulator.waitFor(() -> Emulator.current() == zumat.game && chain.mode == 2 && chain.activeList.size > 0);
    }

    private int aim() throws Exception {
        return (Integer) Emulator.field(zumat.game, "aimAngle");
    }

    /** Lets the running game spawn its whole chain, then shoots a blast-all ball into it. */
    private void winLevel() throws Exception {
        // A cleared chain is only expected to win after the last spawn, so this waits for
        // piecesLeft to reach 0 before loading the ball.
        Emulator.waitFor(() -> (Integer) Emulator.field(chain, "piecesLeft") == 0 && chain.activeList.size > 0);
        // Slot 1 is the loaded ball, so the next shot is type 11.
        chain.shooter.ballColors[1] = 11;
        Piece front = chain.pieces[chain.activeList.get(0)];
        chain.setPointer(chain.track.getX(front.offset), chain.track.getY(front.offset));
        Emulator.waitFor(() -> chain.finished && chain.won && zumat.game.endMenuShown && Emulator.field(zumat.game, "menu") != null);
    }

    /** Moves down the end menu, one key and one painted frame at a time, to the named button. */
    private void pressKeyUntilHighlighted(String name) throws Exception {
        Object menu = Emulator.field(zumat.game, "menu");
        // Each down key (-2) moves the highlight. pressedName names the highlighted button, and
        // five presses are the most tried.
        for (int i = 0; i < 5 && !name.equals(Emulator.field(menu, "pressedName")); i++) {
            zumat.game.keyReleased(-2);
            // The selection is captured after the key, and the wait lasts until a name shows with
            // that selection still current, or nothing is selected, so a stale name is not read.
            final int selected = (Integer) Emulator.field(menu, "selectedId");
            Emulator.waitFor(() -> selected < 0 || !"".equals(Emulator.field(menu, "pressedName")) && Emulator.field(menu, "selectedId").equals(selected));
            // Gives the canvas time to paint a frame before the next key.
            Thread.sleep(150);
        }
        assertEquals(name, Emulator.field(menu, "pressedName"));
    }

    @Test
    public void playALevel() throws Exception {
        startLevel(1);
        assertTrue(chain.track.getPointCount() > 500);
        final int front = chain.pieces[chain.activeList.get(0)].offset;
        // More than two pieces and a front offset past its start show that the chain is moving
        // before any input is sent.
        Emulator.waitFor(() -> chain.activeList.size > 2 && chain.pieces[chain.activeList.get(0)].offset > front);
        // left and right aim in 5 degree steps, up turns the aim around
        int angle = aim();
        // Key -3 raises aimAngle by 5, -4 lowers it by 5, and -1 adds 180.
        zumat.game.keyPressed(-3);
        zumat.game.keyReleased(-3);
        assertEquals(angle + 5, aim());
        zumat.game.keyPressed(-4);
        zumat.game.keyReleased(-4);
        assertEquals(angle, aim());
        zumat.game.keyPressed(-1);
        zumat.game.keyReleased(-1);
        assertEquals(angle + 180, aim());
        // fire and a tap each shoot a ball
        final int shots = (Integer) Emulator.field(chain, "spawnCount");
        zumat.game.keyPressed(-5);
        zumat.game.keyReleased(-5);
        // Shots are spawned on the game thread, so the count is waited for rather than read at
        // once.
        Emulator.waitFor(() -> (Integer) Emulator.field(chain, "spawnCount") == shots + 1);
        zumat.game.pointerPressed(120, 60);
        Emulator.waitFor(() -> (Integer) Emulator.field(chain, "spawnCount") == shots + 2);
        // -6 restarts the level with an empty shooter; the loop it wakes waits on the canvas
        synchronized (zumat.game) {
            zumat.game.keyPressed(-6);
            zumat.game.keyReleased(-6);
            assertEquals(-1, chain.shooter.ballColors[0]);
        }
        // A front piece below offset 20 marks the restarted chain.
        Emulator.waitFor(() -> chain.activeList.size > 0 && chain.pieces[chain.activeList.get(0)].offset < 20);
        // -7 leaves to the level grid
        zumat.game.keyPressed(-7);
        Emulator.settle();
        // State 7 is the level grid.
        assertEquals(7, zumat.screenState);
        assertTrue(Emulator.current() == zumat.menuList);
    }

    @Test
    public void winningUnlocksAndSavesTheNextLevelAndTheTopFive() throws Exception {
        // With only level 1 unlocked, the check for 2 below shows that the win raised it.
        zumat.progress.unlockedLevels = 1;
        startLevel(1);
        winLevel();
        int score = zumat.game.scores.currentScore;
        // Clearing the chain must score at least the 10 of one match.
        assertTrue(score >= 10);
        // Next Level by keys: down to it, then fire
        pressKeyUntilHighlighted("next");
        zumat.game.keyReleased(-5);
        // The next level has started once the level is 2 and won is cleared.
        Emulator.waitFor(() -> zumat.level == 2 && !chain.won);
        assertEquals(2, zumat.progress.unlockedLevels);
        // A fresh Progress reads storage, so this proves the unlock was saved and not just held in
        // memory.
        Progress saved = new Progress();
        saved.load();
        assertEquals(2, saved.unlockedLevels);
        // A new HighScores reads the saved table: the score heads it, the slot below is lower so
        // it went in once, and currentScore was saved too.
        HighScores table = new HighScores(zumat.game);
        assertEquals(score, table.topScores[0]);
        assertTrue("the score goes in once", table.topScores[1] < score);
        assertEquals(score, table.currentScore);
        // the second win's end menu: a tap on Main Menu
        winLevel();
        // (120, 245) falls on the end menu's Main Menu button, and state 1 is the main menu.
        zumat.game.pointerPressed(120, 245);
        zumat.game.pointerReleased(120, 245);
        Emulator.settle();
        assertEquals(1, zumat.screenState);
        assertTrue(Emulator.current() == zumat.menuList);
    }

    @Test
    public void losingShowsGameOverWithPlayAgainAndMainMenu() throws Exception {
        startLevel(1);
        Emulator.waitFor(() -> chain.activeList.size > 1);
        for (int i = 0; i < chain.activeList.size; i++) {
            // Every piece two points from the end lets the next ticks carry the chain off, which
            // ends the level lost.
            chain.pieces[chain.activeList.get(i)].offset = chain.track.getPointCount() - 2;
        }
        Emulator.waitFor(() -> chain.finished && !chain.won && zumat.game.endMenuShown && Emulator.field(zumat.game, "menu") != null);
        // a tap on Play Again starts the level again
        zumat.game.pointerPressed(120, 185);
        zumat.game.pointerReleased(120, 185);
        Emulator.waitFor(() -> !chain.finished && chain.activeList.size > 0);
        for (int i = 0; i < chain.activeList.size; i++) {
            chain.pieces[chain.activeList.get(i)].offset = chain.track.getPointCount() - 2;
        }
        Emulator.waitFor(() -> chain.finished && !chain.won && zumat.game.endMenuShown && Emulator.field(zumat.game, "menu") != null);
        // Main Menu by keys, with a score that does not get into the top five
        HighScores scores = zumat.game.scores;
        int[] top = scores.topScores;
        // Five scores of 90000 keep this score out of the table, and the finally block puts the
        // real array back for later tests sharing it.
        scores.topScores = new int[] {90000, 90000, 90000, 90000, 90000};
        try {
            pressKeyUntilHighlighted("mainmenu");
            zumat.game.keyReleased(-5);
            Emulator.settle();
            assertEquals(1, zumat.screenState);
        } finally {
            scores.topScores = top;
        }
    }

    @Test
    public void shopBuysWhatTheScorePaysForUntilTheCap() throws Exception {
        // Row 1 opens the shop, state 8. freezeTime 0 and a score of 700 set up one purchase.
        zumat.menuList.setSelected(1);
        zumat.menuList.keyReleased(-5);
        assertEquals(8, zumat.screenState);
        zumat.progress.freezeTime = 0;
        zumat.game.scores.currentScore = 700;
        // the score is drawn in yellow on the dark green box above the buttons
        Image screen = Image.createImage(240, 320);
        zumat.menuList.paint(screen.getGraphics());
        // The box's top is 30 pixels above the button image at the bottom of the 320-pixel screen,
        // and a 60×15 block is read 15 pixels into it.
        int boxTop = 320 - ((Image) Emulator.field(zumat.menuList, "buttonImage")).getHeight() - 30;
        int[] row = new int[60 * 15];
        screen.getRGB(row, 0, 60, 90, boxTop + 15, 60, 15);
        String colors = "";
        for (int pixel : row) {
            // Each pixel becomes g for the box colour, y for the text colour, and nothing
            // otherwise. Both letters together mean text was drawn on the box.
            colors += (pixel & 0xFFFFFF) == 0x326400 ? "g" : (pixel & 0xFFFFFF) == 0xFFFF00 ? "y" : "";
        }
        assertTrue(colors.contains("g") && colors.contains("y"));
        // Down to row 1 and fire: freezeTime goes from 0 to 100, and 500 of the 700 is spent,
        // leaving 200. Both values are then reread from storage.
        zumat.menuList.keyReleased(-2);
        zumat.menuList.keyReleased(-5);
        assertEquals(100, zumat.progress.freezeTime);
        assertEquals(200, zumat.game.scores.currentScore);
        Progress saved = new Progress();
        saved.load();
        assertEquals(100, saved.freezeTime);
        assertEquals(200, new HighScores(zumat.game).currentScore);
        // a row at its cap buys nothing
        zumat.progress.colorChangeLevel = 4;
        zumat.game.scores.currentScore = 1000;
        zumat.menuList.setSelected(0);
        zumat.menuList.keyReleased(-5);
        assertEquals(4, zumat.progress.colorChangeLevel);
        assertEquals(1000, zumat.game.scores.currentScore);
        // Back (-7) leaves the shop for the main menu and clears newGameFlag.
        zumat.menuList.keyReleased(-7);
        assertEquals(1, zumat.screenState);
        assertFalse(zumat.newGameFlag);
    }
}
