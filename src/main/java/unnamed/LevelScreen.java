/*
 * Paints the signed-in player's name, current level and score centred on the canvas, with a Back
 * label at the lower right. The Back key, or a tap in that corner, switches the canvas to state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import mivevan.Zumat;

/**
 * The player's screen of GameCanvas (state 2): the signed-in player's name, level and score.
 * Back returns to the online menu; drags scroll the leaderboard.
 */
public final class LevelScreen
{
    private GameCanvas canvas;
    private int textSize = 12;

    public LevelScreen(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public LevelScreen(Zumat zumat)
    {
    }

    public final void paint(Graphics g)
    {
        Zumat game = GameManager.getInstance().game;
        int width = canvas.getWidth();
        int y = canvas.getHeight() / 2;
        String[] rows = { Config.displayName, "Level: " + game.getCurrentLevel(), "Score: " + game.getScore() };
        // Rows start at the vertical middle and sit two text heights apart: with textSize 12, at
        // y, y + 24 and y + 48.
        for (int i = 0; i < rows.length; i++)
            TextRenderer.drawText(g, rows[i], (width - TextRenderer.textWidth(rows[i], textSize)) / 2, y + i * 2 * textSize, 0, textSize, 4);
        TextRenderer.drawText(g, "Back", width - TextRenderer.textWidth("Back", textSize) - 10, canvas.getHeight() - 2 * textSize, 0, textSize, 4);
    }

    public final void keyPressed(int keyCode)
    {
        if (keyCode == -7)
            canvas.setState((byte) 1);
    }

    public final void pointerPressed(int x, int y)
    {
        // A press in the 40 by 40 pixel lower-right corner acts like the Back key.
        if (x > canvas.getWidth() - 40 && y > canvas.getHeight() - 40)
            keyPressed(-7);
    }

    public final void pointerReleased(int x, int y)
    {
    }

    public final void pointerDragged(int x, int y)
    {
        // Only the vertical position is passed on, to the leaderboard that ScoreScreen keeps in a
        // static field.
        ScoreScreen.leaderboard.onDrag(y);
    }
}
