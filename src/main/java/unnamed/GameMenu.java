package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The online menu of GameCanvas (state 1): Login, Leader Board and Back to Game. A share asked
 * for while nobody is signed in waits here (pendingLogin) and is sent once a player signs in.
 */
public final class GameMenu implements StatusListener
{
    /**
     * Set outside this class and cleared only by handleMessage.
     */
    public boolean pendingLogin;
    private GameCanvas canvas;
    private ScoreMenu menu = new ScoreMenu();

    public GameMenu(GameCanvas canvas)
    {
        this.canvas = canvas;
        int x = canvas.getWidth() / 2;
        // Ids run from -2 for the title to 2 for close. All buttons are centred on the screen's
        // middle, 40 to 70 pixels apart.
        menu.addButton(-2, "title", new MenuButton("", 0, 0, 0, 0, FontStore.smallFont, x, 60, false));
        menu.addButton(0, "facebook", new MenuButton("", 0, 0, 0, 0, FontStore.smallFont, x, 130, false));
        menu.addButton(1, "Leader Board", new MenuButton("", 0, 0, 0, 0, FontStore.smallFont, x, 170, false));
        menu.addButton(2, "close", new MenuButton("close", 0, 0, 0, 0, FontStore.smallFont, x, 210, false));
        menu.buildButtons();
        // Only the three pressable buttons get images; the title keeps none.
        menu.setButtonImages("facebook", menu.buttonBackground, menu.buttonBackground);
        menu.setButtonImages("Leader Board", menu.buttonBackground, menu.buttonBackground);
        menu.setButtonImages("close", menu.buttonBackground, menu.buttonBackground);
    }

    public final void reset()
    {
        // Id 0 is the button named "facebook".
        menu.setSelectedId(0);
        menu.clearPress();
    }

    public final void paint(Graphics g)
    {
        try
        {
            menu.paintButtons(g);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void keyPressed(int keyCode)
    {
        // -7 leaves like the right soft key; -5 and key code 53 (KEY_NUM5) act on the current
        // button.
        if (keyCode == -7)
            canvas.showOnlineResult();
        else if (keyCode == -5 || keyCode == 53)
            select(menu.getPressedName());
        else
            menu.handleKey(keyCode);
    }

    public final void pointerPressed(int x, int y)
    {
        menu.onPress(x, y);
        // paint now, so that the release finds the button under the press
        canvas.repaintNow();
    }

    /**
     * Acts on the button that the last paint found under the press; the Back corner goes back to
     * the game.
     */
    public final void pointerReleased(int x, int y)
    {
        String name = menu.getPressedName();
        // The press is cleared before acting, so a later release cannot reuse this name.
        menu.clearPress();
        // The corner is 60 by 40 pixels and overrides any button. On a 240 by 320 screen it is x >
        // 180 and y > 280.
        if (x > canvas.getWidth() - 60 && y > canvas.getHeight() - 40)
            name = "close";
        select(name);
    }

    private void select(String name)
    {
        if (name.equals("facebook"))
        {
            // An empty userId means nobody is signed in, so the name form is shown first.
            if (Config.userId.length() == 0)
                GameManager.getInstance().game.showNameForm();
            else
                canvas.setState((byte) 2);
        }
        else if (name.equals("Leader Board"))
        {
            canvas.submitScore(canvas, -1, GameCanvas.statusText);
        }
        else if (name.equals("close"))
        {
            canvas.showOnlineResult();
        }
    }

    /**
     * A player has signed in: the share left pending is sent now.
     */
    public final void handleMessage(String statusMessage)
    {
        if (pendingLogin)
        {
            // Cleared before sharing, so a sign-in heard during the share cannot send it again.
            pendingLogin = false;
            canvas.share(canvas, GameCanvas.statusText);
        }
    }
}
