/*
 * Holds a menu entry's label, font, position and size, and can take a pair of images for normal
 * and focused display. The size starts as the label width plus a fifth, by the font height (one
 * and a half times that when centred); setImages replaces it with the image size.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MenuButton
{

  private String text;
  private Font   font;
  private int    width, height;
  private int    x, y;
  private boolean centered = false;
  private Image  image;
  private Image  focusImage;
  private boolean imagesLoaded = false;
  private byte   state         = 0;

  public MenuButton(String text, int textColor, int focusTextColor, int fillColor, int focusFillColor, Font font, int buttonX,
      int buttonY, boolean centered)
  {
    this.text = text;
    this.font = font;
    this.x = buttonX;
    this.y = buttonY;
    this.centered = centered;
    // Example: a label 50 pixels wide gives a button 60 pixels wide.
    this.width = font.stringWidth(text) + font.stringWidth(text) / 5;
    if (centered)
    {
      // With a 12-pixel font, a centred button is 18 pixels tall.
      this.height = font.getHeight() + font.getHeight() / 2;
    }
    else
    {
      this.height = font.getHeight();
    }
  }

  public final String getLabel()
  {
    return text;
  }

  public final void setLabel(String text)
  {
    this.text = text;
  }

  public final Font getFont()
  {
    return font;
  }

  public final int getX()
  {
    return x;
  }

  public final int getY()
  {
    return y;
  }

  public final int getWidth()
  {
    return width;
  }

  public final int getHeight()
  {
    return height;
  }

  public final boolean isTextButton()
  {
    return centered;
  }

  public final boolean isImageButton()
  {
    return imagesLoaded;
  }

  public final Image getImage()
  {
    return image;
  }

  public final Image getAltImage()
  {
    return focusImage;
  }

  public final void setImages(Image image, Image focusImage)
  {
    imagesLoaded = true;
    this.image = image;
    this.focusImage = focusImage;
    // From here on the image size decides the button size, and isImageButton returns true.
    width = image.getWidth();
    height = image.getHeight();
  }
}
