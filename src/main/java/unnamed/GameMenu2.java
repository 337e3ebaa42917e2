/*
 * Draws several menu screens on one full-screen canvas and picks both layout and input rules from
 * the shared zumat.screenState and zumat.newGameFlag. The screens are a vertical list of
 * board-image buttons, a paged grid of level tiles with locks, and a five-row shop with upgrade
 * bars and Buy/Full buttons. Key releases move selected and fire the stored select or back Command
 * on the constructor's CommandListener; touch handlers select rows or tiles directly and pass taps
 * on to keyReleased as the codes -6 and -7. showNotify wakes a repaint thread, frees the other
 * screens' images and flags needsLoading, so the next paint loads this canvas's images; hideNotify
 * releases them again. In grid mode, updatePage keeps the page window in firstVisible and
 * lastVisible and is called from key moves, swipes and paint.
 */
package unnamed;

import mivevan.Zumat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Extends Canvas to receive raw key and pointer events and paint everything itself; Runnable
 * supplies the body of the repaint thread started in the constructor.
 */
public final class GameMenu2 extends Canvas implements Runnable
{
    /**
     * Shared game object. This class reads screen size, screenState, newGameFlag, soft key codes,
     * soundOn and progress from it, and writes back newGameFlag, bonusActive, blockSize,
     * timerDelay, trialAvailable and game.exitRequested.
     */
    private Zumat zumat;
    /**
     * The repaint thread; run keeps looping only while the thread executing it is this same
     * reference, so replacing or nulling the field ends the loop on its next pass.
     */
    private Thread thread;
    /**
     * Chooses between run's timed wait-and-repaint branch and its untimed wait; showNotify sets it
     * and then notifies the waiting thread.
     */
    private boolean running;
    /**
     * Copied from zumat's screen size after zumat.initCanvas in the constructor; used for list
     * layout, clipping and blockSize, while pointer hit tests and most drawing read
     * zumat.screenWidth and zumat.screenHeight directly.
     */
    private int width;
    private int height;

    /**
     * Number of level tiles in grid mode. With pageSize 12 it gives the pages 0–11, 12–23 and
     * 24–29, and drawSlots draws exactly three page markers to match.
     */
    private int levelCount = 30;
    private int menuHeight = 202;
    /**
     * Receives commandAction calls for selectCommand and backCommand; only the constructor sets
     * it, because setCommandListener leaves it unchanged.
     */
    private CommandListener listener;
    /**
     * Only tested for null in paint: a non-null title sets zumat.blockSize and resets the clip.
     */
    private String title;
    /**
     * Number of filled slots in items and the index addItem writes next. It starts at 1, so slot 0
     * stays null until removeAll shifts the array down and brings the count to 0; list wrapping in
     * keyReleased divides by it only after checking it is above 0.
     */
    private int itemCount = 1;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Index of the highlighted entry: an index into items in list and shop modes, or a level index
     * from 0 to levelCount - 1 in grid mode. It starts at 1 and is public, and setSelected writes
     * it too.
     */
    public int selected = 1;
    /**
     * First visible entry. In list and shop modes touched rows are added to it; in grid mode it is
     * the first level of the current page, which updatePage moves in steps of pageSize.
     */
    int firstVisible = 0;
    /**
     * Has two meanings: scrollToSelection treats it as the last visible list index (inclusive,
     * clamped to itemCount - 1), while updatePage and drawSlots treat it as the end of the grid
     * page (exclusive, capped at levelCount). It starts at 0, so drawSlots draws no tiles until
     * updatePage raises it.
     */
    private int lastVisible = 0;
    /**
     * Height in rows of the list window that scrollToSelection keeps around selected; with 2,
     * moving from index 1 to 2 slides the window from 0–1 to 1–2.
     */
    private int visibleRows = 2;

    private int anchor = Graphics.TOP | Graphics.LEFT;
    /**
     * Fixed storage for menu entries and level labels; callers must keep to 35 entries, because
     * addItem indexes straight into this array.
     */
    private MenuItem[] items = new MenuItem[35];

    /**
     * Lines returned by zumat.infoForm.layoutTextLines for the selected shop row; paint draws
     * indices 0 to 2 and then overwrites those three with empty strings.
     */
    private String[] descriptionLines;
    /**
     * One tooltip text per shop row, rebuilt from zumat.progress on each paint of the selected
     * row. An entry is refreshed only while its upgrade is below its cap, so a maxed row keeps its
     * last text, or null if it was never set.
     */
    private String[] descriptions = {null, null, null, null, null};
    /**
     * Fired on select; setCommand with slot 0 sets it, and null stops select from doing anything.
     */
    private Command selectCommand;
    /**
     * Fired on back; setCommand with any slot other than 0 sets it.
     */
    private Command backCommand;

    public Command defaultCommand = List.SELECT_COMMAND;

    /**
     * Horizontal shift in pixels added to every grid tile in drawSlots. pointerDragged moves it in
     * steps of 10 within -50..50 and pointerReleased resets it to 0, so tiles slide with a swipe
     * and snap back on release.
     */
    private int dragOffset = 0;
    /**
     * Counts paints while the shop tooltip is showing; when it reaches tooltipDuration the tooltip
     * hides and the count restarts at 0.
     */
    private int tooltipTicks = 0;

    /**
     * Images loaded by loadImages on the first paint after showNotify and set back to null by
     * releaseImages. While one is null, drawing it throws, and paint's catch ends the frame there.
     */
    private Image selectImage = null;
    private Image lockBackImage = null;
    private Image lockImage = null;
    private Image ballImage = null;
    private Image boxImage = null;

    private static String sharedText = null;
    // height is still 0 while the fields are initialised
    private int itemGap = height / 5;

    /**
     * Y of the first list row, shared by list drawing and the touch hit tests in the pointer
     * handlers.
     */
    private int menuTop = 140;
    /**
     * Shop rows start at shopOffsetY + shopTop = -70 + 120 = 50 for both drawing and touch.
     */
    private int shopTop = 120;
    /**
     * Row height for shop touch mapping: five 40 px rows make the band y 50..250.
     */
    private int shopRowHeight = 40;

    /**
     * Row height used only by list touch mapping; the tappable band runs from menuTop to menuTop +
     * 4 * 31 = 264.
     */
    private int menuRowHeight = 31;
    /**
     * Vertical unit for list drawing: each drawn item advances row by 2, so the y of an item is
     * menuTop + row * 17.
     */
    private int lineHeight = 17;
    /**
     * pointerPressed treats the bottom-right softKeyWidth × softKeyHeight (60 × 40) corner as the
     * back key.
     */
    private int softKeyHeight = 40;

    private int softKeyWidth = 60;
    /**
     * Text size passed to TextRenderer for labels and used to centre text vertically, e.g.
     * (buttonHeight - 12) / 2 inside a button.
     */
    int textSize = 12;
    /**
     * Grid layout: tiles start at (gridLeft, gridTop) = (30, 15) and sit cellWidth × cellHeight =
     * 65 × 65 apart in 3 columns; touch hit tests move the origin 8 px up and left to (22, 7).
     */
    private int gridTop = 15;
    private int columns = 3;

    private int gridLeft = 30;
    private int cellWidth = 65;
    private int cellHeight = 65;
    /**
     * Levels per grid page, 4 rows of 3. UP and DOWN rely on it being a multiple of columns: then
     * page starts are multiples of 3, and selected % columns gives the column on every page.
     */
    private int pageSize = 12;

    /**
     * Half of it places labels on a tile: a label's y is the tile top + 25 - labelOffsetY (9),
     * i.e. 16 px below the top.
     */
    private int tileSize = 50;
    private int labelOffsetY = 9;

    private int labelOffsetX = -1;
    /**
     * The SHOP title box sits at y = textSize + titleTop = 22, with its text titleTextOffset (8)
     * px lower.
     */
    private int titleTop = 10;
    private int titleTextOffset = 8;
    /**
     * Shop rows are 180 × 30 boxes at x 30; the last buyButtonWidth (50) px, x 160 to 210, form
     * the buy button that touches must hit to buy.
     */
    private int shopLeft = 30;
    private int shopOffsetY = -70;
    /**
     * Added to lineHeight for the drawn shop row pitch; because row steps by 2, drawn rows are 2 *
     * (17 + 5) = 44 px apart.
     */
    private int shopRowSpacing = 5;
    private int shopRowWidth = 180;
    private int shopRowBoxHeight = 30;
    private int buyButtonWidth = 50;
    /**
     * Text offsets from a shop row's left edge: the ball icon at +4, the label at +4 + 24 = +28,
     * the blast-all count at +98 and the Buy/Full text at +148.
     */
    private int iconMargin = 4;
    private int shopExtraOffset = 0;
    private int labelIndent = 24;
    private int buyTextOffset = 120;
    /**
     * The tooltip box's bottom edge is tooltipGap (15) px above the row top, and a triangle
     * pointerSize (10) px wide and tall hangs from it toward the row.
     */
    private int pointerSize = 10;
    private int tooltipGap = 15;
    private int tooltipTextOffsetX = -18;
    private int tooltipTextOffsetY = -5;
    /**
     * Number of outline passes around a shop row; the selected row's loop starts one pass earlier
     * than the unselected rows' loop.
     */
    private int borderThickness = 3;
    /**
     * Number of paints the tooltip stays up after a key press or shop touch arms it.
     */
    private int tooltipDuration = 15;
    /**
     * Upgrade bar placed at row + (28, 20), 96 × 6 px with arc 3; the outlines drawn per segment
     * split it into four 24 px steps.
     */
    private int barLeft = 28;
    private int barTop = 20;
    private int barWidth = 96;
    private int barHeight = 6;
    private int barArc = 3;
    private int countOffset = 70;
    private int barBorder = 3;
    /**
     * Page markers are 16 px squares whose top is markerBottom (50) px above the screen bottom.
     */
    private int markerSize = 16;
    private int markerBottom = 50;
    /**
     * The SHOP and score boxes are titleWidth plus half the text width wide and titleHeight tall.
     */
    private int titleWidth = 50;
    private int titleHeight = 30;
    private int scrollCounter = 0;
    /**
     * Backgrounds for the list, grid and shop, plus the soft-key button image whose size positions
     * the Select, Back and Exit labels.
     */
    private Image menuBackImage = null;
    private Image menuBoardImage = null;
    private Image backgroundImage = null;
    private Image backgroundDesignImage = null;
    private Image buttonImage = null;
    /**
     * Grid hit-test origin, recomputed on each press and release as gridTop - 8 and gridLeft - 8.
     */
    private int gridOriginY;
    private int gridOriginX;

