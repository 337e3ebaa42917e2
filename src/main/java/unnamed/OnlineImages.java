/*
 * Loads four images from the application's resources into static fields that the online screens
 * read.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images of the online screens, loaded once when GameCanvas creates this.
 */
public final class OnlineImages
{
    public static Image backgroundImage;
    public static Image overlayImage;
    public static Image tileImage;
    public static Image menuBoardImage;

    public OnlineImages()
    {
        try
        {
            // Loaded in order inside one try, so a failure leaves that image and the later ones
            // without a new value, while earlier ones stay loaded.
            backgroundImage = Image.createImage("/background.jpg");
            overlayImage = Image.createImage("/backgrddgn.png");
            tileImage = Image.createImage("/transparent_box.png");
            menuBoardImage = Image.createImage("/menuboard.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
