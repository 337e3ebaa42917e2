/*
 * Runs the play screen of a shooter game in which pieces travel along a track. A worker thread
 * advances the shared ChainGame state about every 50 ms and asks for a repaint. paint then draws
 * the tile map, the track pieces, flying balls, explosions, the aim indicator and the HUD, and it
 * switches to an end menu once the game state reports a finished level. Touch and key handlers
 * turn the aim angle, hand shot targets to the game state and drive that menu, which restarts the
 * level, advances to the next one, returns to the menu, submits or shares. setGameState must be
 * called before the canvas is shown, and one of the two menu builders must run before a level
 * ends, because paint and the handlers dereference both. Images load lazily on the first paint
 * after each showNotify and are dropped in hideNotify.
 */
package unnamed;

import mivevan.Zumat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that is also the Runnable for its own game loop, so the loop thread and the UI callbacks
 * share every field below without locking; only the wait and notify calls synchronize on this
 * object.
 */
public final class GameCanvas2  extends Canvas  implements Runnable 
{
  	
	
	    /**
	     * Shared game model, set through setGameState. Both the loop thread (update) and the UI
	     * thread (paint, input) read and write it.
	     */
	    private ChainGame gameState;  
		/**
		 * Holds the Graphics passed to the latest paint call; it is valid only during that call.
		 */
		private Graphics graphics; 
		 /**
		  * Current score plus the five-entry table of top scores and levels, filled by recordScore
		  * and persisted with save.
		  */
		 public HighScores scores;
	     
		    private LevelLoader levelLoader;
		  
		  
		    private BigLevelLoader bigLevelLoader;
		  
		  
		    private ScoreMenu menu;
		  	    
		    /**
		     * Tile grid for the current level, indexed [row][column]. paint reads 19 rows by 13
		     * columns; 0 means empty and any other value picks tile value-1 from the tile sheet.
		     */
		    private byte[][] levelMap;
		    
		    /**
		     * Delay to enable the Share button on the level complete screen.
		     */
		    private int pauseTicks;
		    /**
		     * Becomes true once pauseTicks has counted below zero in paint. Each share action
		     * clears it, so a second share needs the delay to pass again.
		     */
		    private boolean shareEnabled;
		  
		    /**
		     * End-point sprite position as {x, y} for each level, indexed by app.level - 1, so it
		     * holds one entry for each of levels 1 to 30. The y value is shifted by
		     * endPointOffsetY and the vertical centering offset when drawn.
		     */
		    private int[][] levelPositions = { { 15, 22 }, { 92, 267 }, { 133, 231 }, { 157, 240 }, { 157, 240 },
		    { 92, 250 }, { 92, 252 }, { 92, 72 }, { 110, 161 }, { 150, 231 }, { 36, 255 }, { 124, 260 },
		    { 22, 26 }, { 102, 72 }, { 46, 239 }, { 131, 89 }, { 85, 72 }, { 99, 247 }, { 68, 72 },
		    { 83, 245 }, { 130, 213 }, { 15, 174 }, { 175, 140 }, { 103, 170 }, { 54, 215 }, { 54, 215 },
		    { 133, 215 }, { 54, 215 }, { 85, 215 }, { 61, 215 } };
		  
		 
		  
		    /**
		     * Static flags that drawSprites sets to true when a flying piece has type 8, 9, 10 or
		     * 7. Nothing in this class ever sets them back to false.
		     */
		    static boolean freezeActive = false;
		    static boolean blastActive = false;
		    static boolean pushBackActive = false;
		    
		    static boolean colorChangeActive = false;
		   
		    static int spriteTypeA = 6;
		    static int spriteTypeB = 7;
		    /**
		     * Counter that wraps from 100 to 0; paint advances it once for each track piece it
		     * draws.
		     */
		    private int animFrame = 0;
		 
		    public Zumat app;
		    /**
		     * keyHeld and heldKey record the last key pressed. While the key stays down, paint
		     * calls keyRepeated on it twice per frame; keyReleased clears keyHeld.
		     */
		    private boolean keyHeld;
		    private int heldKey;
		   
		    /**
		     * Sprite and background images. They are loaded only where still null by the first
		     * paint after showNotify and are all nulled by releaseImages.
		     */
		    private Image tileImage = null;
		    private Image launcherImage = null;
		    private Image endPointImage = null;
		    private Image shootImage = null;
		    private Image ballImage = null;
		    private Image gameOverImage = null;
		    private Image menuBackImage = null;
		    private Image levelCompleteImage = null;
		    private Image explosionImage = null;
		    private Image backgroundImage = null;
		    private Image backgroundDgnImage = null;
		    private Image scrollButtonImage = null;
		    private Image transparentBoxImage = null;
		    private Image backImage = null;
		    private Image restartImage = null;
		    private Image buttonImage = null;

		  		   
		    /**
		     * When false, paint shows only the loading text. The back key, returnToMainMenu and
		     * hideNotify clear it; showNotify sets it again.
		     */
		    private boolean playing = true;
		  
		 
		    
		    /**
		     * Aim direction in degrees, kept between 0 and 360 by the key handlers. A touch in the
		     * upper half of the screen gives 0 to 180 and one in the lower half gives 180 to 360.
		     */
		    private int aimAngle = 0;
		    /**
		     * aimAngle plus a range-dependent offset, used only for the touch aim triangle. It
		     * keeps its previous value if aimAngle falls outside every range.
		     */
		    private int aimAngleAdjusted = 0;
		 
		    private int pendingLevel = 0;

		    /**
		     * Thread running run(). run exits as soon as this field no longer refers to the
		     * current thread, so replacing it stops an older loop.
		     */
		    private Thread loopThread = null;
		    /**
		     * While true the loop updates and repaints; while false it blocks in wait() until
		     * startGameThread calls notify.
		     */
		    private boolean running = true;
		 
		    /**
		     * Set by every path that leaves the game screen. Nothing in this class reads it back.
		     */
		    boolean exitRequested;
		   
		    
		    private int pressState;
		    private int halfScreenHeight;
		    private int pressX;
		    private int pressY;
		    private int centerX;
		    private int centerY;
		  
		    /**
		     * Scratch values for the touch-aim geometry in pointerPressed, kept as fields and
		     * overwritten on every press.
		     */
		    private double touchDistance;
		    private double centerDistance;
		    private double dotProduct;
		    private double touchDx;
		    private double touchDy;
		    private double originDx;
		    private double originDy;
		    private double cosAngle;
		   
		   
		  
		    /**
		     * Frame column (0 to 5) of the loaded shooter ball. It cycles only for ball types
		     * above 5 and stays at 0 otherwise.
		     */
		    private int spriteFrame = 0;
		 
		    
		    /**
		     * X offset used when drawing tile sprites.
		     */
		    private int tileOffsetX = -8;
		    
		    /**
		     * Y offset used when drawing tile sprites.
		     */
		    private int tileOffsetY = 7;
		  

