package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.json.JSONObject;

/**
 * The leaderboard of GameCanvas (state 3). A score handed over from the game is stored for the
 * signed-in player first; then the player's own scores (Friend) or everyone's (Global) are
 * fetched in the background and listed best first. Go Back returns to where the screen was opened
 * from: the game's level-complete screen or the online menu.
 */
public final class ScoreScreen
{
    /**
     * Static so that LevelScreen can pass drags to it. Each new ScoreScreen replaces it.
     */
    static LeaderboardList leaderboard;
    private GameCanvas canvas;
    private ScoreMenu menu = new ScoreMenu();
    /**
     * -1 means no score is waiting to be stored.
     */
    private long score = -1;
    private boolean fromGame;
    private boolean global;
    private String notice;
    private int textSize = 12;

    public ScoreScreen(GameCanvas canvas)
    {
        this.canvas = canvas;
        int x = canvas.getWidth() / 2;
        menu.addButton(0, "Friend", new MenuButton("Friend", 0, 0, 0, 0, FontStore.smallFont, x, 45, true));
        menu.addButton(1, "Global", new MenuButton("Global", 0, 0, 0, 0, FontStore.smallFont, x, 78, true));
        // The title uses id -2 and false as its last argument, unlike the three selectable
        // buttons.
        menu.addButton(-2, "title", new MenuButton("Leader Board", 0, 0, 0, 0, FontStore.smallFont, x, 15, false));
        menu.addButton(2, "Go Back", new MenuButton("Go Back", 0, 0, 0, 0, FontStore.smallFont, x, 290, true));
        menu.buildButtons();
        menu.setWrapping(true);
        // The list is built after buildButtons, on the finished menu.
        leaderboard = new LeaderboardList(menu);
    }

    /**
     * A score of 0 or more comes from the game and is to be stored; -1 opens the list alone.
     */
    public final void setScore(long score)
    {
        this.score = score;
        // fromGame stays set after the score is stored and reset to -1, so Go Back still leads
        // back to the game.
        fromGame = score >= 0;
    }

    /**
     * With a score to store and nobody signed in, the screen says so and sends nothing.
     */
    public final void refresh()
    {
        notice = null;
        leaderboard.resetTouch();
        // With this early return no fetch starts, and the list keeps whatever it showed before.
        // The score stays waiting for a later refresh.
        if (score >= 0 && Config.userId.length() == 0)
        {
            notice = "Login to submit your score";
            return;
        }
        canvas.startFetching();
        new Thread(new LoadDataTask(this)).start();
    }

    /**
     * Runs on the thread that refresh starts. Every failure is caught, so setData and stopFetching
     * are always reached. After a failure the list is given empty arrays, or the arrays built so
     * far.
     */
    static void loadData(ScoreScreen screen)
    {
        String[] ranks = {};
        String[] names = {};
        String[] points = {};
        try
        {
            StorageService client = GameManager.getClient(GameManager.getInstance());
            if (screen.score >= 0)
            {
                client.insertDocument("ZC1", "Scores", new JSONObject().put("UserName", Config.userName).put("Score", screen.score).toString());
                // Clearing the score after the insert keeps a later Friend or Global refresh from
                // storing it twice.
                screen.score = -1;
            }
            ItemList found = screen.global
                ? client.findDocsByQuery("ZC1", "Scores", new Query("Score", "$gte", new Integer(0)))
                : client.findDocByKeyValue("ZC1", "Scores", "UserName", Config.userName);
            // best score first
            Vector docs = new Vector();
            for (int i = 0; i < found.items.size(); i++)
            {
                JSONObject doc = new JSONObject(((NamedValue) found.items.elementAt(i)).value);
                int at = 0;
                // The >= places a document after the ones with an equal score, so ties keep the
                // fetched order. Scores 5, 9, 5 become 9, then the first 5, then the second.
                while (at < docs.size() && ((JSONObject) docs.elementAt(at)).optLong("Score") >= doc.optLong("Score"))
                    at++;
                docs.insertElementAt(doc, at);
            }
            ranks = new String[docs.size()];
            names = new String[docs.size()];
            points = new String[docs.size()];
            for (int i = 0; i < docs.size(); i++)
            {
                JSONObject doc = (JSONObject) docs.elementAt(i);
                // Ranks are list positions from 1, so equal scores get different ranks.
                ranks[i] = "" + (i + 1);
                names[i] = doc.optString("UserName");
                points[i] = "" + doc.optLong("Score");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        leaderboard.setData(screen.canvas.getWidth(), screen.canvas.getHeight(), 125, 265, 0, ranks, names, points, 200, 20);
        screen.canvas.stopFetching();
    }

    public final void paint(Graphics g)
    {
        try
        {
            leaderboard.paint(g);
            // The clip is reset to the whole screen before the buttons are drawn, since
            // leaderboard.paint may leave a narrower clip.
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            menu.paintButtons(g);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (notice != null)
            TextRenderer.drawText(g, notice, (canvas.getWidth() - TextRenderer.textWidth(notice, textSize)) / 2, canvas.getHeight() / 2, 0, textSize, 3);
    }

    /**
     * Up and down move through the buttons; past the last or the first button they move through
     * the rows of the list.
     */
    public final void keyPressed(int keyCode)
    {
        // 53, 56 and 50 are the number keys 5, 8 and 2, which act like select, down and up.
        if (keyCode == -7)
            goBack();
        else if (keyCode == -5 || keyCode == 53)
            select(menu.getPressedName());
        else if (menu.isNextEnded() || menu.isPrevEnded())
        {
            if (keyCode == -2 || keyCode == 56)
                leaderboard.selectNext();
            else if (keyCode == -1 || keyCode == 50)
                leaderboard.selectPrevious();
        }
        else
            menu.handleKey(keyCode);
    }

    public final void pointerPressed(int x, int y)
    {
        menu.onPress(x, y);
        leaderboard.onPress(x, y);
        // paint now, so that the release finds the button under the press
        canvas.repaintNow();
    }

    public final void pointerReleased(int x, int y)
    {
        // The name is read before clearPress, which would otherwise lose it. select then needs it
        // to be non-null.
        String name = menu.getPressedName();
        menu.clearPress();
        select(name);
    }

    private void select(String name)
    {
        if (name.equals("Friend") || name.equals("Global"))
        {
            // Switching between Friend and Global always fetches again.
            global = name.equals("Global");
            refresh();
        }
        else if (name.equals("Go Back"))
        {
            goBack();
        }
    }

    private void goBack()
    {
        // The touch state is cleared so that a drag in progress does not carry over when the
        // screen is opened again.
        leaderboard.resetTouch();
        if (fromGame)
            canvas.showFriendsScreen();
        else
            canvas.setState((byte) 1);
    }
}
