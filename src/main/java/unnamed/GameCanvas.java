/*
 * Full-screen canvas that hosts three sub-screens (a main menu, a level screen and a score screen)
 * and uses the byte field state to pick which one paints and receives input. Public entry points
 * such as showScore, submitScore, share and the online/friends helpers register the game with
 * GameManager, switch state, and put this canvas or another screen on the display. While fetching
 * is set, presses are ignored and a black rounded box with an animated "Fetching Data" message is
 * painted over the current screen. A timer started by showNotify or startFetching schedules
 * repaints every 100 ms so the dots advance.
 */
package unnamed;

import mivevan.Zumat;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    /**
     * Non-null only between startTimer and stopTimer; the null check in startTimer keeps at most
     * one timer scheduled.
     */
    private Timer timer;
    public static String statusText = "Zumat";
    private Zumat game;
    private Display display;
    /**
     * When true, key and pointer presses (but not drags) are dropped and paint adds the fetching
     * overlay.
     */
    private boolean fetching = false;
    private int canvasHeight;
    private int canvasWidth;
    // 1 = main menu, 2 = level screen, 3 = score screen
    private byte state = -1;
    /**
     * Index into FontStore.dotFrames, advanced once per paint while fetching and wrapped from 4
     * back to 0.
     */
    private int dotIndex = 0;
    private GameMenu gameMenu;
    public LevelScreen levelScreen;
    private ScoreScreen scoreScreen;
    /**
     * Top-left corner of the 9 by 9 tile grid drawn in state 2. Cells are spaced by the tile
     * image's width on both axes, so with a 20-pixel tile the last column starts at 15 + 8 * 20 =
     * 175.
     */
    private int gridX = 15;
    private int gridY = 5;
    private int gridRows = 9;
    private int gridCols = 9;
    public static int designWidth = 295;
    public static int designHeight = 200;

    /**
     * Reads the screen size from the game once, then builds OnlineImages before the three
     * sub-screens, each of which receives this canvas.
     */
    public GameCanvas(Zumat game, Display display) {
        setFullScreenMode(true);
        this.game = game;
        this.display = display;
        canvasWidth = this.game.screenWidth;
        canvasHeight = this.game.screenHeight;
        new OnlineImages();
        gameMenu = new GameMenu(this);
        scoreScreen = new ScoreScreen(this);
        levelScreen = new LevelScreen(this);
    }

    /**
     * Fills the whole canvas white, then fills the game's screen size with light cyan, then draws
     * the background and overlay images, then the screen chosen by state. Any other state value,
     * including the initial -1, shows only the background.
     */
    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(93, 221, 220);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);

        drawImageClipped(g, 0, 0, OnlineImages.backgroundImage, 0, 0, OnlineImages.backgroundImage.getWidth(), OnlineImages.backgroundImage.getHeight());
        drawImageClipped(g, 0, 0, OnlineImages.overlayImage, 0, 0, OnlineImages.overlayImage.getWidth(), OnlineImages.overlayImage.getHeight());

        if (state == 1) {
            gameMenu.paint(g);
        } else if (state == 2) {
            for (int col = 0; col < gridCols; ++col) {
                for (int row = 0; row < gridRows; ++row) {
                    drawImageClipped(g, gridX + OnlineImages.tileImage.getWidth() * col,
                            gridY + OnlineImages.tileImage.getWidth() * row, OnlineImages.tileImage,
                            0, 0, OnlineImages.tileImage.getWidth(), OnlineImages.tileImage.getHeight());
                }
            }
            // One extra tile is drawn centred 48 pixels above the canvas centre, over the grid and
            // before the level screen paints.
            g.drawImage(OnlineImages.tileImage, canvasWidth / 2, canvasHeight / 2 - 48, Graphics.HCENTER | Graphics.VCENTER);
            levelScreen.paint(g);
        } else if (state == 3) {
            scoreScreen.paint(g);
        }

        if (fetching) {
            // Resets the clip to the whole canvas so the overlay is drawn in full, whatever clip
            // the earlier drawing left.
            g.setClip(0, 0, canvasWidth, canvasHeight);
            g.setColor(0x000000);
            g.fillRoundRect(50, canvasHeight / 2 - 20, canvasWidth - 100, 40, 10, 10);
            g.setFont(FontStore.italicFont);
            g.setColor(0xFFFFFF);
            // The x position centres only the words "Fetching Data", so the appended dots grow to
            // the right without moving the words.
            g.drawString("Fetching Data" + FontStore.dotFrames[dotIndex],
                    canvasWidth / 2 - FontStore.italicFont.stringWidth("Fetching Data") / 2,
                    canvasHeight / 2 - FontStore.smallFont.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
            dotIndex++;
            if (dotIndex > 4) {
                dotIndex = 0;
            }
        }
    }

    /**
     * Clips to the sw by sh box at (x, y) and draws the image's top-left corner there, so only
     * that part of the image appears; the clip is then restored to the game's screen size. Returns
     * false if drawing throws, in which case the clip stays as it was set.
     */
    private boolean drawImageClipped(Graphics g, int x, int y,
            Image image, int sx, int sy, int sw, int sh) {
        boolean result = true;
        try {
            g.setClip(x, y, sw, sh);
            g.drawImage(image, x, y, 0);
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns to the main menu: clears the new-game flag, registers the game with GameManager,
     * switches to state 1 (which repaints at once), resets the menu and shows this canvas.
     * Exceptions are swallowed, so statusText may stay unchanged if an earlier step throws.
     */
    public final void showScore(Displayable nextDisplayable, String status) {
        try {
            game.newGameFlag = false;
            GameManager.getInstance().setGame(game);
            setState((byte) 1);
            gameMenu.reset();
            display.setCurrent(this);
            statusText = status;
        } catch (Exception e) {
        }
    }

    public final void share(Displayable nextDisplayable, String status) {
        game.newGameFlag = false;
        GameManager.getInstance().setGame(game);
        statusText = status;
        // With a stored user id, the status is posted right away and an alert reports the outcome.
        // Without one, the menu becomes the GameManager listener and is flagged to log in first.
        boolean hasUserId = (Config.userId.length() > 0);
        if (hasUserId) {
            // Screen state 6 is the value set by showOnlineResult; in that state the result status
            // is posted instead of the plain status.
            if (game.screenState == 6) {
                GameManager gm = GameManager.getInstance();
                boolean result = gm.updateResultStatus();
                if (result) {
                    showSuccessAlert();
                } else {
                    showFailureAlert();
                }
            } else {
                GameManager gm = GameManager.getInstance();
                boolean result = gm.updateStatus();
                if (result) {
                    showSuccessAlert();
                } else {
                    showFailureAlert();
                }
            }
        } else {
            GameManager.getInstance().setListener(gameMenu);
            gameMenu.pendingLogin = true;
        }
    }

    private void showSuccessAlert() {
        Alert alert = new Alert("Note", "You are successfully update status.", null, AlertType.INFO);
        display.setCurrent(alert);
    }

    private void showFailureAlert() {
        Alert alert = new Alert("Note", "You are not successfully update status.", null, AlertType.INFO);
        display.setCurrent(alert);
    }

    /**
     * Hands the score to the score screen and refreshes it before switching to state 3, so the
     * synchronous repaint in setState already shows the new value.
     */
    public final void submitScore(Displayable nextDisplayable, long scoreValue, String status) {
        try {
            GameManager.getInstance().setGame(game);
            statusText = status;
            scoreScreen.setScore(scoreValue);
            scoreScreen.refresh();
            setState((byte) 3);
            display.setCurrent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the key to the active screen unless a fetch is running; a repaint is requested either
     * way.
     */
    public final void keyPressed(int keyCode) {
        if (!fetching) {
            if (state == 1) {
                gameMenu.keyPressed(keyCode);
            } else if (state == 2) {
                levelScreen.keyPressed(keyCode);
            } else if (state == 3) {
                scoreScreen.keyPressed(keyCode);
            }
        }
        repaint();
    }

    public final void pointerPressed(int x, int y) {
        if (!fetching) {
            if (state == 1) {
                gameMenu.pointerPressed(x, y);
            } else if (state == 2) {
                levelScreen.pointerPressed(x, y);
            } else if (state == 3) {
                scoreScreen.pointerPressed(x, y);
            }
        }
        repaint();
    }

    public final void pointerReleased(int x, int y) {
        if (!fetching) {
            if (state == 1) {
                gameMenu.pointerReleased(x, y);
            } else if (state == 2) {
                levelScreen.pointerReleased(x, y);
            } else if (state == 3) {
                scoreScreen.pointerReleased(x, y);
            }
        }
        repaint();
    }

    /**
     * Drags go to the level screen whatever the state, and even while fetching.
     */
    public final void pointerDragged(int x, int y) {
        levelScreen.pointerDragged(x, y);
        repaint();
    }

    public final Display getDisplay() {
        return this.display;
    }

    /**
     * Starting the timer on show and stopping it on hide ties the periodic repaints to the canvas
     * being visible.
     */
    protected final void showNotify() {
        startTimer();
    }

    protected final void hideNotify() {
        stopTimer();
    }

    /**
     * Forces a synchronous paint; if servicing repaints throws, the game screen's releaseImages
     * is called instead.
     */
    public final void repaintNow() {
        repaint();
        try {
            serviceRepaints();
        } catch (Exception e) {
            game.game.releaseImages();
        }
    }

    /**
     * Every state change repaints synchronously through repaintNow.
     */
    public final void setState(byte state) {
        this.state = state;
        repaintNow();
    }

    /**
     * Sets screen state 6, which share checks later, selects menu entry 3, rebuilds the menu and
     * shows the menu list.
     */
    public final void showOnlineResult() {
        game.newGameFlag = false;
        game.screenState = 6;
        game.menuList.setSelected(3);
        game.buildMenu();
        game.display.setCurrent(game.menuList);
    }

    /**
     * Shows the game screen in its purchased or default view, depending on chainGame.purchased.
     */
    public final void showFriendsScreen() {
        if (game.chainGame.purchased) {
            game.game.showPurchasedView();
            game.display.setCurrent(game.game);
        } else {
            game.game.showDefaultView();
            game.display.setCurrent(game.game);
        }
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first run comes after 100 ms, then one every 100 ms until the timer is
            // cancelled.
            timer.schedule(new RepaintTask(this), 100L, 100L);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and the
            // next startTimer creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    public final void startFetching() {
        fetching = true;
        startTimer();
    }

    /**
     * Stops the timer even if the canvas is still shown; the final synchronous repaint removes the
     * overlay.
     */
    public final void stopFetching() {
        fetching = false;
        stopTimer();
        repaintNow();
    }
}
