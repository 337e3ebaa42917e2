/*
 * A timer started each time the canvas is shown calls showMenu after 2000 ms, and hiding the
 * canvas cancels it. Keys and taps call showMenu at once.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mivevan.Zumat;

/**
 * The first screen: the title while the intro sound starts, then the main menu after two
 * seconds or at the first key or tap.
 */
public final class MainCanvas extends Canvas
{
    private Zumat zumat;
    private Timer timer;
    private int textSize = 16;

    public MainCanvas(Zumat zumat)
    {
        this.zumat = zumat;
    }

    protected final void showNotify()
    {
        zumat.playSound(1);
        // A new Timer each time, since a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                zumat.showMenu();
            }
        }, 2000L);
    }

    protected final void hideNotify()
    {
        // Stops the pending switch once the canvas is hidden; relies on showNotify having run
        // first and set the timer.
        timer.cancel();
    }

    protected final void keyPressed(int keyCode)
    {
        zumat.showMenu();
    }

    protected final void pointerPressed(int x, int y)
    {
        zumat.showMenu();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(16, 52, 68);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Centred across the width, and drawn one text size (16) above the vertical middle.
        TextRenderer.drawText(g, GameCanvas.statusText, (getWidth() - TextRenderer.textWidth(GameCanvas.statusText, textSize)) / 2, getHeight() / 2 - textSize, 0, textSize, 3);
    }
}
