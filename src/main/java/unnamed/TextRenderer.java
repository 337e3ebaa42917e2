package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the device fonts: the size picks the font (10 and under small, 12 and under
 * medium, larger sizes large) and the style picks the colour; the caller's colour is put back.
 */
public final class TextRenderer
{
    private static Font[] fonts;
    /** Colour of each style: 3 highlighted, 4 normal, 5 counters, 6 on a light box, 7 labels. */
    private static final int[] colors = { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFF00, 0xFFFFFF, 0x00FF00, 0x000000, 0xFFFFFF };

    /**
     * Must run before drawText, textWidth or charWidth, which use fonts without a null check.
     */
    public static void init()
    {
        fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
        };
    }

    private static Font fontFor(int size)
    {
        // Size 12 picks the medium font and 16 the large one.
        return fonts[size <= 10 ? 0 : size <= 12 ? 1 : 2];
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int size, int style)
    {
        if (text == null)
            return;
        int callerColor = g.getColor();
        g.setFont(fontFor(size));
        // A style outside 0 to 7 falls back to colour 0.
        g.setColor(colors[style >= 0 && style < colors.length ? style : 0]);
        // An anchor of 0 is taken as top-left.
        g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        g.setColor(callerColor);
    }

    public static int textWidth(String text, int size)
    {
        // A null text measures 0, just as drawText draws nothing for it.
        return text == null ? 0 : fontFor(size).stringWidth(text);
    }

    public static int charWidth(char c, int size)
    {
        return fontFor(size).charWidth(c);
    }
}
