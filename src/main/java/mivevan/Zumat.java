/*
 * Runs a menu-driven ball game on a MIDP phone: startApp first loads saved Progress and builds the
 * main canvas and a GameCanvas screen manager, and on a later resume it reopens a menu instead.
 * One GameMenu2 list serves every menu: screenState decides which items buildMenu puts in it and
 * how commandAction reads the chosen index, so the state must be set before buildMenu and before a
 * selection is handled. Sound choices flip soundOn, copy it into progress.muted and write it to a
 * one-boolean record, while playSound and stopSound keep one MIDI Player per file. Shop choices
 * spend the game's current score through buyUpgrade, which saves both progress and scores.
 */
package mivevan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ConfigLoader;
import unnamed.Progress;
import unnamed.TextRenderer;
import unnamed.GameCanvas;
import unnamed.GameCanvas2;
import unnamed.GameMenu2;
import unnamed.ChainGame;
import unnamed.Localizer;
import unnamed.MainCanvas;
import unnamed.Storage;
import unnamed.InfoForm;
import unnamed.LevelScreen;
import unnamed.GameManager;

/**
 * The main class. 
 */
public class Zumat extends MIDlet implements CommandListener {
    // Variables	
    private boolean firstRun = true;
    private TextField nameField;
    private Form nameForm;
    /**
     * Set by pauseApp; startApp reads it to tell a resume from the first start, then clears it.
     */
    public boolean paused = false;
    /**
     * Set to the running MIDlet by the constructor.
     */
    private static Zumat instance;	
    private MainCanvas mainCanvas;
    public GameMenu2 menuList;
    /**
     * Values used here: 1 main menu, 2 sound and weapons, 4 about text, 5 help text, 6 options, 7
     * level list, 8 shop, 9 info.
     */
    public int screenState;
    public InfoForm infoForm = new InfoForm(this);
    /**
     * Supplies the "Help2" text for the help screen.
     */
    private ConfigLoader gameText = new ConfigLoader("/Game.txt");
    private Command backCommand;
    private Command exitCommand;
    private Command nameCommand;
    private Command okCommand;
    private Alert alert;
    public ChainGame chainGame;
    public GameCanvas2 game;
    /**
     * Cleared after the first Share, so Share runs at most once per run.
     */
    public boolean trialAvailable = true;
    /**
     * When true, a resume after pauseApp opens the options menu (state 6) instead of the main
     * menu.
     */
    public boolean resumable = false;
    public int timerDelay = 10;
    private static StringBuffer log = new StringBuffer();

    // Variables
    public static final String[] appInfo = {	
		"",
		"",
		"Sample Studio",
		"", 
		"", 
		"", 
		"http://www.samplestudio.example"
    };
    public int screenWidth;
    public int screenHeight;
    public static final Font largeBoldFont =
	Font.getFont(Font.FACE_PROPORTIONAL,
		     Font.STYLE_BOLD,
		     Font.SIZE_LARGE);
    public static final Font mediumBoldFont =
	Font.getFont(Font.FACE_PROPORTIONAL,
		     Font.STYLE_BOLD,
		     Font.SIZE_MEDIUM);			 
    public static final Font smallPlainFont =
	Font.getFont(Font.FACE_PROPORTIONAL,
		     Font.STYLE_PLAIN,
		     Font.SIZE_SMALL);		 
    public boolean soundOn;
	public byte[] buffer;
    /**
     * Entry i is loaded from "/sound/" when sound i+1 is played.
     */
    private String[] soundFiles = new String[]{			
	"0.mid",
	"1.mid",
	"2.mid",
	"3.mid",
	"4.mid"};
    /**
     * One slot per sound file; playSound fills a slot lazily and stopSound empties it again.
     */
    private Player[] players = new Player[soundFiles.length];
    public boolean active = true;
    public boolean newGameFlag;
    public Progress progress;
    /**
     * One-based; state 7 sets it to the selected list index plus one.
     */
    public int level = 1;
    public LevelScreen levelScreen;
    public GameCanvas screenManager;
    public boolean bonusActive;
    /**
     * Index of the last confirmed menu item, also used by showScreen as the selection to restore.
     */
    private int menuChoice;
    public short blockSize = 32;
    public int leftSoftKey;
    public int rightSoftKey;
    public Display display;

