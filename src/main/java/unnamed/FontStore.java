/*
 * Creates system-face fonts once, at class load, and exposes them as shared constants: plain small
 * and medium, italic small and bold small. It also holds five dot strings used to animate a
 * waiting message.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontStore {
    public static final Font smallFont = 
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, 
            Font.SIZE_SMALL);
    
    public static final Font mediumFont = 
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, 
            Font.SIZE_MEDIUM);
    
    public static final Font italicFont;
    
    public static final Font boldFont;
    
    /**
     * Entry k holds k + 1 dots; GameCanvas cycles an index from 0 to 4 over it, so the message
     * shows one to five dots in turn.
     */
    public static final String[] dotFrames;

    static {
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_PLAIN, 
            Font.SIZE_LARGE);
        italicFont = Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_ITALIC, 
            Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_ITALIC, 
            Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_BOLD, 
            Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, 
            Font.STYLE_BOLD, 
            Font.SIZE_MEDIUM);
        dotFrames = new String[]{".", "..", "...", "....", "....."};
    }
}