    /**
     * Column of the last grid touch; unlike the other touch fields it keeps its value between
     * events.
     */
    private int touchColumn = 0;

    /**
     * Sprite column 0..5 of the selected shop row's ball; each paint of that row advances it and
     * wraps it after 5, so the six columns of ball.png play in a loop.
     */
    private int ballFrame = 0;

    /**
     * Whether the selected shop row's upgrade is still below its cap; it picks the colour of the
     * buy column.
     */
    private boolean canBuy;

    /**
     * Armed by keyPressed, shown for tooltipDuration paints, then cleared by paint.
     */
    private boolean showTooltip;

    /**
     * Set on a pointer press and cleared by the back corner or by a committed list tap; while it
     * is set, list labels are drawn in the pressed style on touch devices.
     */
    private boolean pressed;

    /**
     * Set on every pointer press; this class never clears it.
     */
    public boolean pointerActive;

    private int loadingTicks;

    /**
     * showNotify sets it and hideNotify clears it; while it is false, paint only draws the loading
     * text.
     */
    private boolean visible;
    /**
     * Set by showNotify so that the next paint loads images and starts sound once.
     */
    private boolean needsLoading;
    /**
     * Press point; pointerReleased compares x with it for swipes of more than 30 px, and
     * pointerDragged compares y with it for vertical drags of more than 20 px.
     */
    private int pressX;
    /**
     * X at the last dragOffset step; the next step is taken once the finger is more than 5 px away
     * from it.
     */
    private int lastDragX;
    private int pressY;
    /**
     * True from a press until the back corner, a vertical shop drag or a committed release clears
     * it; list and shop taps commit on release only while it holds.
     */
    private boolean tapCandidate;
    /**
     * Set when the release is more than 30 px from the press horizontally, which changes the page
     * instead of tapping a tile.
     */
    private boolean swiped;
    /**
     * Touch position relative to the grid, list or shop origin, and the row and index derived from
     * it; each handler sets and uses them within one call.
     */
    private int touchX;
    private int touchY;
    private int touchRow;
    private int touchIndex;

    /**
     * Loads each image only when its field is null, so a repeat call fetches only what is missing.
     * If Image.createImage throws, for example on a missing resource, the catch skips every image
     * listed after the failing one, and those stay null until a later call.
     */
    private void loadImages()
    {
        try
        {
            if (this.menuBackImage == null) this.menuBackImage = Image.createImage("/menuback.jpg");
            if (this.menuBoardImage == null) this.menuBoardImage = Image.createImage("/menuboard.png");
            if (this.lockImage == null) this.lockImage = Image.createImage("/lock.png");
            if (this.lockBackImage == null) this.lockBackImage = Image.createImage("/lockback.png");
            if (this.selectImage == null) this.selectImage = Image.createImage("/select.png");
            if (this.ballImage == null) this.ballImage = Image.createImage("/ball.png");
            if (this.boxImage == null) this.boxImage = Image.createImage("/transparent_box.png");
            if (this.buttonImage == null) this.buttonImage = Image.createImage("/btn.png");
            if (this.backgroundImage == null) this.backgroundImage = Image.createImage("/background.jpg");
            if (this.backgroundDesignImage == null) this.backgroundDesignImage = Image.createImage("/backgrddgn.png");
            return;
        }
        catch (Exception ex) {}
    }


    /**
     * Requires both press and drag events; a device with taps but no motion events counts as
     * keypad-only, so paint draws the Select buttons and back does not set bonusActive.
     */
    private boolean supportsPointer()
    {
        if ((!hasPointerEvents()) || (!hasPointerMotionEvents())) return false;
        return true;
    }


    /**
     * Drops every image reference and then asks for a collection. hideNotify clears visible before
     * calling it, so later paints take the loading-text branch instead of drawing null images;
     * loadImages rebuilds the images after showNotify.
     */
    public final void releaseImages()
    {
        this.menuBackImage = null;
        this.selectImage = null;
        this.menuBoardImage = null;
        this.backgroundImage = null;
        this.backgroundDesignImage = null;
        this.buttonImage = null;
        this.boxImage = null;
        this.lockImage = null;
        this.lockBackImage = null;
        this.ballImage = null;

        System.gc();
    }

    // any key press arms the shop tooltip
    public final void keyPressed(int keyCode)
    {
        // pointerPressed and pointerDragged call this with -6, -2 and -1 only for this effect; the
        // key code is ignored and nothing moves on a press.
        this.showTooltip = true;
    }

    /**
     * Key handling runs on release (and on repeat through keyRepeated).
     */
    public final void keyReleased(int keyCode)
    {
        // The switch works on game actions; the select and back checks after it compare raw key
        // codes. In grid mode (zumat.newGameFlag) moves pass through updatePage to follow page
        // boundaries; in list mode they wrap through itemCount and scroll the visible window.
        switch (getGameAction(keyCode))
        {
            case UP:
                // Grid UP moves one row up within the current page and wraps from the top row to
                // the bottom row of the same page, keeping the column.
                if (this.zumat.newGameFlag)
                {
                    // With several pages, the switch over the page number shares one body among
                    // cases 0 to 11, so a page number above 11 leaves selected unchanged.
                    if (this.pageSize != this.levelCount)
                        switch (this.selected / this.pageSize)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                // Top row of the page (selected - columns falls before the page
                                // start): jump to the page's bottom row in the same column. With
                                // 30 levels, from 1 the step gives 13, which is past page 0's last
                                // index 11, so 3 is taken back to give 10; from 13 it gives 25,
                                // then 22.
                                if (this.selected - this.columns < this.selected / this.pageSize * this.pageSize)
                                {
                                    // The plain jump of 12 only fits while the result stays below
                                    // levelCount + columns; on the last, shorter page the smaller
                                    // step below is used.
                                    if (this.pageSize / this.columns * this.columns + this.selected < this.levelCount + this.columns)
                                    {
                                        this.selected = (this.pageSize / this.columns * this.columns + this.selected);
                                        if (this.selected > this.pageSize + (this.selected / this.pageSize - 1) * this.pageSize - 1)
                                            this.selected -= this.columns;
                                    }
                                    else
                                    {
                                        // Step to the last page's bottom row: the last page's
                                        // size, levelCount minus that page's start, rounded down
                                        // to whole rows. For 30 levels, 30 - 2 * 12 = 6, so 25
                                        // becomes 31; that is past 29, so 3 is taken back to give
                                        // 28.
                                        this.selected += (this.levelCount - (this.levelCount / this.pageSize - (this.levelCount % this.pageSize == 0 ? 1 : 0)) * this.pageSize) / this.columns * this.columns;
                                        if (this.selected > this.levelCount - 1)
                                            this.selected -= this.columns;
                                    }
                                }
                                else this.selected -= this.columns;

                                break;

                        }
                    else if (this.selected - this.columns < 0)
                    {
                        // Single-page grid wraps from the top row to the bottom row; with 12
                        // levels, from 1 the result is 12 + 1 = 13, past 11, so it becomes 10.
                        this.selected = (this.levelCount / this.columns * this.columns + this.selected);
                        if (this.selected > this.levelCount - 1)
                            this.selected -= this.columns;
                    }
                    else this.selected -= this.columns;


                    // Lets updatePage move the page window if the new index crossed a boundary;
                    // row moves stay inside a page and leave the window as it is.
                    updatePage();

                }
                else if (this.itemCount > 0)
                {
                    // Adds itemCount before the final modulo because Java's % keeps the sign of
                    // the dividend: with 4 items, 0 becomes (-1 + 4) % 4 = 3 instead of -1.
                    this.selected = ((this.selected - 1) % this.itemCount + this.itemCount) % this.itemCount;
                    // List moves repaint at once; the grid moves above do not call repaint here
                    // and show on the next repaint from the run loop.
                    scrollToSelection();
                    repaint();
                }

                break;

            case LEFT:
                // LEFT and RIGHT step one level across rows and pages, wrapping between 0 and
                // levelCount - 1. updatePage then follows the boundary: RIGHT from 11 to 12 moves
                // the window to 12–24, and LEFT from 12 back to 0–12.
                if (this.zumat.newGameFlag)
                {
                    if (this.selected == 0) this.selected = (this.levelCount - 1);
                    else this.selected -= 1;
                    updatePage();
                }

                break;

            case RIGHT:
                if (this.zumat.newGameFlag)
                {
                    if (this.selected == this.levelCount - 1) this.selected = 0;
                    else this.selected += 1;
                    updatePage();
                }

                break;

            case DOWN:
                // Grid DOWN moves one row down within the page and wraps from the bottom row to
                // the page's top row, keeping the column.
                if (this.zumat.newGameFlag)
                {
                    if (this.pageSize != this.levelCount)
                        switch (this.selected / this.pageSize)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                // The next row would leave the page, so wrap to its top row: from
                                // 10, 13 is on page 1, so (1 - 1) * 12 + 13 % 3 = 1.
                                if (this.selected + this.columns > this.pageSize + this.selected / this.pageSize * this.pageSize - 1)
                                {
                                    this.selected += this.columns;
                                    this.selected = ((this.selected / this.pageSize - 1) * this.pageSize + this.selected % this.columns);
                                }
                                else
                                {
                                    // Still on the page but past the last level, which happens on
                                    // the short last page: back to that page's top row, e.g. 28 +
                                    // 3 = 31 > 29 gives 24 + 31 % 3 = 25.
                                    this.selected += this.columns;
                                    if (this.selected > this.levelCount - 1)
                                        this.selected = (this.selected / this.pageSize * this.pageSize + this.selected % this.columns);
                                }
                                break;

                        }
                    else
                    {
                        // Single page: going past the end wraps to the top row, e.g. 10 + 3 = 13 >
                        // 11 gives 13 % 3 = 1.
                        this.selected += this.columns;
                        if (this.selected > this.levelCount - 1)
                            this.selected %= this.columns;
                    }
                    updatePage();
                }
                else if (this.itemCount > 0)
                {
                    // List DOWN wraps from the last index back to 0.
                    this.selected = ((this.selected + 1) % this.itemCount);
                    scrollToSelection();
                    repaint();
                }