    public void initResources() {}

    /**
     * Loads progress before anything reads it, because soundOn is taken as the inverse of
     * progress.muted.
     */
    public void startGame() {
		Display display = getDisplay();
		
		progress = new Progress();
		progress.load();
		this.soundOn = !progress.muted;
		this.mainCanvas = new MainCanvas(this);		
		this.screenManager = new GameCanvas (this, Display.getDisplay (this));
		
		// Full screen mode and the soft key codes are set before the canvas is made current.
		this.initCanvas(mainCanvas);
		display.setCurrent(mainCanvas);
		progress.load();					
    }

    public void showNewGame()	{
	showScreen(7);
    }

    public void showMenu() {
	showScreen(1);
    }

    public static void initAudio()	{}

    public void commandAction(Command command, Displayable displayable) {
	// The OK command and the list's default command both mean "select the highlighted item".
	if (command == okCommand || command == this.menuList.defaultCommand) {

	    // Menu selection
	    this.menuChoice = this.menuList.getSelected();
	    switch (this.screenState) {
	    case 1:
	    // New Game moves to the level list (state 7); bonusActive is turned on only if the game
	    // canvas reports pointer drag support.
	    if (this.menuChoice == 0) {
		this.resumable = true;
		this.screenState = 7;
		this.newGameFlag = true;
		if (game.supportsPointerDrag())		bonusActive = true;
		this.menuList.setSelected(0);
		this.menuChoice = 0;
		this.buildMenu();
		return;
	    } else if (this.menuChoice == 1) {
		this.screenState = 8;
		this.menuList.setSelected(0);	
		this.menuChoice = 1;
		this.buildMenu();
		return;
	    } else if (this.menuChoice == 2) {				
		// platformRequest returns true when the MIDlet must exit before the request can be served,
		// so only then does the app destroy itself; otherwise it stays on the main menu.
		try {
		    if (platformRequest("http://store.ovi.com/publisher/SampleStudio")) {
			this.destroyApp(true);
			this.notifyDestroyed();
		    }						
		} catch (Exception e) {
		    e.printStackTrace();
		}

		this.menuList.setSelected(this.menuChoice);
		this.buildMenu();
		return;
	    } else if (this.menuChoice == 3) {
		this.screenState = 6;
		this.menuList.setSelected(0);
		this.menuChoice = 3;
		this.buildMenu();
		return;
	    }
	    break;
		// Index 0 toggles sound and saves the new setting; other indices do nothing here.
		case 2:
			if (this.menuChoice == 0) {
				this.soundOn = (!this.soundOn);
				this.progress.muted = !this.soundOn;
				// the sound setting is kept in the first record of the store
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					DataOutputStream output = new DataOutputStream(os);
					try {
						output.writeBoolean(this.soundOn);
					} catch (Exception exception) {
					}
					byte[] data = os.toByteArray();
					RecordStore recordStore =
						RecordStore.openRecordStore("Mivevan", true);
					// Example: on an empty store the first save adds a record, which gets id 1;
					// every later save overwrites record 1.
					if (recordStore.getNumRecords() == 0) {
						recordStore.addRecord(data, 0, data.length);
					} else {
						recordStore.setRecord(1, data, 0, data.length);
					}
					try {
						os.flush();
						os.close();
						recordStore.closeRecordStore();
					} catch (Exception e) {
					}
					// Sound 2 starts as audible feedback when sound is turned on and is released
					// when it is turned off.
					if (this.soundOn)
						playSound(2);
					else
						stopSound(2);
					this.menuChoice = 3;
					this.buildMenu();
				} catch (RecordStoreException e) {
					e.printStackTrace();
					return;
				}
			}
			break;
		// Options: index 0 sound, 1 Info, 2 Share, 3 Score.
		case 6:
		    if (this.menuChoice == 0) {
			this.soundOn = (!this.soundOn);
			this.progress.muted = !this.soundOn;
			try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					DataOutputStream output = new DataOutputStream(os);
					try {
						output.writeBoolean(this.soundOn);
					} catch (Exception exception) {
					}
					byte[] data = os.toByteArray();
					RecordStore recordStore =
						RecordStore.openRecordStore("Mivevan", true);
					if (recordStore.getNumRecords() == 0) {
						recordStore.addRecord(data, 0, data.length);
					} else {
						recordStore.setRecord(1, data, 0, data.length);
					}
					try {
						os.flush();
						os.close();
						recordStore.closeRecordStore();
					} catch (Exception e) {
					}
					if (this.soundOn)
						playSound(2);
					else
						stopSound(2); 
					// The cursor stays on the sound item, which the rebuilt menu relabels to match
					// the new setting.
					this.menuList.setSelected(this.menuChoice);	
					this.menuChoice = 3;	
					this.buildMenu();
					return;
			}
			catch (RecordStoreException e) {
					System.out.println("sound==========="+e);
					e.printStackTrace();
				}
			return;
		    } else if (this.menuChoice == 1) {
			this.screenState = 9;
			this.menuList.setSelected(0);
			this.menuChoice = 1;
			this.buildMenu();
			return;
		    } else if (this.menuChoice == 3) {
			// Score hands the menu and the name to the screen manager; any exception is printed
			// and the options menu stays.
			try {					
			    this.resumable = true;
			    this.screenManager.showScore(this.menuList, "Zumat");

			    this.menuList.setSelected(this.menuChoice);
			} catch (Exception e) {
			    System.out.println("e===="+e);
			    return;
			}
			return;
		    } else if (this.menuChoice == 2) {
			// Share sets timerDelay back to 10 and then cannot run again in this run.
			if (this.trialAvailable) { 
			    this.resumable = true;
			    this.timerDelay = 10;
			    this.screenManager.share(this.menuList, "Zumat");
			    this.menuList.setSelected(this.menuChoice);
			    this.trialAvailable = false;
			}
			return;
		    }
		    break;
		case 7:
				// Example: choosing item "5" (index 4) sets level 5, gives the game its chain
				// state, loads the level and shows the game canvas.
				this.newGameFlag = true;
				this.level = (this.menuList.selected + 1);
				this.game.setGameState(this.chainGame);
				this.game.loadLevel(this.level);
				this.display.setCurrent(this.game);
				// endMenuShown is reset only after the game canvas has been made current.
				this.game.endMenuShown = false;	
				this.menuList.setSelected(0);
				this.menuChoice = 0;
				return;
		case 8:
			// Each shop item checks its cap and cost before calling buyUpgrade, which checks again
			// with a strictly greater score. Example: a score of exactly 500 passes the check for
			// item 1 here, but buyUpgrade(1) then buys nothing and only saves.
			System.out.println("mGameV.param.maxscore=" + this.game.scores.currentScore);
			switch (this.menuChoice) {
			case 0:
				if (this.progress.colorChangeLevel < 4) {
					if (this.game.scores.currentScore > 250)
						buyUpgrade(0);
		    		System.out.println("0000purchaseComplete============" + false);
				}
		    // After a purchase attempt the shop stays on screen without a rebuild, and menuChoice
		    // is left at 1.
		    this.menuChoice = 1;
		    return;
		case 1:
		    if ((this.progress.freezeTime < 400) && (this.game.scores.currentScore >= 500))
			buyUpgrade(1);
			this.menuChoice = 1;
					return;
		case 2:
		    if ((this.progress.blastLevel < 4) && (this.game.scores.currentScore >= 450)) 
			buyUpgrade(2);
				this.menuChoice = 1;
					return;
		case 3:
		    if ((this.progress.pushBackTime < 400) && (this.game.scores.currentScore >= 500))
			buyUpgrade(3);
			this.menuChoice = 1;
					return;
		case 4:
		    if ((this.progress.blastAllCount < 30) && (this.game.scores.currentScore >= 600))
			buyUpgrade(4);
			this.menuChoice = 1;
					return;
			}
			break;
		// About and Help both reuse infoForm with the same colours and differ only in state (4 or
		// 5) and text.
		case 9:
			switch (this.menuChoice) {
				case 0:                             
			this.screenState = 4;
			this.infoForm.setBackgroundColor(16, 52, 68);
					this.infoForm.setTextColor(255, 255, 255);
						this.infoForm.setText("Developed by:\rSample Studio Ltd. Example City\rApplication Name:\rPlumber The Bumber \rVersion:\r1.0");
			this.infoForm.canSelect = true;
			// The menu cursor moves to index 1, Help, ready for the return from the text screen.
			this.menuList.setSelected(1);
			this.display.setCurrent(this.infoForm);
			this.menuChoice = 1;
			return;
		case 1:
		    this.screenState = 5;
					this.infoForm.setBackgroundColor(16, 52, 68);
					this.infoForm.setTextColor(255, 255, 255);
						this.infoForm.setText(this.gameText.getValue("Help2"));
			this.infoForm.canSelect = true;
			this.menuList.setSelected(1);
			this.display.setCurrent(this.infoForm);				
			this.menuChoice = 1;
			break;
		}
			break;	    
		}
	} else if (command == exitCommand)	{
		// drop the stored data before leaving
		Storage.getInstance().storeName = null;
		Storage.getInstance();
		Storage.getInstance();
		Storage.getInstance();
	    try {
		Storage.getInstance().recordStore.closeRecordStore();
		Storage.getInstance();
		RecordStore.deleteRecordStore(Storage.getInstance().storeName);
		Storage.getInstance();
		RecordStore.deleteRecordStore(Storage.getInstance().storeName);
		Storage.getInstance().recordStore.deleteRecord(Storage.getInstance().recID);					
		Storage.getInstance().saveRecord("","","");	
	    }
	    catch (Exception e) {
		System.out.println("Record store problem");
	    }
       
	    this.destroyApp(true);
	    this.notifyDestroyed();
	    return;
	} else if (command == backCommand) {
	    // Main, level list and options go back to the main menu; states 2 and 8 call
	    // showScreen(2), which also builds the main menu; Info goes back to options.
	    if ((this.screenState == 1) || (this.screenState == 7) || (this.screenState == 6)) {	
		this.showScreen(1);
		return;
	    }else if ((this.screenState == 2) || (this.screenState == 8)){
			this.showScreen(2);
			return;
		
	    } else if (this.screenState == 9) {
		this.showScreen(6);
		return;
	    } 	
	} else if (command == nameCommand) {
	    String name = this.nameField.getString();
	    // An empty name opens a modal alert that stays until the user dismisses it; any other name
	    // is passed to GameManager to sign in.
	    if (name.length() == 0) {
		this.alert =
		    new Alert("sorry for intrruption",
			      "please enter your name!",
			      null,
			      null);
		this.alert.setTimeout(Alert.FOREVER);
		this.display.setCurrent(this.alert);
	    } else {
		GameManager.getInstance().signIn(name);
	    }
	}
    }

    /**
     * The sign-in form: the player's name and the command that signs in with it.
     */
    public void showNameForm() {
	// Built on the first call and reused afterwards; the field accepts up to 20 characters.
	if (this.nameForm == null) {
	    this.nameField = new TextField("Name", "", 20, TextField.ANY);
	    this.nameCommand = new Command("Login", Command.OK, 1);
	    this.nameForm = new Form("Login");
	    this.nameForm.append(this.nameField);
	    this.nameForm.addCommand(this.nameCommand);
	    this.nameForm.setCommandListener(this);
	}
	this.display.setCurrent(this.nameForm);
    }

    /**
     * Each branch clears the list, adds the items for the current screenState, puts OK in slot 0
     * and Back or Exit in slot 1, and makes this MIDlet the listener. An exception leaves whatever
     * items were added before it.
     */
    public void buildMenu() {
	this.menuList.removeAll();
		if (this.screenState == 1) {				
		this.menuList.removeAll();
	    try {
		this.menuList.addItem("New Game");
		this.menuList.addItem("Shop");
		this.menuList.addItem("More Apps");
		this.menuList.addItem("Options");
		this.menuList.setCommand(getOkCommand(), 0);
		this.menuList.setCommand(getExitCommand(), 1);
		this.menuList.setCommandListener(this);
	    } catch (Exception exception) {}
		}else if (this.screenState == 2) {
	    this.menuList.removeAll();
	    try {
		if (soundOn)
		{
		    this.menuList.addItem("Sound Off");
		}
		else
		{
		    this.menuList.addItem("Sound On");
		}
		this.menuList.addItem("Weapons");
		this.menuList.setCommand(getOkCommand(), 0); 
		this.menuList.setCommand(getBackCommand(), 1);
		this.menuList.setCommandListener(this);
	    } catch (Exception exception) {}
	} 	
	 else if (this.screenState == 6)	{
	    this.menuList.removeAll();
	    try	{
					if (soundOn) {
		this.menuList.addItem("Sound Off");
					} else {
						this.menuList.addItem("Sound On");
			}
		this.menuList.addItem("Info");
		this.menuList.addItem("Share");		        
		this.menuList.addItem("Score");
		this.menuList.setCommand(getOkCommand(), 0); 
		this.menuList.setCommand(getBackCommand(), 1);
		this.menuList.setCommandListener(this);
	    } catch (Exception exception) {}

		}
		else if (this.screenState == 7) {
	    // State 7 removes the first item 31 times and then adds 31 level labels; both branches add
	    // the same one-based label, so item i reads i+1.
	    for (int i = 0; i < 31; i++) {
		this.menuList.removeItem(0);
	    }
	    this.menuList.setTitle("New Game");
			int i = 0;
			try	{
			for (; i < 31; i++) {
				if (i < 9) {
					this.menuList.addItem("" + (i + 1));
					} else {
					this.menuList.addItem("" + (i + 1));
				}
	    }
			} catch (Exception exception) {}

		this.menuList.setCommand(getOkCommand(), 0); 
		this.menuList.setCommand(getBackCommand(), 1);
		this.menuList.setCommandListener(this);
		}
		else if (this.screenState == 8) 	{			
	    this.menuList.removeAll();
	    try {				
			this.menuList.addItem("ColorBall");
			this.menuList.addItem("FreezBall");
			this.menuList.addItem("BlastBall");
			this.menuList.addItem("BackBall");															
		this.menuList.addItem("SuperBall");
			this.menuList.setCommand(getOkCommand(), 0);			
			this.menuList.setCommand(getBackCommand(), 1);
			this.menuList.setCommandListener(this);											
	    } catch (Exception exception) {}

		} else if (this.screenState == 9) {
	    this.menuList.removeAll();
	    try {
		this.menuList.addItem("About us");
		this.menuList.addItem("Help");
		this.menuList.setCommand(getOkCommand(), 0); 
		this.menuList.setCommand(getBackCommand(), 1);
		this.menuList.setCommandListener(this);
	    } catch (Exception exception) {}
			
		} 
    }

    public Command getOkCommand()
    {
	// Created once, so commandAction can match it with == against the command it receives.
	if (okCommand == null) {
	    okCommand =
		new Command(Localizer.get("COMMAND_OK"), Command.OK, 1);
	}
	return okCommand;
    }

    public Command getBackCommand()
    {
	// Built lazily with a localized label, like the OK and Exit commands.
	if (backCommand == null) {
	    backCommand =
		new Command(Localizer.get("COMMAND_BACK"),
			    Command.BACK,
			    0);
	}
	return backCommand;
    }

    public Command getExitCommand()
    {
	if (exitCommand == null) {
	    exitCommand =
		new Command(Localizer.get("COMMAND_EXIT"),
			    Command.EXIT,
			    1);
	}
	return exitCommand;
    }

	/**
	 * Layout assumes a fixed 240x320 screen in full screen mode, whatever the device reports.
	 * leftSoftKey and rightSoftKey are the key codes of the left and right soft keys, -6 and -7.
	 */
	public void initCanvas(Canvas canvas) {
		this.screenWidth = 240;
		this.screenHeight = 320;
	 canvas.setFullScreenMode(true);
	this.leftSoftKey = -6;		
	this.rightSoftKey = -7;
	}

	public Display getDisplay() {
	return Display.getDisplay(this);
	}

    public Zumat() {
	// The level screen and text renderer are set up before the game objects, and the chain game is
	// created before the game canvas that is handed it later.
	this.levelScreen = new LevelScreen(this);
	
	TextRenderer.init();
	instance = this; 
	this.display = Display.getDisplay(this);
	this.chainGame = new ChainGame(this);
		this.game = new GameCanvas2(this);
    }

    /**
     * Only states 1, 2, 6 and 7 are handled, and any other value does nothing. The menu list is
     * created lazily the first time any of these is shown.
     * It is set current only when it is not on screen already: the host hides a screen that is set
     * current again.
     */
    public void showScreen(int state) {	
	if (state==1)
	{
		    if (this.menuList == null)
			this.menuList = new GameMenu2(this,this);
		    // Coming back from options leaves the cursor on "Options" (index 3); otherwise the
		    // last confirmed index is restored.
		    if (this.screenState == 6) {
			this.screenState = 1;
			this.buildMenu();
			this.menuList.setSelected(3);
			}
			else {
		    this.screenState = 1;
		    this.buildMenu();
		    this.menuList.setSelected(this.menuChoice);
			}
		    Display display = getDisplay();
		    if (display.getCurrent() != this.menuList) display.setCurrent(this.menuList); 
		    
	}
	else if (state==2)
	{
		if (this.menuList == null)
			this.menuList = new GameMenu2(this,this);
		    // Request 2 also builds the main menu, because it sets screenState to 1.
		    this.screenState = 1;			
		    this.buildMenu();
			
			this.menuList.setSelected(this.menuChoice);												
			Display display =  getDisplay();
			if (display.getCurrent() != this.menuList) display.setCurrent(this.menuList);
	}
		    else if (state==7)
	{
		    if (this.menuList == null)
			this.menuList = new GameMenu2(this,this);
		    this.screenState = 7;
		    this.buildMenu();
		    this.menuList.setSelected(this.menuChoice);
			Display display = getDisplay(); 
		    if (display.getCurrent() != this.menuList) display.setCurrent(this.menuList); 
		    
	}
	else if (state==6)
		{
		    if (this.menuList == null)
			this.menuList = new GameMenu2(this,this);
		    this.screenState = 6;
		    this.buildMenu();
		    this.menuList.setSelected(this.menuChoice);
		    Display display = getDisplay();
		    if (display.getCurrent() != this.menuList) display.setCurrent(this.menuList); 
		    
		}
    }

    public void startApp() {
	
	// A resume goes to options when resumable is set and to the main menu otherwise; only the
	// first start builds resources and the game.
	if (this.paused) {
	    if (this.resumable) {
		this.showScreen(6);
	    } else {
		this.showMenu();
	    }
	} else {
	    this.initResources();
	    this.startGame();
	    
	}
	this.paused = false;
    }

    public void pauseApp() {
	this.paused = true;
    }

    public void destroyApp(boolean unconditional) {}
    public int getCurrentLevel() {
	return this.level;
    }

    public int getScore() {
	return this.game.scores.currentScore;    
    }   

    /**
     * sound is 1-based, so sound n lives in players[n-1]. Only that player is released, and its
     * slot is set to null so the next playSound creates it again.
     */
    public void stopSound(int sound) {
	try {
	    // Example: stopSound(2) releases only players[1]; an exception leaves that slot as it was.
	    for(int i = 0; i < this.players.length; i++) {
		if (((sound - 1) == i) && 
		    (this.players[i]) != null) {
		    this.players[i].deallocate();
		    this.players[i].stop();
		    this.players[i].close();
		    this.players[i] = null;
		}
	    }
	} catch (Exception exception) {}
	return;
    }

    /**
     * Does nothing while sound is off. sound 1 to 5 selects "/sound/0.mid" to "/sound/4.mid".
     * Every other existing player is stopped first, so only one sound plays at a time. Any
     * failure, including an index outside 1 to 5, is swallowed silently.
     */
    public void playSound(int sound) {
	if (this.soundOn) {
	    try {
		for(int i = 0; i < this.players.length; i++) {
		    // Other players are deallocated and stopped but kept in their slots, so they are not
		    // loaded from the resource again.
		    if (((sound - 1) != i) && 
			(this.players[i]) != null) {
			this.players[i].deallocate();
			this.players[i].stop(); 
		    }
		}
		// A new player is created, realized and prefetched once, then reused on later calls.
		if (this.players[sound - 1] == null) {
		    this.players[(sound - 1)] =
			Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/sound/").append(this.soundFiles[(sound - 1)]).toString())),
					     "audio/midi");		
		    this.players[(sound - 1)].realize();
		    this.players[(sound - 1)].prefetch();
		}
		if (this.players[sound - 1].getState() != Player.STARTED) {
		    if (this.players[sound - 1] == null) {
				this.players[(sound - 1)] =
				Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/sound/").append(this.soundFiles[(sound - 1)]).toString())),
					     "audio/midi");
		    }
			// Sounds 4 and 5 play once; every other sound loops until it is stopped.
			if (!(sound == 4 || sound == 5))
		        this.players[sound - 1].setLoopCount(-1);
			this.players[sound - 1].start();
			}
		} catch (Exception exception) {}
	    }
	}
