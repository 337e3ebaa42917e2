package unnamed;

import mivevan.Zumat;

import org.json.JSONObject;

/**
 * Signs the player in and posts the player's status through the storage service.
 */
public final class GameManager
{
    private static GameManager instance;
    Zumat game;
    private StatusListener listener;
    private StorageService client;

    public static GameManager getInstance()
    {
        if (instance == null)
            instance = new GameManager();
        return instance;
    }

    public final void setGame(Zumat game)
    {
        this.game = game;
    }

    public final void setListener(StatusListener listener)
    {
        this.listener = listener;
    }

    /**
     * Stands in for the social sign-in: the typed name becomes the player. The profile is saved
     * in the background, the player's screen is shown and the listener hears of it.
     */
    public final void signIn(String name)
    {
        Config.userId = name;
        Config.userName = name;
        Config.displayName = name;
        // The profile is saved before the screen changes, and the name fields must already be set
        // at this point.
        new ProfileSaver(this).start();
        game.screenManager.setState((byte) 2);
        game.display.setCurrent(game.screenManager);
        // The listener is optional. A GameMenu set here sends the share it left pending.
        if (listener != null)
            listener.handleMessage(name);
    }

    public final boolean updateStatus()
    {
        // With nobody signed in, displayName is empty and the text starts with " is playing".
        return postStatus(Config.displayName + " is playing " + GameCanvas.statusText);
    }

    public final boolean updateResultStatus()
    {
        return postStatus(Config.displayName + " reached level " + game.getCurrentLevel() + " with " + game.getScore() + " points in " + GameCanvas.statusText);
    }

    private boolean postStatus(String status)
    {
        try
        {
            // Any failure, network or JSON, prints its trace and turns into false.
            getClient(this).insertDocument("ZC1", "Status", new JSONObject().put("UserName", Config.userName).put("Status", status).toString());
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The keys come from the system properties zumat.apiKey and zumat.secretKey.
     */
    public static StorageService getClient(GameManager gm)
    {
        // The client is created once per manager, so later changes to these properties are
        // ignored. A missing property is passed on as null.
        if (gm.client == null)
            gm.client = new StorageService(System.getProperty("zumat.apiKey"), System.getProperty("zumat.secretKey"));
        return gm.client;
    }
}
