/*
 * Full-screen canvas that word-wraps a block of text into the shared lines array and paints it as
 * scrollable lines over a tiled background. In two screen states it shows an image or a five-row
 * level and score table instead. setText or layoutTextLines fills lines and lineCount. paint then
 * draws from startLine until the next line would pass the bottom limit and stores endLine, which
 * keyPressed checks before scrolling down. Images load on the first paint after showNotify and are
 * dropped in hideNotify. Touch events are turned into key codes and passed to keyPressed.
 */
package unnamed;

import mivevan.Zumat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoForm extends Canvas
{
  private String      message                  = " ";
  /**
   * Holds the wrapped lines. It starts with five slots and grows by five in growLines; only
   * indices below lineCount hold text from the latest layout.
   */
  private String[]    lines                    = new String[5];
  private Image       background               = null;
  private Image       upImage                  = null;
  private Image       downImage                = null;
  private Image       decorImage               = null;
  private Image       boxImage                 = null;
  private Zumat       app;
  public boolean      canSelect;
  private int         lineCount;
  /**
   * Index of the first line drawn. Each layout resets it to zero, and UP and DOWN keys move it by
   * one.
   */
  private int         startLine;
  private int         totalLines;
  /**
   * Index of the first line paint did not draw. keyPressed allows DOWN only while totalLines is
   * greater than this.
   */
  private int         endLine;
  private int         screenWidth;
  private int         screenHeight;
  private int         textPadding              = 4;
  private int[]       bgColor                  = { 255, 255, 255 };
  private int[]       fgColor                  = { 0, 0, 0 };
  private Font        font                     = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Image       aboutImage               = null;
  private boolean     drawScrollBar            = true;
  private Image       buttonImage              = null;
  /**
   * Set by showNotify and cleared by paint once loadImages has run.
   */
  private boolean     needsImageLoad;
  /**
   * Throttles drag handling. Starting from zero, the sixth call is the first to compare positions.
   * After each comparison the counter ends at one, so every fifth call compares again.
   */
  private int         dragCounter;
  int                 textHeight               = 12;

  private int         offsetY                  = 0;
  private int         textX                    = 33;
  private int         lineStep                 = 20;
  private int         textStartY               = 50;
  private int         touchMenuX               = 90;
  private int         touchMenuY               = 20;
  /**
   * Lines are drawn only while yPos + lineStep stays below screenHeight + bottomLimit, which keeps
   * the bottom 40 pixels free of text.
   */
  private int         bottomLimit              = -40;
  private int         rightPadding             = 15;
  private int         rowHeight                = 25;
  private int         gridX                    = 10;
  private int         gridY                    = 35;
  private int         gridRows                 = 10;
  /**
   * The background is tiled as 9 columns by 10 rows of boxImage.
   */
  private int         gridCols                 = 9;
  private int         scrollBarHeight          = 210;
  private int         scrollBarX               = 215;
  private int         scrollBarY               = 52;
  /**
   * Passed to paintScrollBar as thumbHeight.
   */
  private int         scrollThumbWidth         = 15;
  /**
   * Passed to paintScrollBar as visibleLines, the number of lines treated as one screenful.
   */
  private int         scrollThumbInset         = 11;

  private int         pointerX;
  private int         pressY;

  /**
   * Screen size is copied once here. setText, layoutTextLines and the touch checks use these
   * copies, while paint reads app.screenWidth and app.screenHeight directly.
   */
  public InfoForm(Zumat app)
  {
    this.app = app;
    app.initCanvas(this);
    screenWidth = app.screenWidth;
    screenHeight = app.screenHeight;
    setFullScreenMode(true);
  }

  public final void paint(Graphics g)
  {

    int i;
    // Runs on the first paint after showNotify, so every image below is loaded before it is drawn.
    if (needsImageLoad)
    {
      g.setColor(0);
      g.drawRect(0, 0, app.screenWidth, app.screenHeight);
      TextRenderer.drawText(g, "Loading.....",
          (app.screenWidth - TextRenderer.textWidth("Loading.....", app.menuList.textSize)) / 2,
          (app.screenHeight - app.menuList.textSize) / 2, 0, app.menuList.textSize, 3);
      loadImages();
      needsImageLoad = false;
    }
    Zumat.initAudio();

    // Clear Background
    g.setColor(0);
    g.fillRect(0, 0, app.screenWidth, app.screenHeight);

    int yPos = textStartY;
    g.setFont(font);

    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

    for (i = 0; i < gridCols; ++i)
    {
      for (int j = 0; j < gridRows; ++j)
      {
        // Both the x and y steps use the tile's width, so rows are spaced by width even if the
        // image is not square.
        drawClipped(g, gridX + i * boxImage.getWidth(), gridY + j * boxImage.getWidth(),
            boxImage, 0, 0, boxImage.getWidth(), boxImage.getHeight());
      }
    }

    drawClipped(g, 0, 0, decorImage, 0, 0, decorImage.getWidth(), decorImage.getHeight());

    g.setFont(font);
    // A layout always leaves lineCount at one or more, so this branch shows only before any text
    // has been set.
    if (lineCount == 0)
    {
      g.setColor(fgColor[0], fgColor[1], fgColor[2]);
      g.drawString(message, (screenWidth - font.stringWidth(message)) / 2, yPos
          + textPadding / 2, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      g.setColor(fgColor[0], fgColor[1], fgColor[2]);
      // Example: with screenHeight 320, textStartY 50 and lineStep 20, lines are drawn at y = 50,
      // 70, …, 250, which is 11 lines. At 270 the test 290 < 280 fails.
      for (i = startLine; i < lineCount && yPos + lineStep < screenHeight + bottomLimit; ++i)
      {

        // State 4 shows the centred about image in place of text and hides the scroll bar. Drawing
        // errors are ignored.
        if (app.screenState == 4)
        {
          try
          {
            drawScrollBar = false;
            g.drawImage(aboutImage, app.screenWidth / 2, app.screenHeight / 2,
                Graphics.VCENTER | Graphics.HCENTER);
          }
          catch (Exception e)
          {
          }
          TextRenderer.textWidth(lines[i], textHeight);
        }
        else if (app.screenState == 3)
        {
          drawScrollBar = false;
          // the score table reuses the line index, which ends the line loop early
          for (i = 0; i < 5; i++)
          {

            // Headings sit at a quarter of the screen height, and each score row is rowHeight
            // lower. With a height of 320, the headings are at y 80 and the rows at 105 through
            // 205.
            TextRenderer.drawText(g, "Level", app.screenWidth / 2
                - TextRenderer.textWidth("Level", textHeight) - TextRenderer.textWidth("Level", textHeight) / 2,
                app.screenHeight / 4, 0, textHeight, 3);
            TextRenderer.drawText(g, "Score", app.screenWidth / 2 + TextRenderer.textWidth("Score", textHeight)
                / 2, app.screenHeight / 4, 0, textHeight, 3);

            // The level column is centred one "Level" width left of the screen centre. The score
            // column below is centred one "Score" width right of it.
            TextRenderer.drawText(g, "" + app.game.scores.topLevels[i],
                app.screenWidth / 2 - TextRenderer.textWidth("Level", textHeight)
                    - TextRenderer.textWidth("" + app.game.scores.topLevels[i], textHeight) / 2, app.screenHeight / 4
                    + (i + 1) * rowHeight, 0, textHeight, 3);

            TextRenderer.drawText(g, "" + app.game.scores.topScores[i], app.screenWidth / 2
                + TextRenderer.textWidth("Score", textHeight) - TextRenderer.textWidth("" + app.game.scores.topScores[i],
                textHeight) / 2, app.screenHeight / 4 + (i + 1) * rowHeight, 0, textHeight, 3);
          }

        }
        else
        {
          // Every other state draws the text line at textX and shows the scroll bar.
          drawScrollBar = true;
          TextRenderer.drawText(g, lines[i], textX, yPos, Graphics.TOP | Graphics.LEFT, textHeight, 3);
        }

        yPos += lineStep;
        // The button image is anchored to the bottom-right corner and redrawn, with its label, on
        // every pass of the line loop.
        g.drawImage(buttonImage, app.screenWidth, app.screenHeight, Graphics.BOTTOM
            | Graphics.RIGHT);
        TextRenderer.drawText(g, "Back", app.screenWidth - (buttonImage.getWidth() / 2 + TextRenderer.textWidth("BACK", textHeight)
            / 2), app.screenHeight - buttonImage.getHeight() + (buttonImage.getHeight() / 2 - textHeight / 2), 0, textHeight, 4);
      }

      endLine = i;
    }

    // The flag is cleared after drawing, so only a paint that sets it again on a text line shows
    // the bar. States 3 and 4 leave it off.
    if (drawScrollBar)
    {
      paintScrollBar(g, scrollBarX, scrollBarY, scrollBarHeight, lineCount, scrollThumbInset,
          startLine, endLine, scrollThumbWidth);
      drawScrollBar = false;
    }

  }

  /**
   * The thumb position is proportional to startLine over the hidden lines. Example: height 210 and
   * thumb 15 give a track of 195. With 31 lines and 11 visible, 20 are hidden, so startLine 10
   * puts the thumb at 195 * 10 / 20 = 97.
   */
  private void paintScrollBar(Graphics g, int x, int y, int height, int lineCount, int visibleLines,
      int startLine, int endLine, int thumbHeight)
  {
    try
    {
      int track = height - thumbHeight;
      int hiddenLines = lineCount - visibleLines;
      // Nothing is drawn when every line fits in the visible count; this also avoids dividing by
      // zero.
      if (hiddenLines > 0)
      {
        int thumbY = track * startLine / hiddenLines;
        // The thumb is pinned to the bottom of the track when the last drawn index is lineCount -
        // 1 and that index is below visibleLines.
        if (endLine < visibleLines && endLine == lineCount - 1)
        {
          thumbY = track;
        }
        g.setColor(60, 60, 60);
        g.fillRect(x - 2, y, 6, height);
        g.setColor(255, 255, 128);
        g.drawRect(x - 2, y, 6, height);
        g.fillRect(x - 1, y + thumbY + 1, 5, thumbHeight - 1);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void setBackgroundColor(int r, int g, int b)
  {
    bgColor[0] = 16;
    bgColor[1] = 52;
    bgColor[2] = 68;
  }

  /**
   * fgColor is applied with setColor before paint draws the message and the text lines.
   */
  public final void setTextColor(int r, int g, int b)
  {
    fgColor[0] = 255;
    fgColor[1] = 255;
    fgColor[2] = 255;
  }

  public final void pointerPressed(int x, int y)
  {
    // pressY is not updated during drags, so pointerDragged always measures from this first touch
    // point.
    pointerX = x;
    pressY = y;
    // a tap on the bottom right corner acts as the right soft key
    if (pointerX >= screenWidth - touchMenuX && pressY >= screenHeight - touchMenuY)
    {
      keyPressed(-7);
    }
  }

  public final void pointerDragged(int x, int y)
  {
    System.out.println("pointerDragged x : " + x + " " + y + "=counter1==" + dragCounter);
    if (dragCounter > 4)
    {
      // A finger moved up by more than 20 pixels sends key -2 and one moved down sends -1. Because
      // pressY stays fixed, a held drag repeats the key on every fifth event.
      if ((pressY - y) > 20)
      {
        System.out.println("pointerDragged y1 : " + pressY + " " + y + "=(y1-y)="
            + (pressY - y));
        keyPressed(-2);
      }
      else
      {
        if ((y - pressY) > 20)
        {
          System.out.println("pointerDragged y1 : " + pressY + " " + y + "=(y-y1)="
              + (y - pressY));
          keyPressed(-1);
        }
      }
      dragCounter = 0;
    }
    if (dragCounter < 5) dragCounter++;
  }

  /**
   * Greedy word wrap measured with TextRenderer at size 16. currentLineW is the width of the word
   * being read, and wordW is the width of text already committed to the current line.
   */
  public final void setText(String text)
  {
    int currentLineW = 0;
    int wordW = 0;
    int wordStartIndex = 0;

    // Usable width is the screen width less one "M" and rightPadding. On a 240-pixel screen with
    // an 8-pixel "M", that leaves 217 pixels.
    int containerW = screenWidth - font.stringWidth("M") - rightPadding;

    startLine = 0;
    lineCount = 0;
    lines[lineCount] = "";

    // The trailing space makes the space branch flush the last word. For empty text, lines[0]
    // becomes " " and lineCount ends at 1.
    char[] wordBuffer = (text + " ").toCharArray();
    boolean wordCompleted = false;

    for (int i = 0; i < wordBuffer.length; ++i)
    {
      // The width is added before the checks, so the character that crosses the limit is carried
      // to the next line.
      currentLineW += TextRenderer.charWidth(wordBuffer[i], 16);
      if (wordBuffer[i] == '\r' || wordBuffer[i] == '\n')
      {
        // A line break ends the current line with the pending word and starts an empty one after
        // the break character.
        lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
        lineCount++;
        growLines(lineCount);
        lines[lineCount] = "";
        wordW = 0;
        currentLineW = 0;
        wordStartIndex = i + 1;
        continue;
      }
      else if (wordBuffer[i] == ' ')
      {
        lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
        lines[lineCount] += " ";
        currentLineW = 0;
        wordW = TextRenderer.textWidth(lines[lineCount], 16);
        wordStartIndex = i + 1;
        wordCompleted = true;
        continue;
      }

      if ((currentLineW + wordW) > containerW)
      {
        // If the line already has a whole word, the pending fragment moves to a new line.
        // Otherwise a single word wider than the line is split at this character.
        if (wordCompleted)
        {
          lineCount++;
          growLines(lineCount);

          lines[lineCount] = new String(wordBuffer, wordStartIndex, i - wordStartIndex);
          wordCompleted = false;
        }
        else
        {
          lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
          lineCount++;
          growLines(lineCount);
          lines[lineCount] = "";

        }

        // Measuring restarts from the current character, which becomes the start of the pending
        // word.
        currentLineW = TextRenderer.charWidth(wordBuffer[i], 16);
        wordW = TextRenderer.textWidth(lines[lineCount], 16);
        wordStartIndex = i;
      }
    }

    // This counts the last line, which is never closed inside the loop.
    lineCount++;
    growLines(lineCount);
    totalLines = lineCount;
  }

  /**
   * Same wrapping as setText, but measured at textHeight with a 30-pixel margin. The returned
   * array is the lines field itself. Later layouts overwrite it, and slots from lineCount on may
   * keep older text.
   */
  public final String[] layoutTextLines(String text)
  {
    int currentLineW = 0;
    int wordW = 0;
    int wordStartIndex = 0;

    // The width budget uses textHeight and a 30-pixel margin in place of size 16 and rightPadding.
    int containerW = screenWidth - TextRenderer.textWidth("M", textHeight) - 30;

    startLine = 0;
    lineCount = 0;
    lines[lineCount] = "";

    char[] wordBuffer = (text + " ").toCharArray();
    boolean wordCompleted = false;

    for (int i = 0; i < wordBuffer.length; ++i)
    {
      currentLineW += TextRenderer.charWidth(wordBuffer[i], textHeight);
      if (wordBuffer[i] == '\r' || wordBuffer[i] == '\n')
      {
        lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
        lineCount++;
        growLines(lineCount);
        lines[lineCount] = "";
        wordW = 0;
        currentLineW = 0;
        wordStartIndex = i + 1;
        continue;
      }
      else if (wordBuffer[i] == ' ')
      {
        lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
        lines[lineCount] += " ";
        currentLineW = 0;
        wordW = TextRenderer.textWidth(lines[lineCount], textHeight);
        wordStartIndex = i + 1;
        wordCompleted = true;
        continue;
      }

      if ((currentLineW + wordW) > containerW)
      {
        if (wordCompleted)
        {

          lineCount++;
          growLines(lineCount);

          lines[lineCount] = new String(wordBuffer, wordStartIndex, i - wordStartIndex);
          wordCompleted = false;
        }
        else
        {
          lines[lineCount] += new String(wordBuffer, wordStartIndex, i - wordStartIndex);
          lineCount++;
          growLines(lineCount);

          lines[lineCount] = "";

        }
        currentLineW = TextRenderer.charWidth(wordBuffer[i], textHeight);
        wordW = TextRenderer.textWidth(lines[lineCount], textHeight);
        wordStartIndex = i;
      }
    }

    lineCount++;
    growLines(lineCount);
    totalLines = lineCount;
    return lines;
  }

  /**
   * The array grows when size equals its length, so index size becomes writable. Callers increment
   * lineCount and call this before writing lines[lineCount].
   */
  private void growLines(int size)
  {
    if (size == lines.length)
    {
      String[] newLines = new String[lines.length + 5];
      System.arraycopy(lines, 0, newLines, 0, lines.length);
      lines = newLines;
      System.gc();
    }
  }

  public final void keyPressed(int keyCode)
  {

    if (getGameAction(keyCode) == DOWN)
    {
      // endLine comes from the last paint, so scrolling down stops once the final line has been
      // drawn.
      if (totalLines > endLine)
      {
        startLine++;
        System.out.println("Down=== startLine =" + startLine);
      }
    }
    else if (getGameAction(keyCode) == UP)
    {
      if (startLine > 0)
      {
        startLine--;
        System.out.println("up=== startLine =" + startLine);
      }
    }
    else if (keyCode == -7)
    {
      // Key -7 leaves this screen only when canSelect is set. States 4 and 5 switch to state 9
      // with menu item 0 or 1 selected; other states rebuild the menu without changing state.
      if (canSelect)
      {

        if (app.screenState == 4)
        {
          app.screenState = 9;
          app.menuList.setSelected(0);
        }
        if (app.screenState == 5)
        {
          app.screenState = 9;
          app.menuList.setSelected(1);
        }
        app.buildMenu();
        app.display.setCurrent(app.menuList);
      }

    }
    // A repaint runs after every key, even when nothing changed.
    repaint();
  }

  /**
   * The menu and game images are released before this canvas loads its own on the next paint.
   */
  public final void showNotify()
  {
    app.menuList.releaseImages();
    app.game.releaseImages();
    needsImageLoad = true;
  }

  public final void hideNotify()
  {
    releaseImages();
    System.gc();
  }

  /**
   * Only missing images are loaded. One try covers every load, so a failure leaves the image that
   * failed and all later ones null, without any report.
   */
  private void loadImages()
  {
    try
    {
      if (upImage == null) upImage = Image.createImage("/up.png");
      if (downImage == null) downImage = Image.createImage("/down.png");
      if (background == null) background = Image.createImage("/background.jpg");
      if (decorImage == null) decorImage = Image.createImage("/backgrddgn.png");
      if (boxImage == null) boxImage = Image.createImage("/transparent_box.png");
      if (aboutImage == null) aboutImage = Image.createImage("/aboutus.png");
      if (buttonImage == null) buttonImage = Image.createImage("/btn.png");
    }
    catch (Exception e)
    {
    }
  }

  public final void releaseImages()
  {
    background = null;
    decorImage = null;
    boxImage = null;
    aboutImage = null;
    upImage = null;
    buttonImage = null;
    downImage = null;
    System.gc();
  }

  /**
   * The clip is limited to clipW by clipH at x, y before drawing. Returns false if setClip or
   * drawImage throws, for example when img is null.
   */
  private boolean drawClipped(Graphics g, int x, int y, Image img,
      int clipX, int clipY, int clipW, int clipH)
  {
    boolean result = true;
    try
    {
      g.setClip(x, y, clipW, clipH);
      g.drawImage(img, x, y, 0);
      g.setClip(0, 0, app.screenWidth, app.screenHeight);
    }
    catch (Exception e)
    {
      result = false;
    }
    return result;
  }
}