                break;

        }


        // Select fires on the left soft key, FIRE, or -6, the code pointerReleased passes for a
        // tap. In grid mode it fires only on screen state 7 and only for an unlocked level,
        // selected < unlockedLevels, so a locked tile does nothing. A missing command or listener
        // makes select a no-op.
        if ((keyCode == this.zumat.leftSoftKey) || (getGameAction(keyCode) == FIRE) || (keyCode == -6))
            if (this.zumat.newGameFlag)
            {
                if ((this.zumat.screenState == 7) && (this.selected < this.zumat.progress.unlockedLevels) && (this.selectCommand != null) && (this.listener != null))
                {
                    this.listener.commandAction(this.selectCommand, this);
                }
            }
            else if ((this.selectCommand != null) && (this.listener != null))
                this.listener.commandAction(this.selectCommand, this);


        // Back fires on the right soft key or -7, the code the back-area touches pass. It resets
        // firstVisible so the next list or grid opens at its start; in grid mode it also clears
        // zumat.newGameFlag, so this canvas uses list behaviour before the listener runs.
        if ((keyCode == this.zumat.rightSoftKey) || (keyCode == -7))
        {
            if (this.zumat.newGameFlag)
            {
                this.firstVisible = 0;
                this.zumat.newGameFlag = false;
                if ((this.backCommand != null) && (this.listener != null))
                    this.listener.commandAction(this.backCommand, this);
            }
            else
            {
                this.firstVisible = 0;
                if ((this.backCommand != null) && (this.listener != null))
                    this.listener.commandAction(this.backCommand, this);
            }
            // On touch devices back sets bonusActive, which hides the selection frame on unlocked
            // grid tiles until a tile is touched.
            if (supportsPointer()) this.zumat.bonusActive = true;
        }
    }


    /**
     * Holding a key repeats the whole release logic at the device's repeat rate, including select
     * and back.
     */
    public final void keyRepeated(int keyCode)
    {
        keyReleased(keyCode);
    }

    /**
     * Keeps selected inside the inclusive window firstVisible..lastVisible of visibleRows list
     * rows. Moving above the window pins it to the top and moving below pins it to the bottom;
     * e.g. wrapping from 0 to index 4 of 5 gives lastVisible 4 and firstVisible 3. Final clamps
     * keep lastVisible below itemCount and firstVisible at 0 or more.
     */
    private void scrollToSelection()
    {
        if (this.selected < this.firstVisible)
        {
            this.firstVisible = this.selected;
            this.lastVisible = (this.firstVisible + this.visibleRows - 1);
        }
        else if (this.selected > this.lastVisible)
        {
            this.lastVisible = this.selected;
            this.firstVisible = (this.lastVisible - this.visibleRows + 1);
        }
        else if (this.lastVisible - this.firstVisible < this.visibleRows - 1)
        {
            this.firstVisible -= 1;
        }

        if (this.lastVisible >= this.itemCount) this.lastVisible = (this.itemCount - 1);

        if (this.firstVisible < 0) this.firstVisible = 0;
    }


    /**
     * A press only selects; launching waits for pointerReleased, so a horizontal swipe on the grid
     * can replace a tap. The handler records the press point, tests the back corner, then the grid
     * or the list and shop rows, and finally arms the shop tooltip for any press inside the shop
     * rows.
     */
    public final void pointerPressed(int x, int y)
    {
        this.pressed = true;
        this.pointerActive = true;
        this.pressX = x;
        this.pressY = y;
        this.lastDragX = x;
        this.tapCandidate = true;
        this.swiped = false;

        // The bottom-right 60 × 40 corner acts as back right away on press and clears
        // tapCandidate, so the release commits nothing. Execution continues below; when the grid
        // was showing, back has already cleared newGameFlag, so the list branch runs.
        if ((this.pressX >= this.width - this.softKeyWidth) && (this.pressY >= this.height - this.softKeyHeight))
        {
            this.tapCandidate = false;
            this.pressed = false;
            this.firstVisible = 0;

            keyReleased(-7);
        }

        if (this.zumat.newGameFlag)
        {

            // Hit area is a full page of the grid: ceil(12 / 3) = 4 rows by 3 columns of 65 px
            // from (22, 7), i.e. integer x 23..216 and y 8..266.
            this.gridOriginY = (this.gridTop - 8);
            this.gridOriginX = (this.gridLeft - 8);
            if ((y > this.gridOriginY) && (y < this.gridOriginY + (this.pageSize / this.columns + (this.pageSize % this.columns == 0 ? 0 : 1)) * this.cellHeight) && (x > this.gridOriginX) && (x < this.gridOriginX + this.columns * this.cellWidth))
            {

                // Example: a press at (100, 80) gives touchX 78 and touchY 73, hence column 1, row
                // 1 and touchIndex 4, so selected becomes firstVisible + 4.
                this.touchY = (y - this.gridOriginY);
                this.touchX = (x - this.gridOriginX);
                this.touchRow = (this.touchY / this.cellHeight);
                if (this.touchX / this.cellWidth < this.columns)
                {
                    this.touchColumn = (this.touchX / this.cellWidth);
                }

                this.touchIndex = (this.touchRow * this.columns + this.touchColumn);
                // Ignores cells past the last level on a short page, such as the empty cells after
                // index 29.
                if ((this.touchIndex >= 0) && (this.touchIndex < this.pageSize) && (this.touchIndex + this.firstVisible < this.levelCount))
                {
                    this.selected = (this.touchIndex + this.firstVisible);
                    // Clearing bonusActive makes drawSlots show the selection frame on the touched
                    // unlocked tile.
                    this.zumat.bonusActive = false;
                }
            }

        }
        else
        {

            // List and shop modes repaint at once, so the press shows without waiting for the run
            // loop.
            repaint();
            if (this.zumat.screenState == 6)
            {

                // List rows are menuRowHeight apart from menuTop: a press at y 200 gives (200 -
                // 140) / 31 = 1 and selects firstVisible + 1.
                if ((this.tapCandidate) && (this.menuTop < y) && (y < this.menuTop + (this.menuRowHeight << 2)))
                {
                    this.touchY = (y - this.menuTop);
                    int row = this.touchY / this.menuRowHeight;
                    this.selected = (this.firstVisible + row);
                }

            }
            else if (this.zumat.screenState == 8)
            {

                // Shop presses select only in the buy column, x above 30 + 180 - 50 = 160, inside
                // the five 40 px rows that start at y 50.
                if ((this.tapCandidate) && (x > this.shopLeft + this.shopRowWidth - this.buyButtonWidth) && (this.shopOffsetY + this.shopTop < y) && (y < this.shopOffsetY + this.shopTop + this.shopRowHeight * 5))
                {

                    this.touchY = (y - (this.shopOffsetY + this.shopTop));
                    int row = this.touchY / this.shopRowHeight;
                    this.selected = (this.firstVisible + row);
                }

            }
            else if ((this.tapCandidate) && (this.menuTop < y) && (y < this.menuTop + (this.menuRowHeight << 2)))
            {
                // Every other list state uses the same row mapping as state 6.
                this.touchY = (y - this.menuTop);
                int row = this.touchY / this.menuRowHeight;

                this.selected = (this.firstVisible + row);
            }
        }

        // Any press inside the shop rows, at any x, also selects that row and arms the tooltip
        // through keyPressed, so the row's description shows even when the touch misses the buy
        // column.
        if ((this.zumat.screenState == 8) && (this.shopOffsetY + this.shopTop < y) && (y < this.shopOffsetY + this.shopTop + this.shopRowHeight * 5))
        {

            this.touchY = (y - (this.shopOffsetY + this.shopTop));
            int row = this.touchY / this.shopRowHeight;
            this.selected = (this.firstVisible + row);

            keyPressed(-6);
        }
    }


    /**
     * Horizontal movement shifts dragOffset by 10 each time the finger has moved more than 5 px
     * from lastDragX, capped at -50 and 50, so the grid tiles slide with the finger. In the shop,
     * a vertical drag of more than 20 px cancels the pending tap and arms the tooltip, and the
     * selection follows the row under the finger.
     */
    public final void pointerDragged(int x, int y)
    {
        if (x < this.lastDragX)
        {
            if (Math.abs(x - this.lastDragX) > 5)
            {

                // One step per event no matter how far the finger moved: a single event 40 px to
                // the left still changes the offset by just 10.
                if (this.dragOffset > -50) this.dragOffset -= 10;
                else Math.abs(this.dragOffset);
                this.lastDragX = x;
            }
        }
        else if ((x > this.lastDragX) && (Math.abs(x - this.lastDragX) > 5))
        {
            if (this.dragOffset < 50) this.dragOffset += 10;
            else Math.abs(this.dragOffset);
            this.lastDragX = x;
        }


        if (this.zumat.screenState == 8)
        {
            // Clearing tapCandidate keeps the release from buying after a scroll-like drag; the
            // key codes passed here only arm the tooltip.
            if (this.pressY - y > 20)
            {
                this.tapCandidate = false;

                keyPressed(-2);
            }
            else if (y - this.pressY > 20)
            {
                this.tapCandidate = false;

                keyPressed(-1);
            }


            // Same 40 px row mapping as pointerPressed, e.g. y 135 gives row (135 - 50) / 40 = 2.
            this.touchY = (y - (this.shopOffsetY + this.shopTop));
            int row = this.touchY / this.shopRowHeight;

            this.selected = (this.firstVisible + row);
        }
    }


    /**
     * Taps commit on release. Grid mode first checks for a horizontal swipe of more than 30 px,
     * which changes page; otherwise the release point is a tile tap or a back tap. In list and
     * shop modes, a release inside the rows that is still a tap selects that row and fires select
     * through keyReleased(-6).
     */
    public final void pointerReleased(int x, int y)
    {
        this.dragOffset = 0;

        if (this.zumat.newGameFlag)
        {
            this.gridOriginY = (this.gridTop - 8);
            this.gridOriginX = (this.gridLeft - 8);

            // A leftward swipe selects lastVisible, which updatePage takes as the first level of
            // the next page; on the last page lastVisible equals levelCount, so it wraps to 0. For
            // 30 levels the window goes 0–12, 12–24, 24–30 and then back to 0–12.
            if (x < this.pressX)
            {
                if (Math.abs(x - this.pressX) > 30)
                {

                    this.swiped = true;
                    if (this.lastVisible == this.levelCount) this.selected = 0;
                    else this.selected = this.lastVisible;
                    updatePage();

                }
            }
            else if ((x > this.pressX) && (Math.abs(x - this.pressX) > 30))
            {

                this.swiped = true;
                // A rightward swipe selects firstVisible - 1, the last level of the previous page,
                // e.g. 12 gives 11 and the window 0–12. From the first page it wraps to the last
                // level, and updatePage opens 24–30; if zumat.game.exitRequested is set, selection
                // goes to 0 instead, the first page stays, and the flag is cleared.
                if (this.firstVisible == 0)
                {
                    if (!this.zumat.game.exitRequested)
                    {
                        this.selected = (this.levelCount - 1);
                    }
                    else
                    {
                        this.selected = 0;
                        this.zumat.game.exitRequested = false;
                    }
                }
                else
                {
                    this.selected = (this.firstVisible - 1);
                }

                updatePage();

            }


            // Only a release without a swipe can pick a tile, using the same hit area and index
            // arithmetic as pointerPressed.
            if (!this.swiped)
            {
                if ((y > this.gridOriginY) && (y < this.gridOriginY + (this.pageSize / this.columns + (this.pageSize % this.columns == 0 ? 0 : 1)) * this.cellHeight) && (x > this.gridOriginX) && (x < this.gridOriginX + this.columns * this.cellWidth))
                {

                    this.touchY = (y - this.gridOriginY);
                    this.touchX = (x - this.gridOriginX);
                    this.touchRow = (this.touchY / this.cellHeight);
                    this.touchColumn = (this.touchX / this.cellWidth);

                    this.touchIndex = (this.touchRow * this.columns + this.touchColumn);

                    if ((this.touchIndex >= 0) && (this.touchIndex < this.pageSize) && (this.touchIndex + this.firstVisible < this.levelCount))
                    {
                        this.selected = (this.touchIndex + this.firstVisible);
                        // The return skips the back-area check below once the tap has been passed
                        // on as a select.
                        keyReleased(-6);
                        return;
                    }
                }
                else if ((y >= this.zumat.screenHeight - this.softKeyHeight) && (y <= this.zumat.screenHeight) && (x >= this.zumat.screenWidth - 130) && (x <= this.zumat.screenWidth))
                {
                    // Outside the grid, the bottom-right 130 × 40 area of the screen acts as back
                    // on release, wider than the 60 px corner checked on press.
                    keyReleased(-7);
                    return;
                }

            }

        }
        else if (this.zumat.screenState == 6)
        {
            // The release commits the row under the finger at release time, which need not be the
            // row that was pressed.
            if ((this.tapCandidate) && (this.menuTop < y) && (y < this.menuTop + (this.menuRowHeight << 2)))
            {

                this.tapCandidate = false;
                this.touchY = (y - this.menuTop);
                int row = this.touchY / this.menuRowHeight;
                this.selected = (this.firstVisible + row);
                keyReleased(-6);
                this.pressed = false;
                return;
            }

        }
        else if (this.zumat.screenState == 8)
        {
            // A purchase needs the release, like the press, to land in the buy column; a vertical
            // drag of more than 20 px has already cleared tapCandidate.
            if ((this.tapCandidate) && (x > this.shopLeft + this.shopRowWidth - this.buyButtonWidth) && (this.shopOffsetY + this.shopTop < y) && (y < this.shopOffsetY + this.shopTop + this.shopRowHeight * 5))
            {

                this.tapCandidate = false;
                this.touchY = (y - (this.shopOffsetY + this.shopTop));
                int row = this.touchY / this.shopRowHeight;
                this.selected = (this.firstVisible + row);
                keyReleased(-6);
                return;
            }

        }
        else if ((this.tapCandidate) && (this.menuTop < y) && (y < this.menuTop + (this.menuRowHeight << 2)))
        {
            this.tapCandidate = false;
            this.touchY = (y - this.menuTop);
            int row = this.touchY / this.menuRowHeight;

            this.selected = (this.firstVisible + row);
            keyReleased(-6);
            this.pressed = false;
        }
    }



    /**
     * Starts the repaint thread before zumat.initCanvas and before width and height are copied;
     * the thread waits at once, since running starts false, until showNotify notifies it. An
     * exception from any step is swallowed and can leave width and height at 0.
     */
    public GameMenu2(Zumat zumat, CommandListener listener)
    {
        try
        {
            this.zumat = zumat;
            this.listener = listener;

            setFullScreenMode(true);
            this.thread = new Thread(this);
            this.thread.start();
            zumat.initCanvas(this);
            this.width = zumat.screenWidth;
            this.height = zumat.screenHeight;
            return;
        }
        catch (Exception ex)
        {
        }


    }


    /**
     * Draws one frame. The first frame after showNotify shows the loading text, loads images and
     * switches sound inside this call. While visible, zumat.screenState picks the layout: 7 is the
     * level grid, 1 and 2 the board-image list, 8 the shop, 6 and 9 the list plus a countdown, and
     * other states only loading text. Any exception, such as a null image, ends the frame silently
     * in the catch.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.zumat.screenWidth, this.zumat.screenHeight);
        // Runs once per showNotify, because the flag is cleared at the end; the visible branch
        // later in this same call already has the loaded images.
        if (this.needsLoading)
        {
            graphics.setColor(0);
            graphics.drawRect(0, 0, this.zumat.screenWidth, this.zumat.screenHeight);
            TextRenderer.drawText(graphics, "Loading.....", (this.zumat.screenWidth - TextRenderer.textWidth("Loading.....", this.textSize)) / 2, (this.zumat.screenHeight - this.textSize) / 2, 0, this.textSize, 3);
            loadImages();
            if (this.zumat.soundOn)
            {
                this.zumat.stopSound(1);
                // Switches from sound 1 to sound 2 when sound is on; hideNotify stops sound 2
                // again.
                this.zumat.playSound(2);
            }
            this.needsLoading = false;
        }
        if (this.visible)
        {
            Zumat.initAudio();
            int row = 0;
            try
            {
                // The menu background and soft keys go first, and each layout below draws over
                // them.
                graphics.drawImage(this.menuBackImage, 0, 0, this.anchor);
                drawSoftKeys(graphics);
                if (this.title != null)
                {
                    // blockSize gets a value derived from the title length, 9 px per character,
                    // over four; e.g. width 240 and an 8-letter title give (240 - 72) / 4 = 42.
                    // Nothing in this class reads blockSize back.
                    this.zumat.blockSize = ((short) ((this.width - this.title.length() * 9) / 4));
                    graphics.setClip(0, 0, this.width, this.height);
                }
                graphics.setFont(this.font);
                graphics.setColor(0);
                if (this.itemCount < 0)
                {
                    graphics.drawString("No Data", (this.width - graphics.getFont().stringWidth(this.title)) / 2 + 1, (this.height - this.lineHeight) / 2 + 1, this.anchor);
                } else
                {
                    int first;
                    int last;
                    // Decides whether all items fit, using width, lineHeight 17 and itemGap (0 as
                    // initialised). With width 240 and 5 items, 201 / 85 = 2, so first is 0 and
                    // last is itemCount. With 13 items, 201 / 221 = 0, so 218 / 17 = 12 rows fit
                    // and 1 is hidden: first = min(1, selected) and last = first + 12.
                    if ((this.width - 2 * this.lineHeight - 5) / (this.itemCount * (this.lineHeight + this.itemGap)) <= 0)
                    {
                        int hidden = this.itemCount - (this.width - this.lineHeight - 5) / (this.lineHeight + this.itemGap);
                        int start = hidden < 0 ? 0 : hidden;
                        first = start > this.selected ? this.selected : start;
                        last = first + (this.width - this.lineHeight - 5) / (this.lineHeight + this.itemGap);
                    }
                    else
                    {
                        first = 0;
                        last = this.itemCount;
                    }

                    // States 6 and 9 go to the list branch at the end, which also runs the trial
                    // countdown.
                    if ((this.zumat.screenState != 6) && (this.zumat.screenState != 9))
                    {
                        if (this.zumat.screenState == 7)
                        {
                            // The grid draws its own background and buttons over the menu
                            // background; updatePage runs after drawSlots, so a window it changes
                            // shows on the next frame.
                            for (int index = first; index < last; index++)
                            {
                                graphics.drawImage(this.backgroundImage, 0, 0, this.anchor);
                                graphics.drawImage(this.backgroundDesignImage, 0, 0, this.anchor);

                                drawSlots(graphics);
                                updatePage();
                                if (!supportsPointer())
                                {
                                    // The Select button appears only without pointer support; on
                                    // touch devices tiles are tapped directly.
                                    drawImageClipped(graphics, 0, this.zumat.screenHeight - this.buttonImage.getHeight(), this.buttonImage, 0, 0, this.buttonImage.getWidth(), this.buttonImage.getHeight());
                                    TextRenderer.drawText(graphics, "Select", this.buttonImage.getWidth() / 2 - TextRenderer.textWidth("SELECT", this.textSize) / 2, this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                }
                                drawImageClipped(graphics, this.zumat.screenWidth - this.buttonImage.getWidth(), this.zumat.screenHeight - this.buttonImage.getHeight(), this.buttonImage, 0, 0, this.buttonImage.getWidth(), this.buttonImage.getHeight());
                                TextRenderer.drawText(graphics, "Back", this.zumat.screenWidth - (this.buttonImage.getWidth() / 2 + TextRenderer.textWidth("BACK", this.textSize) / 2), this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                            }

                        }
                        else if (this.zumat.screenState == 1)
                        {
                            for (int index = first; index < last; index++)
                            {

                                // Every row gets the board image. The selected row's label passes
                                // 3 instead of 4 as the last argument, except on touch devices,
                                // where it uses 3 only while pressed.
                                if (this.selected == index)
                                {
                                    drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());
                                    if (supportsPointer())
                                    {
                                        if (this.pressed)
                                        {
                                            TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                        }

                                    }
                                    else
                                    {
                                        TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 3);
                                    }

                                }
                                else
                                {
                                    drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());

                                    TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                }

                                // Rows step by 2 * lineHeight = 34 px, so the third drawn item
                                // sits at 140 + 4 * 17 = 208.
                                row += 2;
                            }

                        }
                        else if (this.zumat.screenState == 2)
                        {
                            // Like state 1, but on touch devices the selected label's style is
                            // swapped: 4 while pressed and 3 otherwise. It also writes blockSize
                            // from the selected label's length.
                            for (int index = first; index < last; index++)
                            {

                                if (this.selected == index)
                                {
                                    this.zumat.blockSize = ((short) ((this.width - this.items[index].label.length() * 6) / 2));

                                    drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());
                                    if (supportsPointer())
                                    {
                                        if (this.pressed)
                                        {
                                            TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 3);
                                        }

                                    }
                                    else
                                    {
                                        TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 3);
                                    }

                                }
                                else
                                {
                                    drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());

                                    TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                }

                                row += 2;
                            }

                        }
                        else
                        {
                            // States other than 1, 2, 7 and 8 that reach here show only the
                            // loading text, and the return skips the rest of the frame.
                            if (this.zumat.screenState != 8)
                            {
                                drawLoading(graphics);
                                return;
                            }
                            // Shop frame: backgrounds, a SHOP title box, a score box just above
                            // the bottom button image, then one row per item with rows 44 px
                            // apart.
                            graphics.drawImage(this.backgroundImage, 0, 0, this.anchor);
                            graphics.drawImage(this.backgroundDesignImage, 0, 0, this.anchor);
                            graphics.setColor(0, 0, 0);
                            // Two outlines one pixel apart form a shadow before the fill; the box
                            // is centred by shifting a quarter of the text width left and widening
                            // it by half the text width.
                            graphics.drawRoundRect((this.zumat.screenWidth - this.titleWidth) / 2 - TextRenderer.textWidth("SHOP", this.textSize) / 4, this.textSize + this.titleTop, this.titleWidth + TextRenderer.textWidth("SHOP", this.textSize) / 2, this.titleHeight, 5, 5);

                            graphics.drawRoundRect((this.zumat.screenWidth - this.titleWidth) / 2 - 1 - TextRenderer.textWidth("SHOP", this.textSize) / 4, this.textSize - 1 + this.titleTop, this.titleWidth + TextRenderer.textWidth("SHOP", this.textSize) / 2, this.titleHeight, 5, 5);

                            graphics.setColor(50, 100, 0);
                            graphics.fillRoundRect((this.zumat.screenWidth - this.titleWidth) / 2 - TextRenderer.textWidth("SHOP", this.textSize) / 4, this.textSize + this.titleTop, this.titleWidth + TextRenderer.textWidth("SHOP", this.textSize) / 2, this.titleHeight, 5, 5);

                            TextRenderer.drawText(graphics, "SHOP", this.zumat.screenWidth / 2 - TextRenderer.textWidth("SHOP", this.textSize) / 2, this.textSize + this.titleTop + this.titleTextOffset, 0, this.textSize, 3);

                            graphics.fillRoundRect((this.zumat.screenWidth - this.titleWidth) / 2 - TextRenderer.textWidth("Score" + this.zumat.game.scores.currentScore, this.textSize) / 4, this.zumat.screenHeight - this.buttonImage.getHeight() - this.titleHeight, this.titleWidth + TextRenderer.textWidth("Score" + this.zumat.game.scores.currentScore, this.textSize) / 2, this.titleHeight, 5, 5);

                            TextRenderer.drawText(graphics, "Score=" + this.zumat.game.scores.currentScore, this.zumat.screenWidth / 2 - TextRenderer.textWidth("Score=" + this.zumat.game.scores.currentScore, this.textSize) / 2, 0 + (this.zumat.screenHeight - this.buttonImage.getHeight() - this.titleHeight) + (this.titleHeight - this.textSize) / 2, 0, this.textSize, 3);

                            for (int index = first; index < last; index++)
                            {

                                if (this.selected == index)
                                {

                                    // The ball animation advances only for the selected row, once
                                    // per paint, through columns 0 to 5.
                                    if (this.ballFrame < 5)
                                    {
                                        this.ballFrame += 1;
                                    }
                                    else
                                    {
                                        this.ballFrame = 0;
                                    }

                                    // canBuy compares each upgrade with its cap: the two level
                                    // upgrades stop at 4, the two time upgrades at 400 and
                                    // blast-all at 30. For example, freezeTime 350 still allows
                                    // buying and 400 does not.
                                    switch (index)
                                    {

                                        case 0:
                                            if (this.zumat.progress.colorChangeLevel < 4) this.canBuy = true;
                                            else this.canBuy = false;

                                            break;

                                        case 1:
                                            if (this.zumat.progress.freezeTime < 400) this.canBuy = true;
                                            else this.canBuy = false;

                                            break;

                                        case 2:
                                            if (this.zumat.progress.blastLevel < 4) this.canBuy = true;
                                            else this.canBuy = false;

                                            break;

                                        case 3:
                                            if (this.zumat.progress.pushBackTime < 400) this.canBuy = true;
                                            else this.canBuy = false;

                                            break;

                                        case 4:
                                            if (this.zumat.progress.blastAllCount < 30) this.canBuy = true;
                                            else this.canBuy = false;

                                            break;

                                    }
                                    this.zumat.blockSize = ((short) ((this.width - this.items[index].label.length() * 6) / 2));
                                    // Descriptions come from progress: colorChangeLevel 1 gives 10
                                    // - 1 = 9 balls, freezeTime 100 gives (200 + 100) / 100 = 3
                                    // sec by integer division, and blastLevel 2 gives Blast 4
                                    // balls. All five are rebuilt on each paint of the selected
                                    // row.
                                    if (this.zumat.progress.colorChangeLevel < 4)
                                    {
                                        this.descriptions[0] = ("Change color of ball after shooting " + (10 - this.zumat.progress.colorChangeLevel) + " balls");
                                    }

                                    if (this.zumat.progress.freezeTime < 400)
                                    {
                                        this.descriptions[1] = ("Stop moving the series for " + (200 + this.zumat.progress.freezeTime) / 100 + " sec");
                                    }

                                    if (this.zumat.progress.blastLevel < 4)
                                    {
                                        this.descriptions[2] = ("Blast " + (2 + this.zumat.progress.blastLevel) + " balls");
                                    }

                                    if (this.zumat.progress.pushBackTime < 400)
                                    {
                                        this.descriptions[3] = ("push the series back for " + (200 + this.zumat.progress.pushBackTime) / 100 + " sec");
                                    }

                                    if (this.zumat.progress.blastAllCount < 31)
                                    {
                                        this.descriptions[4] = "Blast all balls";
                                    }

                                    // Only the selected row's text is laid out; at most its first
                                    // three lines are drawn.
                                    this.descriptionLines = this.zumat.infoForm.layoutTextLines(this.descriptions[index]);
                                    graphics.setColor(0, 0, 0);
                                    // The selected row's border starts at edge 0, one pass more
                                    // than for unselected rows, and each pass draws two rectangles
                                    // one pixel apart.
                                    graphics.drawRect(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.shopRowWidth, this.shopRowBoxHeight);

                                    for (int edge = 0; edge < this.borderThickness; edge++)
                                    {
                                        graphics.drawRect(this.shopLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - edge, this.shopRowWidth + (edge << 1), this.shopRowBoxHeight + (edge << 1));

                                        graphics.drawRect(this.shopLeft - edge - 1, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - edge - 1, this.shopRowWidth + (edge << 1), this.shopRowBoxHeight + (edge << 1));
                                    }

                                    // The tooltip box is drawn above the row with its bottom 15 px
                                    // above the row top, plus a 10 px triangle pointing down from
                                    // the box toward the row.
                                    if ((this.tooltipTicks < this.tooltipDuration) && (this.showTooltip))
                                    {
                                        graphics.setColor(0, 255, 255);
                                        graphics.fillRect(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - this.shopRowBoxHeight - this.tooltipGap, this.shopRowWidth, this.shopRowBoxHeight);

                                        graphics.setColor(50, 100, 0);
                                        graphics.fillTriangle(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - this.shopRowBoxHeight - this.tooltipGap + this.shopRowBoxHeight, this.shopLeft + this.pointerSize, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - this.shopRowBoxHeight - this.tooltipGap + this.shopRowBoxHeight, this.shopLeft + this.pointerSize / 2, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - this.shopRowBoxHeight - this.tooltipGap + this.shopRowBoxHeight + this.pointerSize);

                                        if (this.descriptionLines[0] != null)
                                        {
                                            // Tooltip lines are textSize apart, shifted by
                                            // tooltipTextOffsetX and tooltipTextOffsetY from the
                                            // label column, and drawn at size 10.
                                            TextRenderer.drawText(graphics, this.descriptionLines[0], this.shopLeft + this.iconMargin + this.labelIndent + this.tooltipTextOffsetX, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + 1 * this.textSize - this.shopRowBoxHeight - this.tooltipGap + this.tooltipTextOffsetY, 0, 10, 6);

                                        }

                                        if (this.descriptionLines[1] != null)
                                        {
                                            TextRenderer.drawText(graphics, this.descriptionLines[1], this.shopLeft + this.iconMargin + this.labelIndent + this.tooltipTextOffsetX, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + 2 * this.textSize - this.shopRowBoxHeight - this.tooltipGap + this.tooltipTextOffsetY, 0, 10, 6);

                                        }

                                        if (this.descriptionLines[2] != null)
                                        {
                                            TextRenderer.drawText(graphics, this.descriptionLines[2], this.shopLeft + this.iconMargin + this.labelIndent + this.tooltipTextOffsetX, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + 3 * this.textSize - this.shopRowBoxHeight - this.tooltipGap + this.tooltipTextOffsetY, 0, 10, 6);

                                        }

                                        // Counts this paint; after 15 paints the else branch hides
                                        // the tooltip until the next key press or shop touch arms
                                        // it again.
                                        this.tooltipTicks += 1;
                                    }
                                    else
                                    {
                                        this.showTooltip = false;
                                        this.tooltipTicks = 0;
                                    }

                                    // The three laid-out lines are blanked after drawing; the next
                                    // paint lays the text out again.
                                    this.descriptionLines[0] = "";
                                    this.descriptionLines[1] = "";
                                    this.descriptionLines[2] = "";

                                    graphics.setColor(64, 155, 36);
                                    graphics.fillRect(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.shopRowWidth, this.shopRowBoxHeight);

                                    // The buy column is green while the upgrade can still be
                                    // bought and red once it is full.
                                    if (this.canBuy) graphics.setColor(50, 100, 0);
                                    else graphics.setColor(255, 0, 0);

                                    graphics.fillRect(this.shopLeft + this.shopRowWidth - this.buyButtonWidth, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.buyButtonWidth, this.shopRowBoxHeight);

                                    // Ball icon frame: column ballFrame and sheet row index + 7,
                                    // so the five shop items use rows 7 to 11 of the 6 × 12 sprite
                                    // sheet.
                                    drawSpriteFrame(graphics, this.ballImage, 6, 12, this.ballFrame, index + 7, this.shopLeft + this.iconMargin, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 3);

                                    TextRenderer.drawText(graphics, this.items[index].label, this.shopLeft + this.iconMargin + this.labelIndent, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 2, 0, this.textSize, 3);

                                    // The bar fill is level * 96 / 4, e.g. colorChangeLevel 2
                                    // fills 48 px. The loops then draw four nested outlines, 24,
                                    // 48, 72 and 96 px wide, from the same left edge, each twice
                                    // (edges 1 and 2), which mark the bar's four steps.
                                    if (index == 0)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.colorChangeLevel * this.barWidth / 4, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);

                                            }

                                        }

                                        if (this.zumat.progress.colorChangeLevel < 4)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 1)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        // Time upgrades scale by 400 instead of 4: freezeTime 200
                                        // fills 200 * 96 / 400 = 48 px.
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.freezeTime * this.barWidth / 400, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.freezeTime < 400)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }
                                    }

                                    if (index == 2)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.blastLevel * this.barWidth / 4, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.blastLevel < 4)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }
                                    }

                                    if (index == 3)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.pushBackTime * this.barWidth / 400, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.pushBackTime < 400)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 4)
                                    {
                                        // Blast-all shows a count out of 30 instead of a bar.
                                        TextRenderer.drawText(graphics, this.zumat.progress.blastAllCount + "/30", this.shopLeft + this.iconMargin + this.labelIndent + this.countOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 2, 0, this.textSize, 5);

                                        if (this.zumat.progress.blastAllCount < 30)
                                        {

                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }
                                    }
                                }
                                else
                                {

                                    // Unselected rows use the same layout, but the buy column is
                                    // always green, the ball uses the fixed frame column 1 and the
                                    // label passes 4 instead of 3.
                                    graphics.setColor(0, 0, 0);
                                    graphics.drawRect(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.shopRowWidth, this.shopRowBoxHeight);

                                    for (int edge = 1; edge < this.borderThickness; edge++)
                                    {
                                        graphics.drawRect(this.shopLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - edge, this.shopRowWidth + (edge << 1), this.shopRowBoxHeight + (edge << 1));

                                        graphics.drawRect(this.shopLeft - edge - 1, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) - edge - 1, this.shopRowWidth + (edge << 1), this.shopRowBoxHeight + (edge << 1));
                                    }
                                    graphics.setColor(64, 155, 36);
                                    graphics.fillRect(this.shopLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.shopRowWidth, this.shopRowBoxHeight);

                                    graphics.setColor(50, 100, 0);
                                    graphics.fillRect(this.shopLeft + this.shopRowWidth - this.buyButtonWidth, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing), this.buyButtonWidth, this.shopRowBoxHeight);

                                    if (index == 0)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.colorChangeLevel * this.barWidth / 4, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.colorChangeLevel < 4)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 1)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.freezeTime * this.barWidth / 400, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.freezeTime < 400)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 2)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.blastLevel * this.barWidth / 4, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.blastLevel < 4)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 3)
                                    {
                                        graphics.setColor(255, 255, 0);
                                        graphics.fillRoundRect(this.shopLeft + this.barLeft, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop, this.zumat.progress.pushBackTime * this.barWidth / 400, this.barHeight, this.barArc, this.barArc);

                                        for (int segment = 1; segment < 5; segment++)
                                        {
                                            graphics.setColor(0, 0, 125);
                                            for (int edge = 1; edge < this.barBorder; edge++)
                                            {
                                                graphics.drawRoundRect(this.shopLeft + this.barLeft - edge, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.barTop - edge, edge * 2 + segment * this.barWidth / 4, edge * 2 + this.barHeight, this.barArc + edge, this.barArc + edge);
                                            }

                                        }

                                        if (this.zumat.progress.pushBackTime < 400)
                                        {
                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }

                                    }

                                    if (index == 4)
                                    {
                                        TextRenderer.drawText(graphics, this.zumat.progress.blastAllCount + "/30", this.shopLeft + this.iconMargin + this.labelIndent + this.countOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 2, 0, this.textSize, 5);

                                        if (this.zumat.progress.blastAllCount < 30)
                                        {

                                            TextRenderer.drawText(graphics, "Buy", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);
                                        }
                                        else
                                        {
                                            TextRenderer.drawText(graphics, "Full", this.shopLeft + this.iconMargin + this.labelIndent + this.buyTextOffset, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize, 0, this.textSize, 3);

                                        }
                                    }

                                    drawSpriteFrame(graphics, this.ballImage, 6, 12, 1, index + 7, this.shopLeft + this.iconMargin, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 3);

                                    TextRenderer.drawText(graphics, this.items[index].label, this.shopLeft + this.iconMargin + this.labelIndent, this.shopOffsetY + this.shopTop + row * (this.lineHeight + this.shopRowSpacing) + this.textSize / 2, 0, this.textSize, 4);
                                }

                                row += 2;
                            }

                            // Without pointer support a Select button is drawn bottom-left; the
                            // Back button bottom-right is always drawn.
                            if (!supportsPointer())
                            {
                                graphics.drawImage(this.buttonImage, 0, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                                TextRenderer.drawText(graphics, "Select", this.buttonImage.getWidth() / 2 - TextRenderer.textWidth("SELECT", this.textSize) / 2, this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
                            }

                            graphics.drawImage(this.buttonImage, this.zumat.screenWidth, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            TextRenderer.drawText(graphics, "Back", this.zumat.screenWidth - (this.buttonImage.getWidth() / 2 + TextRenderer.textWidth("BACK", this.textSize) / 2), this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
                        }
                    }
                    else
                    {
                        // States 6 and 9 draw the same board list as state 1; here the selected
                        // label passes 4 only on touch devices while no press is active.
                        for (int index = first; index < last; index++)
                        {

                            if (this.selected == index)
                            {
                                this.zumat.blockSize = ((short) ((this.width - this.items[index].label.length() * 6) / 2));

                                drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());

                                if ((supportsPointer()) && (!this.pressed))
                                {
                                    TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                                }
                                else
                                {
                                    TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 3);
                                }

                                graphics.setClip(0, 0, this.width, this.height);
                            }
                            else
                            {
                                this.zumat.blockSize = ((short) ((this.width - this.items[index].label.length() * 6) / 2));

                                drawImageClipped(graphics, (this.zumat.screenWidth - this.menuBoardImage.getWidth()) / 2, this.menuTop + row * this.lineHeight, this.menuBoardImage, 0, 0, this.menuBoardImage.getWidth(), this.menuBoardImage.getHeight());

                                TextRenderer.drawText(graphics, this.items[index].label, (this.zumat.screenWidth - TextRenderer.textWidth(this.items[index].label, this.textSize)) / 2, this.menuTop + row * this.lineHeight + (this.menuBoardImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                            }

                            row += 2;
                        }

                        if (!supportsPointer())
                        {
                            graphics.drawImage(this.buttonImage, 0, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                            TextRenderer.drawText(graphics, "Select", this.buttonImage.getWidth() / 2 - TextRenderer.textWidth("SELECT", this.textSize) / 2, this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);
                        }

                        graphics.drawImage(this.buttonImage, this.zumat.screenWidth, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        TextRenderer.drawText(graphics, "Back", this.zumat.screenWidth - (this.buttonImage.getWidth() / 2 + TextRenderer.textWidth("BACK", this.textSize) / 2), this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() - this.textSize) / 2, 0, this.textSize, 4);

                        // Trial countdown: each paint of this list takes one from timerDelay until
                        // it is negative, and every paint after that sets trialAvailable; starting
                        // from 2, the flag is first set on the fourth paint.
                        if (this.zumat.timerDelay < 0)
                            this.zumat.trialAvailable = true;
                        else this.zumat.timerDelay -= 1;
                    }

                }

            }
            catch (Exception ex)
            {

            }


        }
        else
        {
            // A hidden canvas only draws the loading text and does not load images.
            graphics.setColor(0);
            graphics.drawRect(0, 0, this.zumat.screenWidth, this.zumat.screenHeight);
            TextRenderer.drawText(graphics, "Loading.....", (this.zumat.screenWidth - TextRenderer.textWidth("Loading.....", this.textSize)) / 2, (this.zumat.screenHeight - this.textSize) / 2, 0, this.textSize, 3);
        }
    }


    /**
     * Shows a loading message for states without a layout of their own and advances loadingTicks,
     * which wraps to 0 after passing 200; the count does not change what is drawn.
     */
    private void drawLoading(Graphics graphics)
    {
        this.loadingTicks += 1;
        if (this.loadingTicks > 200)
        {
            this.loadingTicks = 0;
        }

        TextRenderer.drawText(graphics, "loading..........", (this.zumat.screenWidth - TextRenderer.textWidth("loading........", this.textSize)) / 2, (this.zumat.screenHeight - this.textSize) / 2, 0, this.textSize, 4);
    }


    /**
     * Draws the bottom soft-key buttons under the chosen layout: state 1 labels the right button
     * Exit, and states 6, 7 and 8 label it Back. In both cases the left Select button appears only
     * without pointer support, and other states draw no buttons here.
     */
    private void drawSoftKeys(Graphics graphics)
    {
        if (this.zumat.screenState == 1)
        {
            if (!supportsPointer())
            {
                graphics.drawImage(this.buttonImage, 0, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                TextRenderer.drawText(graphics, "Select", this.buttonImage.getWidth() / 2 - TextRenderer.textWidth("SELECT", this.textSize) / 2, this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
            }
            graphics.drawImage(this.buttonImage, this.zumat.screenWidth, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            TextRenderer.drawText(graphics, "Exit", this.zumat.screenWidth - (this.buttonImage.getWidth() / 2 + TextRenderer.textWidth("EXIT", this.textSize) / 2), this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
        }


        if ((this.zumat.screenState == 6) || (this.zumat.screenState == 7) || (this.zumat.screenState == 8))
        {
            if (!supportsPointer())
            {
                graphics.drawImage(this.buttonImage, 0, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                TextRenderer.drawText(graphics, "Select", this.buttonImage.getWidth() / 2 - TextRenderer.textWidth("SELECT", this.textSize) / 2, this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
            }
            graphics.drawImage(this.buttonImage, this.zumat.screenWidth, this.zumat.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            TextRenderer.drawText(graphics, "Back", this.zumat.screenWidth - (this.buttonImage.getWidth() / 2 + TextRenderer.textWidth("BACK", this.textSize) / 2), this.zumat.screenHeight - this.buttonImage.getHeight() + (this.buttonImage.getHeight() / 2 - this.textSize / 2), 0, this.textSize, 4);
        }
    }


    /**
     * Matches by reference against the two slots; a command in neither slot is ignored.
     */
    public final void removeCommand(Command command)
    {
        if (command == this.selectCommand) this.selectCommand = null;
        else if (command == this.backCommand) this.backCommand = null;
    }


    /**
     * Slot 0 is select; any other slot value replaces the back command.
     */
    public final void setCommand(Command command, int slot)
    {
        if (slot == 0) this.selectCommand = command;
        else this.backCommand = command;
    }


    /**
     * Overrides the Displayable method with an empty body, so the constructor's listener stays in
     * use and no listener is registered with the platform through this call.
     */
    public final void setCommandListener(CommandListener commandListener)
    {
    }


    /**
     * Appends at index itemCount; the new MenuItem receives this canvas, and its label is set
     * afterwards.
     */
    public final void addItem(String label)
    {
        this.items[this.itemCount] = new MenuItem(this);
        this.items[this.itemCount].label = label;
        this.itemCount += 1;
    }


    public final void setTitle(String title)
    {
        this.title = title;
    }


    public final int getSelected()
    {
        return this.selected;
    }


    /**
     * Sets the index without range checks and calls neither scrollToSelection nor updatePage, so
     * the windows move only on later calls.
     */
    public final void setSelected(int selected)
    {
        this.selected = selected;
    }


    /**
     * Shifts the entries after position one slot left and nulls the old last slot, e.g. removing 1
     * from [a, b, c] gives [a, c] with itemCount 2. Requires 0 <= position < itemCount; a negative
     * position throws ArrayIndexOutOfBoundsException.
     */
    public final void removeItem(int position)
    {
        if ((position < this.itemCount) && (this.itemCount > 0))
        {
            for (int i = position; i < this.itemCount; i++)
            {
                this.items[i] = this.items[(i + 1)];
            }
            this.items[this.itemCount] = null;
            this.itemCount -= 1;
            repaint();
        }
    }


    /**
     * Removes from the end so each removeItem call has nothing to shift, and loops over a copy of
     * the count because removeItem lowers itemCount. With the initial count of 1 it also clears
     * slot 0 and leaves itemCount at 0.
     */
    public final void removeAll()
    {
        int count = this.itemCount;

        for (int i = count - 1; i >= 0; i--)
        {
            removeItem(i);
        }
    }


    /**
     * Runs when the canvas becomes current. It frees the info form's and the game's images, flags
     * a reload for the next paint, sets running and wakes the repaint thread from its untimed
     * wait; notify needs this object's monitor, hence the synchronized block.
     */
    public final void showNotify()
    {
        this.visible = true;
        try
        {
            this.zumat.infoForm.releaseImages();
            this.zumat.game.releaseImages();
            this.needsLoading = true;
            try
            {
                this.running = true;
                synchronized (this)
                {
                    notify();
                }
            }
            catch (Exception ex)
            {
            }
            // On touch devices the grid starts without the selection frame on unlocked tiles until
            // one is touched.
            if (supportsPointer()) this.zumat.bonusActive = true;

            return;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Marks the canvas hidden, stops sound 2 and frees this canvas's images. running stays true,
     * so the run loop keeps repainting about once a second and paint takes the hidden branch.
     */
    public final void hideNotify()
    {
        try
        {
            this.running = true;

        }
        catch (Exception ex)
        {
        }

        this.visible = false;

        try
        {
            // Pairs with playSound(2) in paint's loading step; a failure is ignored so the images
            // are still released.
            this.zumat.stopSound(2);
        }
        catch (Exception ex) {
        }
        releaseImages();
        System.gc();
    }


    /**
     * While running, waits up to one second, or less if notified, and then repaints; otherwise
     * blocks in wait() until showNotify notifies. Both waits hold this object's monitor, and any
     * exception, including an interrupt, only ends that wait.
     */
    public final void run()
    {
        Thread current = Thread.currentThread();
        while (current == this.thread)
        {
            if (this.running)
            {
                try
                {
                    synchronized (this)
                    {
                        wait(1000L);
                    }
                }
                catch (Exception ex)
                {

                }
                repaint();
            }
            else
                try
                {
                    synchronized (this)
                    {
                        wait();
                    }
                }
                catch (Exception ex)
                {
                }
        }
    }

    /**
     * Draws the image with its top-left at (x, y), clipped to a clipWidth × clipHeight box, then
     * resets the clip to the whole screen. Returns false if drawing throws, e.g. for a null image,
     * so callers can tell a skipped draw.
     */
    private boolean drawImageClipped(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int clipWidth, int clipHeight)
    {
        boolean drawn;
        try
        {
            drawn = true;
            graphics.setClip(x, y, clipWidth, clipHeight);
            graphics.drawImage(image, x, y, 0);
            graphics.setClip(0, 0, this.zumat.screenWidth, this.zumat.screenHeight);
        } catch (Exception ex) {
            drawn = false;
        }
        return drawn;
    }

    /**
     * Draws the current page of level tiles, firstVisible up to lastVisible exclusive, then the
     * page markers. A level is locked when index + 1 > unlockedLevels; with 3 unlocked, indices 0
     * to 2 are open. Each tile sits at x gridLeft + column * 65 + dragOffset and y gridTop + row *
     * 65, where row = (index - firstVisible) / 3. Locked tiles show a lock and no label; open
     * tiles show their label from items.
     */
    private void drawSlots(Graphics graphics)
    {
        for (int index = this.firstVisible; index < this.lastVisible; index++)
        {
            boolean locked;
            if (index + 1 > this.zumat.progress.unlockedLevels) locked = true;
            else locked = false;
            // Each case takes the column from a modulus that comes to the in-page offset mod 3 for
            // its row: row 2 holds offsets 6 to 8, and 7 % 6 = 1 gives column 1. Offsets in rows
            // beyond 4 match no case and are not drawn.
            switch ((index - this.firstVisible) / this.columns)
            {
                case 0:
                    if (locked)
                    {

                        // A locked selected tile draws the lock with the selection frame on top
                        // and no tile background.
                        if (this.selected == index)
                        {
                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }
                        else
                        {
                            graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                    }
                    else if (this.selected == index)
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        // An open selected tile shows the selection frame only while
                        // zumat.bonusActive is false.
                        if (!this.zumat.bonusActive)
                        {
                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                        // The label is centred on the tile: x is the tile x + 25 minus half its
                        // width plus labelOffsetX, and y is 16 px below the tile top.
                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }
                    else
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }

                    break;

                case 1:
                    if (locked)
                    {

                        if (this.selected == index)
                        {
                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        }
                        else
                        {
                            graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                    }
                    else if (this.selected == index)
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        if (!this.zumat.bonusActive)
                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }
                    else
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % this.columns * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }

                    break;

                case 2:
                    if (locked)
                    {

                        if (this.selected == index)
                        {
                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }
                        else
                        {
                            graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                    }
                    else if (this.selected == index)
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        if (!this.zumat.bonusActive)
                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }
                    else
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }

                    break;

                case 3:
                    if (locked)
                    {

                        if (this.selected == index)
                        {
                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }
                        else
                        {
                            graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                    }
                    else if (this.selected == index)
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        if (!this.zumat.bonusActive)
                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }
                    else
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }

                    break;

                case 4:
                    if (locked)
                    {

                        if (this.selected == index)
                        {
                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }
                        else
                        {
                            graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                            graphics.drawImage(this.lockImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        }

                    }
                    else if (this.selected == index)
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        if (!this.zumat.bonusActive)
                            graphics.drawImage(this.selectImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - this.tileSize / 2, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.tileSize / 2, 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }
                    else
                    {
                        graphics.drawImage(this.lockBackImage, this.dragOffset + this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns), 0);

                        TextRenderer.drawText(graphics, this.items[index].label, this.dragOffset + this.labelOffsetX + (this.gridLeft + (index - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.tileSize / 2 - TextRenderer.textWidth(this.items[index].label, this.textSize) / 2), this.gridTop + this.cellHeight * ((index - this.firstVisible) / this.columns) + this.tileSize / 2 - this.labelOffsetY, 0, this.textSize, 3);

                    }


                    break;

            }

        }

        // page indicator: one marker per page, the current one highlighted
        graphics.setColor(102, 51, 0);
        // Marker x positions: the left one ends at a third of the width, the middle one is
        // centred, and the right one starts at two thirds; width 240 gives x 64, 112 and 160.
        graphics.fillRect(this.zumat.screenWidth / 3 - this.markerSize, this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);

        graphics.fillRect((this.zumat.screenWidth - this.markerSize) / 2, this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);

        graphics.fillRect(2 * (this.zumat.screenWidth / 3), this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);

        graphics.setColor(60, 255, 0);
        // Only three pages are marked: selected below 12, 24 and 36 lights the left, middle and
        // right marker, and an index of 36 or more lights none.
        if (this.selected < this.pageSize)
        {
            graphics.fillRect(this.zumat.screenWidth / 3 - this.markerSize, this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);

            return;
        }


        if (this.selected < 2 * this.pageSize)
        {
            graphics.fillRect((this.zumat.screenWidth - this.markerSize) / 2, this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);

            return;
        }


        if (this.selected < 3 * this.pageSize) graphics.fillRect(2 * (this.zumat.screenWidth / 3), this.zumat.screenHeight - this.markerBottom, this.markerSize, this.markerSize);
    }


    /**
     * Moves the grid page window only when selected sits on a boundary: at lastVisible it advances
     * a page, at firstVisible - 1 it goes back one, at 0 it returns to the first page and at
     * levelCount - 1 it jumps to the last. Any other index, such as a move inside a page, leaves
     * the window alone. With a single page the window is always the whole grid.
     */
    private void updatePage()
    {
        if (this.pageSize != this.levelCount)
        {
            if (this.selected == this.lastVisible)
            {
                // Next page: e.g. selected 24 with window 12–24 gives 24–36, and then lastVisible
                // is capped at levelCount, giving 24–30.
                this.lastVisible = (this.selected + this.pageSize);
                this.firstVisible = (this.lastVisible - this.pageSize);
                if (this.lastVisible > this.levelCount - 1)
                {
                    this.lastVisible = this.levelCount;
                }

            }
            else if (this.selected == this.firstVisible - 1)
            {
                this.firstVisible -= this.pageSize;
                this.lastVisible = (this.firstVisible + this.pageSize);
            }
            else if (this.selected == 0)
            {
                this.firstVisible = 0;
                this.lastVisible = this.pageSize;
            }
            else if (this.selected == this.levelCount - 1)
            {
                // Last page start: 30 / 12 * 12 = 24. When levelCount is an exact multiple, e.g.
                // 24, the start equals levelCount and is pulled back one page to 12.
                this.firstVisible = (this.levelCount / this.pageSize * this.pageSize);
                if (this.firstVisible >= this.levelCount) this.firstVisible -= this.pageSize;
                this.lastVisible = this.levelCount;
            }


        }
        else
        {
            this.firstVisible = 0;
            this.lastVisible = this.pageSize;
        }
    }


    /**
     * Draws one frame of a sprite sheet by clipping to a frame-sized box at (x, y) and drawing the
     * whole sheet shifted up and left by the frame's position. Frame size divides the sheet by 6
     * columns and 12 rows: a 144 × 288 sheet has 24 × 24 frames, so column 3, row 9 draws the
     * sheet at (x - 72, y - 216). The clip is then reset to the full canvas.
     */
    private void drawSpriteFrame(Graphics g, Image spriteImg, int cols, int rows, int col, int row, float x, float y)
    {
        int frameWidth = spriteImg.getWidth() / 6;
        int frameHeight = spriteImg.getHeight() / 12;
        g.setClip((int) x, (int) y, frameWidth, frameHeight);

        g.drawImage(spriteImg, (int) x - col * frameWidth, (int) y - row * frameHeight, 0);

        g.setClip(0, 0, getWidth(), getHeight());
    }
}