		    /**
		     * Tile size used when positioning tiles in the grid (each tile is 16px apart).
		     */
		    private int tileSize = 16;
		  
		    /**
		     * Top of the first end-screen button's touch area.
		     */
		    private int menuTopY = 173;
		    
		  
		    
		    /**
		     * Vertical offset added to the end-point sprite position.
		     */
		    private int endPointOffsetY = 5;
		    
		    
		    
		    /**
		     * Vertical offset of the aiming triangle's origin.
		     */
		    private int ballOffsetY = 10;
		   
		    
		   
		    
		    /**
		     * Vertical offset of the rotated aiming image when touch aiming is unavailable.
		     */
		    private int launcherShadowY = 9;
		  
		   
		    /**
		     * Horizontal offset used when drawing the shooter ball sprite.
		     */
		    private int ballOffsetX = -10;
		   
		    
		   
		    
		    /**
		     * Horizontal offset used when drawing the launcher sprite.
		     */
		    private int launcherOffsetX = 19;
		    
		    
		    /**
		     * Vertical offset used when drawing the launcher sprite.
		     */
		    private int launcherOffsetY = 9;
		    
		   
		    
		   
		    
		    /**
		     * Horizontal offset used when drawing the flying ball sprites.
		     */
		    private int bulletOffsetX = -10;

		    /** Size of the corner touch areas in pixels. */
		    private int bottomMargin = 40;

		    /** Y position of the game-over / level-complete title image. */
		    private int titleY = 8;

		    /** X offset used when drawing explosion sprite frames. */
		    private int explosionOffsetX = 0;
		  
		    
		    /**
		     * Y offset used when drawing explosion sprite frames.
		     */
		    private int explosionOffsetY = -10;

		    /** Extra vertical spacing added above the first end-screen button. */
		    private int menuSpacingBase = 10;
		    
		    /** Height of each end-screen button (item height). */
		    private int menuItemHeight = 30;
		    
		  
		    /**
		     * True while the end-of-level menu is shown, false during play.
		     */
		    public boolean endMenuShown;
		  

		 
		   
		    /**
		     * Set by showNotify so that the next paint plays sound 3 once and then clears it.
		     */
		    private boolean levelChanged;
		   

		 
		    /**
		     * Set by showNotify and cleared by the next paint after its image-loading pass, even
		     * when that pass fails.
		     */
		    private boolean imagesPending;
		  

		  
		   
		    /**
		     * Win-handling trigger for the run loop. goToNextLevel sets it to 30, and the loop
		     * then records and saves the score, updates progress, loads the level and resets it to
		     * 1.
		     */
		    private int scoreTicks = 1;
		    // Set once this result's score is in the top five, so it goes in only once.
		    private boolean scoreRecorded;
		

		  
		    
		    /**
		     * Becomes true only when every createImage call in one paint pass succeeds. paint
		     * waits for it in mode 4 before switching to mode 2.
		     */
		    private boolean imagesLoaded = false;

		    
		    /**
		     * Horizontal extent of the last rotated aiming image, used to aim keypad shots.
		     */
		    private int rotatedOffsetX = 100;
		    
		    /**
		     * Vertical extent of the last rotated aiming image, used to aim keypad shots.
		     */
		    private int rotatedOffsetY = 100;
		    
		    /**
		     * Returns true if this device supports touch-drag input.
		     */
		    public final boolean supportsPointerDrag() {
		        // Touch aiming needs both press and drag events; without them paint draws a
		        // rotated image and FIRE aims from that image's extents.
		        return hasPointerEvents() && hasPointerMotionEvents();
		    }

		    /**
		     * Handles a pointer-press event on the game canvas.
		     *
		     * @param x The x-coordinate of the pointer press.
		     * @param y The y-coordinate of the pointer press.
		     */
		    public final void pointerPressed(int x, int y) {
		        // On the end menu a press only highlights a button; the matching action runs in
		        // pointerReleased.
		        if (endMenuShown) {
		            // Each won-menu button's touch band runs from getY() + h/2 to getY() + 3h/2,
		            // where h is the button background height. With getY() 150 and h 20, for
		            // example, the band is y 160 to 180 exclusive.
		            if (gameState.won) {
		                if (x > 0 && y > menu.buttons[0].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[0].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 0;
		                } else if (x > 0 && y > menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[1].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 1;
		                } else if (x > 0 && y > menu.buttons[2].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[2].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 2;
		                } else if (x > 0 && y > menu.buttons[3].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[3].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 3;
		                }
		            } else {
		                // On the lost menu the first band starts at menuTopY and ends where the
		                // second button's band begins, so the two bands meet without a gap.
		                if (x > 0 && y > menuTopY && y < menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 0;
		                } else if (x > 0 && y > menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[1].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 1;
		                }
		            }
		        } else {
		            // During play the press is turned into an angle. The reference vector runs
		            // from the screen centre to (0, screenHeight/2), which points straight left.
		            pressState = 0;
		            halfScreenHeight = app.screenHeight / 2;
		            pressX = x;
		            pressY = y;
		            centerX = app.screenWidth / 2;
		            centerY = app.screenHeight / 2;
		            // touchDx/touchDy is the vector from the centre to the press, and
		            // originDx/originDy is the leftward reference vector (-centerX, 0).
		            touchDx = pressX - centerX;
		            touchDy = pressY - centerY;
		            originDx = 0 - centerX;
		            originDy = halfScreenHeight - centerY;
		            // cosAngle is the cosine of the angle between the press vector and the
		            // leftward vector, computed as the dot product over the product of the two
		            // lengths.
		            dotProduct = touchDx * originDx + touchDy * originDy;
		            touchDistance = Math.sqrt(touchDx * touchDx + touchDy * touchDy);
		            centerDistance = Math.sqrt(originDx * originDx + originDy * originDy);
		            cosAngle = dotProduct / (touchDistance * centerDistance);
		            double acosApprox;
		            double cosVal;
		            // Newton's method starts at x = cosAngle and repeats x -= (sin x - c)/cos x
		            // until sin x is within 1e-7 of c. That leaves x = asin(c).
		            double acosCorrected = cosVal = cosAngle;
		            // Solve sin(x) = cosAngle with Newton's method to derive the aim angle.
		            do {
		                double sinCorrected = Math.sin(acosCorrected);
		                double cosCorrected = Math.cos(acosCorrected);
		                acosCorrected -= (sinCorrected - cosVal) / cosCorrected;
		            } while (Math.abs(Math.sin(acosCorrected) - cosVal) > 1.0E-7D);
		            acosApprox = Math.PI / 2;
		            // (pi/2 - asin c) in degrees equals acos c, so angleDeg runs from 0 to 180. On
		            // a 240x320 screen a press at (120, 60) gives c = 0, x = 0 and angleDeg = 90,
		            // which means straight up.
		            double angleDeg = -1.0D * (acosCorrected - acosApprox) * 180.0D / Math.PI;
		            // Above the centre the angle is used as is. Below it the angle is mirrored to
		            // 360 - angleDeg, so a press at (120, 260) gives 270.
		            if (y < app.screenHeight / 2) {
		                aimAngle = (int) angleDeg;
		            } else if (y < app.screenHeight - 30) {
		                aimAngle = 360 - (int) angleDeg;
		            }
		            // Presses above the bottom bottomMargin strip go to the game state as a
		            // target. In that strip the left corner acts as key -6, which restarts the
		            // level.
		            if (y < app.screenHeight - bottomMargin) {
		                gameState.setPointer(x, y);
		            } else if (x < bottomMargin && y > app.screenHeight - bottomMargin) {
		                keyPressed(-6);
		            }
		        }
		        // The bottom-right corner acts as key -7, which leaves the game, and it does so
		        // both during play and on the end menu.
		        if (x > app.screenWidth - bottomMargin && y > app.screenHeight - bottomMargin) {
		            keyPressed(-7);
		        }
		    }

