package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images of the online screens, loaded once when GameCanvas creates this.
 */
public final class Fonts
{
    public static Image backgroundImage;
    public static Image overlayImage;
    public static Image tileImage;
    public static Image menuFont;

    public Fonts()
    {
        try
        {
            backgroundImage = Image.createImage("/background.jpg");
            overlayImage = Image.createImage("/backgrddgn.png");
            tileImage = Image.createImage("/transparent_box.png");
            menuFont = Image.createImage("/menuboard.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