/**
 * Each id has a cap, a cost and a step. Id 0: below 4, cost 250, +1. Id 1: below 400, cost 500,
 * +100. Id 2: below 4, cost 450, +1. Id 3: below 400, cost 500, +100. Id 4: below 30, cost 600,
 * +1. The score must be strictly greater than the cost. Example: a score of 700 and id 1 raise
 * freezeTime by 100 and leave a score of 200. Progress and the score are saved even when nothing
 * is bought, and the result is always true.
 */
public boolean buyUpgrade(int upgradeID) {
       
	// Only one id branch runs; an id outside 0 to 4 changes nothing, but the scores are still
	// saved below.
	if (upgradeID == 0) {
	    if ((this.progress.colorChangeLevel < 4) && (this.game.scores.currentScore > 250)) {
		this.progress.colorChangeLevel++;
		this.game.scores.currentScore -= 250;
	    }
	    this.progress.save();
	}
	else if (upgradeID == 1) {
	    if ((this.progress.freezeTime < 400) && (this.game.scores.currentScore > 500)) {
		this.progress.freezeTime += 100;
			this.game.scores.currentScore -= 500;
	    }
	    this.progress.save();
		}
	else if (upgradeID == 2) {
	    if ((this.progress.blastLevel < 4) && (this.game.scores.currentScore > 450)) {
		this.progress.blastLevel++;
		this.game.scores.currentScore -= 450;
		}
	    this.progress.save();
		}
	else if (upgradeID == 3) {
	    if ((this.progress.pushBackTime < 400) && (this.game.scores.currentScore > 500)) {
		this.progress.pushBackTime += 100;
				this.game.scores.currentScore -= 500;
		}
	    this.progress.save();
		}
	else if	(upgradeID == 4) {
	    if ((this.progress.blastAllCount < 30) && (this.game.scores.currentScore > 600)) {
		this.progress.blastAllCount++;
		this.game.scores.currentScore -= 600;
		}
	    this.progress.save();
		}
	// Scores are saved after progress for every call, including ids that buy nothing.
	this.game.scores.save();
	return true;
    }
}