		    /**
		     * Handles a pointer-release event on the game canvas.
		     *
		     * @param x The x-coordinate of the pointer release.
		     * @param y The y-coordinate of the pointer release.
		     */
		    public final void pointerReleased(int x, int y) {
		        // Release uses the same bands as pointerPressed but also runs the action. Its
		        // button indices match the ids given in buildLevelCompleteMenu and
		        // buildGameOverMenu.
		        if (endMenuShown) {
		            if (gameState.won) {
		                if (x > 0 && y > menu.buttons[0].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[0].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 0;
		                    // Button 0 on the won menu submits the score; the other buttons run
		                    // share, next and main menu in that order.
		                    submitScore();
		                } else if (x > 0 && y > menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[1].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 1;
		                    // Share runs only once the pause after the level end has passed, and
		                    // is then disabled until paint enables it again.
		                    if (shareEnabled) {
		                        app.screenManager.share(this, "Zumat");
		                        shareEnabled = false;
		                    }
		                } else if (x > 0 && y > menu.buttons[2].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[2].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 2;
		                    goToNextLevel();
		                } else if (x > 0 && y > menu.buttons[3].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[3].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 3;
		                    // The main menu list's selection and scroll position are reset before
		                    // it is shown, so it opens at its first entry.
		                    app.menuList.selected = 0;
		                    app.menuList.firstVisible = 0;
		                    returnToMainMenu();
		                }
		            } else {
		                // Button 0 on the lost menu restarts the level and button 1 returns to the
		                // main menu.
		                if (x > 0 && y > menuTopY && y < menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 0;
		                    restartLevel();
		                } else if (x > 0 && y > menu.buttons[1].getY() + this.menu.buttonBackground.getHeight() / 2 && y < menu.buttons[1].getY() + 3 * this.menu.buttonBackground.getHeight() / 2) {
		                    this.menu.selectedId = 1;
		                    app.menuList.selected = 0;
		                    app.menuList.firstVisible = 0;
		                    returnToMainMenu();
		                }
		            }
		        }
		    }
		 
		    /**
		     * Sets up a full-screen canvas with its own score table and level loaders. The game
		     * state and end menu are supplied later through setGameState and the menu builders.
		     */
		    public GameCanvas2(Zumat app)
			{
				
		        this.setFullScreenMode(true);
				scores = new HighScores(this);
				 this.app = app;
				 levelLoader = new LevelLoader();
				 bigLevelLoader = new BigLevelLoader();
			
				  // The LevelScreen object is created for its constructor's effect only; no
				  // reference to it is kept.
				  new LevelScreen(app);
		    }
		     /**
		      * Sets running and creates the loop thread once, then notifies so that a loop blocked
		      * in wait() after hideNotify resumes. It returns false only if something throws.
		      */
		     private boolean startGameThread()
		    {
		        boolean started = false;
		        try
		        {
		            running = true;
		            if(loopThread == null)
		            {
		                loopThread = new Thread(this);
		                loopThread.start();
		            }
		            try
		            {
		                // notify must be called while holding this object's monitor, the same lock
		                // that run() waits on.
		                synchronized(this)
		                {
		                    notify();
		                }
		            }
		            catch(Exception _ex) { }
		            started = true;
		        }
		        catch(Exception exception)
		        {
		            exception.printStackTrace();
		            System.out.println("localException==" + exception);
		        }
		        return started;
		    }
		 
		     /**
		      * Game loop. Each pass while running updates the model, handles a pending level
		      * advance, sleeps up to 50 ms and repaints. When not running it blocks until
		      * notified. Any exception ends the loop silently, because the catch is outside the
		      * loop.
		      */
		     public final void run()
		    {
		        try
		        {
		            Thread thread = Thread.currentThread();
		            do
		            {
		                // Stops this loop when loopThread has been replaced by another thread.
		                if(loopThread != thread)
		                    break;
		                if(running)
		                {
		                    gameState.update();
		                    // scoreTicks reaches 30 only through goToNextLevel, so this block runs
		                    // once after the player picks next on a won level.
		                    if(gameState.won && scoreTicks >= 30)
		                    {
		                        scoreTicks = 1;
		                        app.stopSound(5);
		                        app.playSound(3);
		                        // Inserts the score into the top five, unless a key on the end menu
		                        // already did, and saves the table either way.
		                        recordScore();
		                        scores.save();
		                        // The unlocked level only grows: app.level has already been
		                        // advanced here, so reaching level 5 raises unlockedLevels from 4
		                        // to 5 and saves it.
		                        if(app.progress.unlockedLevels < app.level)
		                        {
		                            app.progress.unlockedLevels = app.level;
		                            app.progress.save();
		                        }
		                        // Loads the level whose number goToNextLevel has already stored in
		                        // app.level.
		                        loadLevel(app.level);
		                        menu.online = false;
		                    }
		                    // A timed wait instead of sleep, so that a notify from startGameThread
		                    // can also wake the loop early.
		                    synchronized(this)
		                    {
		                        super.wait(50L);
		                    }
		                    repaint();
		                    continue;
		                }
		                // Parks the thread with no timeout until startGameThread calls notify.
		                synchronized(this)
		                {
		                    super.wait();
		                }
		            } while(true);
		        }
		        catch (Exception ex) { }
		    }
		 
		      /**
		       * Draws one frame. It first loads any missing images if a load was requested, clears
		       * the screen to black, then draws by game mode while playing, or the loading text
		       * otherwise. It also counts down the share delay.
		       */
		      public final void paint(Graphics g)
		    {
		        // Each image is loaded only if null, so a pass that throws part way leaves the
		        // later images null, keeps imagesLoaded false and does not retry before the next
		        // showNotify.
		        if(imagesPending)
		        {
		            try
		            {
		                if(shootImage == null)
		                    shootImage = Image.createImage("/shoot.png");
		                if(tileImage == null)
		                    tileImage = Image.createImage("/tile1.png");
		                if(launcherImage == null)
		                    launcherImage = Image.createImage("/launcher.png");
		                if(endPointImage == null)
		                    endPointImage = Image.createImage("/end_point.png");
		                if(gameOverImage == null)
		                    gameOverImage = Image.createImage("/gameover.png");
		                if(menuBackImage == null)
		                    menuBackImage = Image.createImage("/menuback.jpg");
		                if(levelCompleteImage == null)
		                    levelCompleteImage = Image.createImage("/levelcomplete.png");
		                if(explosionImage == null)
		                    explosionImage = Image.createImage("/bazha.png");
		                if(backgroundImage == null)
		                    backgroundImage = Image.createImage("/background.jpg");
		                if(backgroundDgnImage == null)
		                    backgroundDgnImage = Image.createImage("/backgrddgn.png");
		                if(scrollButtonImage == null)
		                    scrollButtonImage = Image.createImage("/scr_btn.png");
		                if(buttonImage == null)
		                    buttonImage = Image.createImage("/btn.png");
		                if(transparentBoxImage == null)
		                    transparentBoxImage = Image.createImage("/transparent_box.png");
		                if(backImage == null)
		                    backImage = Image.createImage("/back.png");
		                if(restartImage == null)
		                    restartImage = Image.createImage("/restart.png");
		                if(ballImage == null)
		                    ballImage = Image.createImage("/ball.png");
		                // Reached only if all sixteen loads succeed, which lets mode 4 move on to
		                // mode 2.
		                imagesLoaded = true;
		            }
		            catch(Exception _ex) { }
		            imagesPending = false;
		        }
		        g.setColor(0);
		        g.fillRect(0, 0, app.screenWidth, app.screenHeight);
		        // The game layout is designed for a 240x320 area. (screenWidth - 240)/2 and
		        // (screenHeight - 320)/2 centre it, so a 360-pixel-high screen shifts everything
		        // down by 20.
		        if(playing)
		        {
		            if(g == null)
		                return;
		            graphics = g;
		            switch(gameState.mode)
		            {
		            // Mode 2 is active play: background, tile grid, end point, track pieces,
		            // explosions, aim indicator, launcher, loaded ball, flying balls and, if
		            // finished, the end menu.
		            case 2:
		                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		                try
		                {
		                    graphics.drawImage(backgroundDgnImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		                    // Example: the value 4 at row 2, column 3 draws tile 3 at x = 3*16 - 8
		                    // = 40 and y = 2*16 + 7 + offset = 39 + offset, clipped to one tile
		                    // width.
		                    for(int row = 0; row < 19; row++)
		                    {
		                        for(int column = 0; column < 13; column++)
		                            if(levelMap[row][column] != 0)
		                            {
		                                // The tile sheet holds six tiles side by side, so each
		                                // tile is one sixth of its width.
		                                int tileWidth = tileImage.getWidth() / 6;
		                                int tileHeight = tileImage.getHeight();
		                                int tileX = column * tileSize + tileOffsetX;
		                                int tileY = row * tileSize + tileOffsetY + (app.screenHeight - 320) / 2;
		                                int tile = levelMap[row][column] - 1;
		                                graphics.setClip(tileX, tileY, tileWidth, tileHeight + 2);
		                                // Shifting the sheet left by tile * tileWidth places the
		                                // wanted tile inside the clip. The clip is then reset so
		                                // later draws are not cut off.
		                                graphics.drawImage(tileImage, tileX - tile * tileWidth, tileY, 0);
		                                graphics.setClip(0, 0, getWidth(), getHeight());
		                            }
		                    }
		                    // Cleared on every mode-2 frame and set again below only if the level
		                    // is finished, so leaving the finished state returns input to play.
		                    endMenuShown = false;
		                    // The end-point position comes from levelPositions for the current
		                    // level, so app.level must stay between 1 and 30 here.
		                    graphics.drawImage(endPointImage, levelPositions[app.level - 1][0], levelPositions[app.level - 1][1] + endPointOffsetY + (app.screenHeight - 320) / 2, 0);
		                    // Ids in the active list can be negative, so their absolute value
		                    // indexes pieces. Only pieces in state 0 or 1 are drawn, at their
		                    // track position for the piece's offset.
		                    for(int count = gameState.activeList.size, i = 0; i < count; i++)
		                    {
		                        int id = gameState.activeList.get(i);
		                        Piece piece = gameState.pieces[Math.abs(id)];
		                        int state = piece.state;
		                        int type = piece.type;
		                        if(state == 1 || state == 0)
		                        {
		                            int frame = piece.frame;
		                            int x = gameState.track.getX(piece.offset);
		                            int y = gameState.track.getY(piece.offset);
		                            if(animFrame < 100)
		                                animFrame++;
		                            else
		                                animFrame = 0;
		                            // The ball sheet is 6 frame columns by 12 type rows: the
		                            // piece's frame picks the column and its type picks the row.
		                            drawSpriteFrame(graphics, ballImage, 6, 12, frame, type, x, y + (app.screenHeight - 320) / 2);
		                        }
		                    }
		                }
		                catch(Exception exception)
		                {
		                    System.out.println("exception=11111=" + exception);
		                }
		                drawExplosions(graphics);
		               
		                // Slot 1 of the shooter colours is the loaded ball. -1, set by restart and
		                // exit, means none and skips the ball sprite.
		                int loadedType = gameState.shooter.ballColors[1];
		                
		                // Touch devices get a white triangle: its tip lies 40 px along
		                // aimAngleAdjusted and its base corners 6 px to either side. Other devices
		                // get the rotated shoot image.
		                if (supportsPointerDrag()) {
		                    // The offsets of roughly 180 degrees point the triangle toward the
		                    // touch. For example, aimAngle 90 gives 260, whose tip lies about (-6,
		                    // -39) from the origin, so the triangle points up on screen.
		                    if (aimAngle >= 0 && aimAngle <= 50) {
		                        aimAngleAdjusted = aimAngle + 180;
		                    }
		                    else if (aimAngle > 50 && aimAngle <= 80) {
		                        aimAngleAdjusted = aimAngle + 175;
		                    }
		                    else if (aimAngle > 80 && aimAngle <= 165) {
		                        aimAngleAdjusted = aimAngle + 170;
		                    }
		                    else if (aimAngle > 165 && aimAngle <= 245) {
		                        aimAngleAdjusted = aimAngle + 178;
		                    }
		                    else if (aimAngle > 245 && aimAngle <= 320) {
		                        aimAngleAdjusted = aimAngle + 185;
		                    }
		                    else if (aimAngle > 320 && aimAngle <= 360) {
		                        aimAngleAdjusted = aimAngle + 178;
		                    }
		                   
		                    double tipAngle = aimAngleAdjusted * Math.PI / 180.0;
		                    double leftAngle = (aimAngleAdjusted + 90) * Math.PI / 180.0;
		                    double rightAngle = (aimAngleAdjusted + 270) * Math.PI / 180.0;
		                    // The triangle origin is the shooter position moved into the centred
		                    // 240x320 area and lowered by ballOffsetY.
		                    int originX = (int)gameState.shooter.x + (app.screenWidth - 240) / 2;
		                    int originY = (int)gameState.shooter.y + ballOffsetY + (app.screenHeight - 320) / 2;
		                    int tipX = originX + (int)(40.0 * Math.cos(tipAngle));
		                    int tipY = originY + (int)(40.0 * Math.sin(tipAngle));
		                    int leftX = originX + (int)(6.0 * Math.cos(leftAngle));
		                    int leftY = originY + (int)(6.0 * Math.sin(leftAngle));
		                    int rightX = originX + (int)(6.0 * Math.cos(rightAngle));
		                    int rightY = originY + (int)(6.0 * Math.sin(rightAngle));
		                    graphics.setColor(255, 255, 255);
		                    graphics.fillTriangle(tipX, tipY, leftX, leftY, rightX, rightY);
		                }
		                else {
		                    // rotateImage also updates rotatedOffsetX/Y on every frame; FIRE later
		                    // reads those values.
		                    graphics.drawImage(this.rotateImage(this.shootImage, this.shootImage.getWidth(), 5, this.aimAngle), (int)this.gameState.shooter.x - this.shootImage.getWidth() + (this.app.screenWidth - 240) / 2, (int) this.gameState.shooter.y + this.launcherShadowY - this.shootImage.getWidth() + (this.app.screenHeight - 320) / 2, 0);
		                }
		                graphics.drawImage(this.launcherImage, (int) this.gameState.shooter.x - this.launcherOffsetX + (this.app.screenWidth - 240) / 2, (int) this.gameState.shooter.y - this.launcherOffsetY + (this.app.screenHeight - 320) / 2, 0);
		                // Ball types above 5 cycle spriteFrame through 0 to 5, one step per frame.
		                // Lower types always show frame 0.
		                if (loadedType >= 0) {
		                    if (loadedType > 5) {
		                        if (this.spriteFrame < 5) {
		                            ++this.spriteFrame;
		                           
		                        }
		                        else {
		                            this.spriteFrame = 0;
		                            
		                        }
		                        
		                    }
		                    else {
		                        this.spriteFrame = 0;
		                       
		                    }
		                   
		                    this.drawSpriteFrame(graphics, this.ballImage, 6, 12, this.spriteFrame, loadedType, this.gameState.shooter.x + (this.app.screenWidth - 240) / 2 + this.ballOffsetX, this.gameState.shooter.y + (this.app.screenHeight - 320) / 2);
		                }
		               
		                // Flying balls are drawn after the launcher, so they appear above it.
		                drawSprites(this.graphics);
		                // While a level is finished, endMenuShown is true, so key and pointer input
		                // switch to the end menu. It is cleared again on the next mode-2 paint.
		                if(gameState.finished)
		                {
		                    endMenuShown = true;
		                    if(gameState.won)
		                    {
		                        // lastResult and resultReported make the win and loss sounds play
		                        // once per result instead of on every frame.
		                        if(gameState.lastResult)
		                        {
		                            app.stopSound(3);
		                            app.playSound(5);
		                            gameState.lastResult = false;
		                        }
		                        graphics.drawImage(menuBackImage, 0, 0, 0);
		                        graphics.drawImage(levelCompleteImage, (app.screenWidth - levelCompleteImage.getWidth()) / 2, titleY, 0);
		                        try
		                        {
		                            menu.paintButtons(graphics);
		                            menu.online = true;
		                        }
		                        catch(Exception e)
		                        {
		                            System.out.println("eeee==========" + e);
		                        }
		                    } else
		                    {
		                        // On a loss, resultReported is set after the first frame so the
		                        // loss sound does not repeat.
		                        if(!gameState.resultReported)
		                        {
		                            app.stopSound(3);
		                            app.playSound(4);
		                            gameState.resultReported = true;
		                        }
		                        graphics.drawImage(menuBackImage, 0, 0, 0);
		                        graphics.drawImage(gameOverImage, (app.screenWidth - gameOverImage.getWidth()) / 2, titleY, 0);
		                        try
		                        {
		                            menu.paintButtons(graphics);
		                            menu.online = true;
		                        }
		                        catch(Exception e)
		                        {
		                            System.out.println("eeee==========" + e);
		                        }
		                    }
		                }
		                break;

		            // Mode 4 waits until every image has loaded, then switches to play mode for
		            // the next frame.
		            case 4:
		                if(imagesLoaded)
		                    gameState.mode = 2;
		                break;

		            default:
		                break;
		            }
		            // Calls keyRepeated twice per frame, so holding LEFT turns the aim by 4
		            // degrees per frame on top of any repeats from the platform.
		            if(keyHeld)
		            {
		                for(int i = 0; i < 2; i++)
		                    keyRepeated(heldKey);

		            }
		            if(levelChanged)
		            {
		                app.playSound(3);
		                levelChanged = false;
		            }
		            // During play the HUD shows the level at top left and the score at top right,
		            // each centred on a scroll-button image. Restart and back sit in the bottom
		            // corners that pointerPressed maps to keys -6 and -7.
		            if(!endMenuShown)
		            {
		                graphics.drawImage(scrollButtonImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		                int hudWidth = scrollButtonImage.getWidth();
		                String levelText = "Level:" + app.level;
		                TextRenderer.drawText(g, levelText, hudWidth / 2 - TextRenderer.textWidth(levelText, app.menuList.textSize) / 2, app.menuList.textSize / 2, 0, app.menuList.textSize, 3);
		                graphics.drawImage(scrollButtonImage, app.screenWidth - scrollButtonImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		                String scoreText = "Score:" + scores.currentScore;
		                TextRenderer.drawText(g, scoreText, app.screenWidth - hudWidth / 2 - TextRenderer.textWidth(scoreText, app.menuList.textSize) / 2, app.menuList.textSize / 2, 0, app.menuList.textSize, 3);
		                graphics.drawImage(restartImage, 0, app.screenHeight - restartImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		                graphics.drawImage(backImage, app.screenWidth - backImage.getWidth(), app.screenHeight - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		            } else
		            {
		                // On the end menu a Select label is drawn only for devices without touch
		                // dragging; the Back label is always drawn bottom right.
		                if(!supportsPointerDrag())
		                {
		                    graphics.drawImage(buttonImage, 0, app.screenHeight - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		                    int labelX = buttonImage.getWidth() / 2 - TextRenderer.textWidth("Select", app.menuList.textSize) / 2;
		                    int labelY = app.screenHeight - buttonImage.getHeight() + (buttonImage.getHeight() / 2 - app.menuList.textSize / 2);
		                    TextRenderer.drawText(g, "Select", labelX, labelY, 0, app.menuList.textSize, 4);
		                }
		                graphics.drawImage(buttonImage, app.screenWidth - buttonImage.getWidth(), app.screenHeight - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
		                int labelX = app.screenWidth - (buttonImage.getWidth() / 2 + TextRenderer.textWidth("Back", app.menuList.textSize) / 2);
		                int labelY = app.screenHeight - buttonImage.getHeight() + (buttonImage.getHeight() / 2 - app.menuList.textSize / 2);
		                TextRenderer.drawText(g, "Back", labelX, labelY, 0, app.menuList.textSize, 4);
		            }
		        } else
		        {
		            // The loading text is centred using the menu list's text size.
		            g.setColor(0);
		            g.drawRect(0, 0, app.screenWidth, app.screenHeight);
		            TextRenderer.drawText(g, "Loading.....", (app.screenWidth - TextRenderer.textWidth("Loading.....", app.menuList.textSize)) / 2, (app.screenHeight - app.menuList.textSize) / 2, 0, app.menuList.textSize, 3);
		        }
		        // With pauseTicks starting at 0, the first frame takes it to -1 and the second
		        // frame enables sharing.
		        if(pauseTicks < 0)
		            shareEnabled = true;
		        else
		            pauseTicks--;
		    }
		      
		    
		    
		    /**
		     * Rotates the given image by the specified angle.
		     *
		     * @param img The image to rotate.
		     * @param pivotX The x of the rotation pivot in the source image.
		     * @param pivotY Not used; the pivot y is fixed at 5.
		     * @param angle The rotation angle in degrees.
		     * @return The rotated image.
		     */
		    private Image rotateImage(Image img, int pivotX, int pivotY, double angle) {
		        // Get the width and height of the image
		        int imgWidth = img.getWidth();
		        // The output is a square of side 2*sqrt(pivotX^2 + 25) + 1, wide enough for any
		        // rotation about the pivot (pivotX, 5). With pivotX 30, diagonal is about 30.41
		        // and the side is 61.
		        int imgHeight = img.getHeight();
		  // Get the color of each pixel in the image
		        int[] rgbarray = new int[imgWidth * imgHeight];
		        img.getRGB(rgbarray, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		  // Calculate the new image size
		        double diagonal = Math.sqrt(pivotX * pivotX+25);
		        int newSize = (int) (diagonal * 2 + 1);

		  // Initialize the new image array
		        int[] newImage = new int[newSize * newSize];

		  // Convert the angle to radians
		        double rad = angle * Math.PI / 180;
		  // Copy the pixels from the original image to the new image
		        for (int i = 0; i < imgWidth; i++) {
		            for (int j = 0; j < imgHeight; j++) {
		                // Each source pixel is rotated about (pivotX, 5) and moved so that the
		                // pivot lands at (diagonal, diagonal) in the output.
		                int col = (int) (diagonal + (i - pivotX) * Math.cos(rad) + (j - 5) * Math.sin(rad));
		                int row = (int) (diagonal + (j - 5) * Math.cos(rad) - (i - pivotX) * Math.sin(rad));
		                newImage[row * newSize + col ] = rgbarray[j * imgWidth + i];
		                // Also writes the pixel one column to the right, which fills gaps left
		                // where truncating the rotated coordinates skips output pixels.
		                newImage[row * newSize + col + 1] = rgbarray[j * imgWidth + i];
		            }
		        }
		         
		        // Create an image from the new image array
		        rotatedOffsetX = (int) (diagonal * Math.cos(rad));
		        rotatedOffsetY = (int) (diagonal * Math.sin(rad));
		        return Image.createRGBImage(newImage, newSize, newSize, true);
		    }

		    /**
		     * Draws every flying piece at its own x and y, frame 0, in its type's row, and sets
		     * the static flag that matches any power-up type it meets.
		     */
		    private void drawSprites(Graphics g)
		    {
		        int count = gameState.flyingList.size;
		       for(int i = 0; i < count; i++)
				{
					int id = gameState.flyingList.get(i);
					float x = gameState.pieces[id].x;
					float y = gameState.pieces[id].y;
					int type = gameState.pieces[id].type;
					if(8 == type)
						freezeActive = true;
					else if(9 == type)
						blastActive = true;
					else if(10 == type)
						pushBackActive = true;
					
					else if(7 == type)
						colorChangeActive = true;
				
					drawSpriteFrame(g, ballImage, 6, 12, 0, type, x + bulletOffsetX, y + (app.screenHeight - 320) / 2);
				}

		    }
		    /**
		     * Draws one explosion frame over each matched piece. All of them share the frame index
		     * taken from gameState.waitTicks, in a sheet of four columns and one row.
		     */
		    private void drawExplosions(Graphics g)
		    {
		        int len = gameState.matchList.size;
		        int i = 0;
		        do
		        {
		            if(i >= len)
		                break;
		            int idx = gameState.matchList.get(i);
		            Piece p = gameState.pieces[Math.abs(idx)];
		            int frameIdx = gameState.waitTicks;
		            int px = gameState.track.getX(p.offset);
		            int py = gameState.track.getY(p.offset);
		            drawSpriteFrame(g, explosionImage, 4, 1, frameIdx, 0, px + explosionOffsetX, py + (app.screenHeight - 320) / 2 + explosionOffsetY);
		            i++;
		        } while(true);
		    }
		 
		    
		    /**
		     * Loads the tile map, builds the track and resets the game state for a level. It must
		     * run before the loop or paint uses that level.
		     */
		    public final void loadLevel(int lvl)
		    {
		        gameState.extraReady = true;
		        // Levels 1 to 15 come from LevelLoader and every higher level from BigLevelLoader.
		        if(lvl <= 15)
		            levelMap = LevelLoader.getLevel(lvl);
		        else
		            levelMap = BigLevelLoader.getLevel(lvl);
		        gameState.track.buildLevel(lvl);
		        gameState.reset();
		        // Allows recordScore to insert the next result once.
		        scoreRecorded = false;
		    }
		 
		    /**
		     * Called when the canvas becomes visible. It wakes or starts the loop, frees the other
		     * screens' images and asks paint to load this screen's images and play the start
		     * sound.
		     */
		    public final void showNotify()
		    {
		        startGameThread();
		        app.menuList.releaseImages();
		        app.infoForm.releaseImages();
		        playing = true;
		        imagesPending = true;
		        levelChanged = true;
		    }
		 
		    /**
		     * Called when the canvas is hidden. It drops the images, marks the game as not
		     * resumable, stops sound 3 and parks the loop through running = false.
		     */
		    public final void hideNotify()
		    {
		        releaseImages();
		        app.resumable = false;
		        app.stopSound(3);
		        running = false;
		        playing = false;
		    }
		 
		    /**
		     * Back from the leaderboard the end menu starts again from its first button.
		     */
		    public final void showDefaultView()
		    {
		        menu.clearPress();
		        menu.setSelectedId(0);
		    }

		    /**
		     * Resets the end menu exactly the way showDefaultView does.
		     */
		    public final void showPurchasedView()
		    {
		        showDefaultView();
		    }

		    /**
		     * Must be called before the canvas is shown or loadLevel runs, since both dereference
		     * the state.
		     */
		    public final void setGameState(ChainGame state)
		    {
		        gameState = state;
		    }
		 
		 
		    /**
		     * Lays out the lost menu: a board entry with id -2, then play again (id 0) and main
		     * menu (id 1), both centred horizontally.
		     */
		    public final void buildGameOverMenu()
		    {
		        if(menu == null)
		            menu = new ScoreMenu();
		        menu.submitted = false;
		        // With screenHeight 320: startY = 160 - 60 = 100, the board is at 125, play again
		        // at 185 and main menu at 215.
		        int startY = app.screenHeight / 2 - 4 * menuItemHeight / 2;
		        int nameTopY = startY + menuItemHeight / 2 + menuSpacingBase;
		        menu.addButton(-2, "1", new MenuButton("", 0xffffff, 0xffffff, 0xa4a9f7, 0x8c93f7, FontStore.smallFont, app.screenWidth / 2, nameTopY, false));
		        // Play again sits two item heights below the board, leaving one empty row between
		        // them.
		        int playAgainY = nameTopY + menuItemHeight + menuItemHeight;
		        menu.addButton(0, "playagain", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, playAgainY, true));
		        int mainMenuY = playAgainY + menuItemHeight;
		        menu.addButton(1, "mainmenu", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, mainMenuY, true));
		        menu.buildButtons();
		        menu.setButtonImages("1", OnlineImages.menuBoardImage, OnlineImages.menuBoardImage);
		    }
		 
		    
		    /**
		     * Lays out the won menu: the board (id -2), then submit, share, next and main menu
		     * with ids 0 to 3, matching the pointer bands and actions.
		     */
		    public final void buildLevelCompleteMenu()
		    {
		        // With screenHeight 320: 160 - 60 + 15 + 10 = 125 for the board, then 155, 185,
		        // 215 and 245 for the four buttons.
		        int startY = app.screenHeight / 2 - 4 * menuItemHeight / 2 + menuItemHeight / 2 + menuSpacingBase;
		        if(menu == null)
		            menu = new ScoreMenu();
		        menu.submitted = true;
		        menu.addButton(-2, "1", new MenuButton("", 0xffffff, 0xffffff, 0xa4a9f7, 0x8c93f7, FontStore.smallFont, app.screenWidth / 2, startY, false));
		        int submitY = startY + menuItemHeight;
		        menu.addButton(0, "submit", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, submitY, true));
		        int shareY = submitY + menuItemHeight;
		        menu.addButton(1, "share", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, shareY, true));
		        int nextY = shareY + menuItemHeight;
		        menu.addButton(2, "next", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, nextY, true));
		        int mainMenuY = nextY + menuItemHeight;
		        menu.addButton(3, "mainmenu", new MenuButton("", 0xffffff, 0xffffff, 0x6e6e6e, 0x1c1c1c, FontStore.smallFont, app.screenWidth / 2, mainMenuY, true));
		        menu.buildButtons();
		        menu.setButtonImages("1", OnlineImages.menuBoardImage, OnlineImages.menuBoardImage);
		    }

		    /**
		     * Marks the menu as online and passes the current score to the screen manager's submit
		     * call.
		     */
		    public final void submitScore()
		    {
		        menu.online = true;
		      
				app.screenManager.submitScore(this, scores.currentScore, "Zumat");
		       
		    }
		 
		    /**
		     * Nulls all sixteen image fields, so paint reloads them after the next showNotify.
		     */
		    public final void releaseImages()
		    {
		        buttonImage = null;
		        ballImage = null;
		        tileImage = null;
		        launcherImage = null;
		        endPointImage = null;
		        shootImage = null;
		        gameOverImage = null;
		        menuBackImage = null;
		        levelCompleteImage = null;
		        explosionImage = null;
		        backgroundImage = null;
		        backgroundDgnImage = null;
		        backImage = null;
		        restartImage = null;
		        scrollButtonImage = null;
		        transparentBoxImage = null;
		    }
		 
		    /**
		     * Draws one cell of a sprite sheet laid out in totalFrames columns and frameCount
		     * rows. frameIndex picks the column and sheetRow picks the row.
		     */
		    private void drawSpriteFrame(Graphics g, Image spriteSheet, int totalFrames, int frameCount, int frameIndex, int sheetRow, float x, float y)
		    {
		        // Example: a 120x240 sheet with 6 columns and 12 rows has 20x20 cells. Frame 2 of
		        // row 3 at (50, 60) is drawn by placing the sheet at (10, 0) inside a clip of (50,
		        // 60, 20, 20).
		        int frameW = spriteSheet.getWidth() / totalFrames;
		        int sheetH = spriteSheet.getHeight() / frameCount;
		        g.setClip((int)x, (int)y, frameW, sheetH);
		        g.drawImage(spriteSheet, (int)x - frameIndex * frameW, (int)y - sheetRow * sheetH, 0);
		        g.setClip(0, 0, getWidth(), getHeight());
		    }
		 
		    /**
		     * Records the key for repeat handling. During play it maps game actions to aim changes
		     * or a shot, and key -6 restarts the level. Key -7 leaves to the new-game screen in
		     * any state.
		     */
		    public final void keyPressed(int keyCode)
		    {
		        keyHeld = true;
		        heldKey = keyCode;
		        if(!endMenuShown)
		        {
		            int gameAction = getGameAction(keyCode);
		            switch(gameAction)
		            {
		            // UP and DOWN both turn the aim by 180 degrees: 30 becomes 210 and 200 becomes
		            // 20. An angle of exactly 360 matches no branch and stays unchanged.
		            case UP:
						if (this.aimAngle < 90) {
							this.aimAngle += 180;
						} else if (this.aimAngle < 180) {
							this.aimAngle += 180;
						} else if (this.aimAngle < 270) {
							this.aimAngle -= 180;
						} else if (this.aimAngle < 360) {
							this.aimAngle -= 180;
						}
						break;
		            // LEFT adds 5 degrees and wraps anything above 360 to 5; RIGHT subtracts 5 and
		            // wraps anything below 0 to 360.
		            case LEFT:
		                aimAngle += 5;
		                if(aimAngle > 360)
		                    aimAngle = 5;
		                break;

		            case RIGHT:
		                aimAngle -= 5;
		                if(aimAngle < 0)
		                    aimAngle = 360;
		                break;

		            case DOWN:
		            	if (this.aimAngle < 90) {
		                	this.aimAngle += 180;
		                } else if (this.aimAngle < 180) {
		                	this.aimAngle += 180;
		                } else if (this.aimAngle < 270) {
		                	this.aimAngle -= 180;
		                } else if (this.aimAngle < 360) {
		                	this.aimAngle -= 180;
		                }
		                break;
		            
		            // Sends a target point derived from the shooter position and the extents of
		            // the last rotated aim image.
		            case FIRE:
		                gameState.setPointer((int)this.gameState.shooter.x + 9 - 10 - rotatedOffsetX, (int)this.gameState.shooter.x + 9  + 60 +rotatedOffsetY);
		                break;
		            }
		            // Key -6 restarts only during play; on the end menu the same key confirms the
		            // selection in keyReleased.
		            if(keyCode == -6)
		            {
		                app.stopSound(4);
		                app.playSound(3);
		                loadLevel(app.level);
		                gameState.shooter.ballColors[0] = -1;
		                gameState.shooter.ballColors[1] = -1;
		                gameState.autoPlay = false;
		                gameState.cycleIndex = 0;
		                startGameThread();
		            }
		        }
		        // Clears both shooter ball slots, switches to the new-game screen with newGameFlag
		        // set, and stops playing and the loop.
		        if(keyCode == -7)
		        {
		            exitRequested = true;
		            app.newGameFlag = true;
		            gameState.shooter.ballColors[0] = -1;
		            gameState.shooter.ballColors[1] = -1;
		            app.showNewGame();
		            gameState.autoPlay = false;
		            gameState.cycleIndex = 0;
		            playing = false;
		            running = false;
		        }
		    }
		 
		    /**
		     * Puts the current score into the five-slot table kept in descending order, once per
		     * result, when it gets there: a score equal to an existing entry goes above it and the
		     * fifth drops out. Returns whether it went in; saving is left to the caller.
		     */
		    private boolean recordScore()
		    {
		        // Stamps the current level so that an inserted entry stores it alongside its
		        // score.
		        scores.currentLevel = app.level;
		        // Example: table [900, 700, 500, 300, 100] with score 500 stops at index 2, shifts
		        // 500 and 300 down one place and gives [900, 700, 500, 500, 300].
		        for(int i = 0; i < 5 && !scoreRecorded; i++)
		        {
		            // A score lower than this slot moves on to the next one, so a score lower than
		            // all five is not inserted.
		            if(scores.currentScore < scores.topScores[i])
		                continue;
		            for(int j = 4; j > i; j--)
		            {
		                scores.topScores[j] = scores.topScores[j - 1];
		                scores.topLevels[j] = scores.topLevels[j - 1];
		            }
		            scores.topScores[i] = scores.currentScore;
		            scores.topLevels[i] = scores.currentLevel;
		            scoreRecorded = true;
		            return true;
		        }
		        return false;
		    }
		 
		    /**
		     * Clears the key-hold state. On the end menu it passes the key to the menu and, for a
		     * confirm key, records the score and then runs the highlighted action.
		     */
		    public final void keyReleased(int keyCode)
		    {
		        keyHeld = false;
		        // The won menu offers submit, main menu, next and share; the lost menu offers
		        // submit, play again, main menu and share.
		        if(endMenuShown)
		            if(gameState.won)
		            {
		                menu.handleKey(keyCode);
		                // Keys -5, KEY_NUM5 and -6 confirm the highlighted entry. The
		                // first confirm puts the current score into the top five when it gets
		                // there; the chosen action runs either way.
		                if(keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
		                {
		                    // Saves only when the score was actually inserted; scoreRecorded stops
		                    // a second confirm from inserting it again.
		                    if(recordScore())
		                        scores.save();
		                    String action = menu.getPressedName();
		                    if(action.equals("submit"))
		                        submitScore();
		                    else
		                    if(action.equals("mainmenu"))
		                        returnToMainMenu();
		                    else
		                    if(action.equals("next"))
		                        goToNextLevel();
		                    else
		                    if(action.equals("share") && shareEnabled)
		                    {
		                    	app.screenManager.share(this,"Zumat");
		                        shareEnabled = false;
		                    }

		                }
		            } else
		            {
		                // Lost menu. This path reaches only play again and main menu, because the
		                // lost menu has no submit or share button.
		                menu.handleKey(keyCode);
		                if(keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6)
		                {
		                    if(recordScore())
		                        scores.save();
		                    String action = menu.getPressedName();
		                    if(action.equals("submit"))
		                        submitScore();
		                    else
		                    if(action.equals("playagain"))
		                        restartLevel();
		                    else
		                    if(action.equals("mainmenu"))
		                        returnToMainMenu();
		                    else
		                    if(action.equals("share") && shareEnabled)
		                    {
		            	         app.screenManager.share(this,"Zumat");
	                            shareEnabled = false;
		                    }

		                }
		            }
		    }
		 
		    /**
		     * Held-key turning: LEFT adds 2 degrees and wraps above 360 to 5, RIGHT subtracts 2
		     * and wraps below 0 to 360. UP, DOWN and any other key do nothing.
		     */
		    public final void keyRepeated(int keyCode)
		    {
		        keyHeld = true;
		        int gameAction = getGameAction(keyCode);
		        switch(gameAction)
		        {
		        case UP:
		        	return;

		        case LEFT:
		            aimAngle += 2;
		            if(aimAngle > 360)
		            {
		                aimAngle = 5;
		                return;
		            }
		            break;

		        case RIGHT:
		            aimAngle -= 2;
		            if(aimAngle < 0)
		                aimAngle = 360;
		            break;

		        case DOWN:
		        	return;
		        }
		    }
		 
		    /**
		     * Stops the loss sound, reloads the current level, empties both shooter ball slots,
		     * resets the autoplay and cycle state, wakes the loop and marks the menu offline.
		     */
		    private void restartLevel()
		    {
		        app.stopSound(4);
		        app.playSound(3);
		        loadLevel(app.level);
		        gameState.shooter.ballColors[0] = -1;
		        gameState.shooter.ballColors[1] = -1;
		        gameState.autoPlay = false;
		        gameState.cycleIndex = 0;
		        startGameThread();
		        menu.online = false;
		    }
		 
		    /**
		     * Leaves for the main menu with newGameFlag cleared, unlike key -7, and stops playing.
		     * running is left as it is.
		     */
		    private void returnToMainMenu()
		    {
		        exitRequested = true;
		        app.newGameFlag = false;
		        gameState.shooter.ballColors[0] = -1;
		        gameState.shooter.ballColors[1] = -1;
		        app.showMenu();
		        gameState.autoPlay = false;
		        gameState.cycleIndex = 0;
		        playing = false;
		        menu.online = false;
		    }
		 
		    /**
		     * Runs only once per win: winSoundPlayed is cleared at the end, so repeated presses do
		     * nothing until the game state sets it again.
		     */
		    private void goToNextLevel()
		    {
		        if(gameState.winSoundPlayed)
		        {
		            // Levels 1 to 29 advance by one. On level 30 the game returns to the new-game
		            // screen instead, which keeps app.level within the levelPositions table.
		            if(app.level < 30)
		                app.level++;
		            else
		            {
		                exitRequested = true;
		                app.newGameFlag = true;
		                gameState.shooter.ballColors[0] = -1;
		                gameState.shooter.ballColors[1] = -1;
		                app.showNewGame();
		                gameState.autoPlay = false;
		                gameState.cycleIndex = 0;
		                playing = false;
		            }
		            // Handing over to the loop thread makes the next loop pass record and save the
		            // score, update progress and load the new level.
		            scoreTicks = 30;
		            gameState.winSoundPlayed = false;
		        }
		    }

		 
}
