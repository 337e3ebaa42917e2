/*
 * Holds the buttons of a score/login menu, built in two steps: addButton queues an id, a lookup
 * label and a MenuButton, and buildButtons copies the queue into parallel arrays and empties it.
 * paintButtons draws each button in a normal or a pressed look. The look depends on keyboard
 * selection (selectedId) or on the last touch point recorded by onPress. Captions and icons come
 * from the button's index, its label and the online, submitted and firstPass flags. Key handling
 * moves selectedId either in a cycle over 0..lastId or, once wrapping is on, up to either end,
 * where selection drops to -1 and an end flag is set.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreMenu {
    /**
     * Staging lists filled by addButton in call order; ids are stored as strings and parsed back
     * in buildButtons, which empties all three.
     */
    private Vector queuedIds;
    private Vector queuedLabels;
    private Vector menuButtons;
    public boolean submitted = false;
    public boolean online = false;
    /**
     * Parallel arrays built by buildButtons, where index i of each describes the same button.
     * buttonLabels keeps the label given to addButton and setButtonLabel does not change it, so
     * lookups by that label still work after a caption is replaced.
     */
    private int[] buttonIds;
    private String[] buttonLabels;
    public MenuButton[] buttons;
    /**
     * Last press point; the resting value (-10, -10) lies above and to the left of the screen.
     */
    private int pressX = -10;
    private int pressY = -10;
    /**
     * -1 means nothing is selected by key; onPress sets this value so that a touch alone decides
     * the pressed look.
     */
    public int selectedId = 0;
    /**
     * Set during paint to the lookup label of each button drawn pressed, so after a paint it names
     * the last such button in index order. Cleared by onPress and clearPress.
     */
    private String pressedName = "";
    /**
     * Id from the most recent addButton call with a non-negative id, not the largest id seen. It
     * is the top of the selection range, and buildButtons does not reset it.
     */
    private int lastId = 0;
    /**
     * Set when wrapping selection runs past the first or last id. While set, moves in that
     * direction do nothing until the matching reset method clears the flag.
     */
    private boolean prevEnded = false;
    private boolean nextEnded = false;
    /**
     * Off by default, giving plain cyclic selection; setWrapping turns it on and nothing in this
     * class turns it off.
     */
    private boolean wrapping = false;
    /**
     * Cleared the first time the Friend/Global pair is drawn. From then on, image buttons 3 and 4
     * show the Back to Game caption.
     */
    private boolean firstPass = true;
    private Image facebookImage = null;
    private Image globalImage = null;
    private Image backImage = null;
    private Image btnImage = null;
    private Image shareImage = null;
    public Image buttonBackground = null;
    /**
     * Counts offline image-button draws; the first ten show only Loading. It counts per button, so
     * with five image buttons the Loading text lasts two paints.
     */
    private int loadingFrames;
    /**
     * textHeight sizes the captions and labelHeight sizes the label drawn over every button.
     * pressOffset is the pixel shift that marks a pressed button: right for text buttons, down for
     * offline image buttons.
     */
    private int textHeight = 12;
    private int labelHeight = 10;
    private int pressOffset = 2;
    /**
     * Vertical distance from the Friend caption to the Global caption.
     */
    private int rowSpacing = 33;
    private int iconGap = 5;
    /**
     * Fixed layout size used to centre captions and place the Back button, independent of the real
     * screen size.
     */
    private int screenWidth = 240;
    private int screenHeight = 320;

    /**
     * Loads the icon images in order; if one fails, it and the ones after it stay null and the
     * error is only printed.
     */
    public ScoreMenu() {
        queuedIds = new Vector();
        queuedLabels = new Vector();
        menuButtons = new Vector();
        try {
            facebookImage = Image.createImage("/facebook.png");
            backImage = Image.createImage("/back1.png");
            btnImage = Image.createImage("/btn.png");
            shareImage = Image.createImage("/share.png");
            globalImage = Image.createImage("/global.png");
            buttonBackground = Image.createImage("/menuboard.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a button; nothing is drawn or looked up until buildButtons runs. Duplicate ids and
     * labels are kept as they are.
     */
    public void addButton(int id, String label, MenuButton button) {
        if (id >= 0) {
            lastId = id;
        }
        queuedIds.addElement(String.valueOf(id));
        queuedLabels.addElement(label);
        menuButtons.addElement(button);
    }

    /**
     * Gives both images to the first button whose lookup label equals label; with no match nothing
     * changes. buildButtons must have run first, because buttonLabels is null before that.
     */
    public void setButtonImages(String label, Image normalImage, Image hoverImage) {
        int index = 0;
        int count = buttonLabels.length;
        while (index < count) {
            if (buttonLabels[index].equals(label)) {
                buttons[index].setImages(normalImage, hoverImage);
                break;
            }
            index++;
        }
    }

    /**
     * Replaces the shown caption of the first button matched by lookup label. The lookup label
     * itself stays, so later calls still match by the original name.
     */
    public void setButtonLabel(String label, String customLabel) {
        int index = 0;
        int count = buttonLabels.length;
        while (index < count) {
            if (buttonLabels[index].equals(label)) {
                buttons[index].setLabel(customLabel);
                break;
            }
            index++;
        }
    }

    /**
     * Replaces any earlier button arrays with the queued ones, resets the press point and empties
     * the queues so the next addButton round starts fresh. selectedId, lastId and the end flags
     * are left unchanged.
     */
    public void buildButtons() {
        int count = queuedIds.size();
        buttonIds = new int[count];
        buttonLabels = new String[count];
        buttons = new MenuButton[count];

        for (int i = 0; i < queuedIds.size(); i++) {
            // Ids were queued as strings, so each one is parsed back to an int here.
            buttonIds[i] = Integer.parseInt(queuedIds.elementAt(i).toString());
            buttonLabels[i] = queuedLabels.elementAt(i).toString();
            buttons[i] = (MenuButton) menuButtons.elementAt(i);
        }
        pressY = -10;
        pressX = -10;
        queuedIds.removeAllElements();
        queuedLabels.removeAllElements();
        menuButtons.removeAllElements();
    }

    /**
     * Draws every built button, then a Back button in the bottom-right corner unless the
     * Friend/Global layout is shown. Indexes 0 and 1 are read on every pass, so at least two
     * buttons must be built, and the pressed highlight can read index 3 as well.
     */
    public void paintButtons(Graphics g) {
        for (int i = 0; i < buttonIds.length; i++) {
            // not selected and the press point lies outside this button
            boolean shouldDrawNormal = (selectedId != buttonIds[i] &&
                (pressX <= buttons[i].getX() - buttons[i].getWidth() / 2 ||
                pressX >= buttons[i].getX() + buttons[i].getWidth() / 2 ||
                pressY <= buttons[i].getY() - buttons[i].getHeight() / 2 ||
                pressY >= buttons[i].getY() + buttons[i].getHeight() / 2));
            
            // The hit box is centred on the button's x and y and excludes its edges. For a button
            // at x 120 with width 100, only presses with 70 < x < 170 count horizontally.
            if (shouldDrawNormal) {
                if (buttons[i].isTextButton()) {
                    // Friend/Global layout: both captions are drawn, at button 0's position and
                    // rowSpacing below it, whichever text button reached this point, so the pair
                    // is redrawn for each text button in the normal look.
                    if (buttons[1].getLabel() == "Global" && buttons[0].getLabel() == "Friend") {
                        firstPass = false;
                        g.drawImage(buttonBackground, buttons[0].getX(), buttons[0].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        // Captions are centred on the fixed layout width: with screenWidth 240 and
                        // a 60-pixel caption, x is 120 - 30 = 90.
                        TextRenderer.drawText(g, "Friend", screenWidth / 2 - 
                            TextRenderer.textWidth("Friend", textHeight) / 2, 
                            buttons[0].getY() - textHeight / 2, 0, textHeight, 4);
                        
                        g.drawImage(buttonBackground, buttons[0].getX(), buttons[0].getY() + rowSpacing, Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.drawText(g, "Global", screenWidth / 2 - 
                            TextRenderer.textWidth("Global", textHeight) / 2, 
                            buttons[0].getY() + rowSpacing - textHeight / 2, 0, textHeight, 4);
                    } else if (online) {
                        if (submitted) {
                            if (i == 1) {
                                g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Submit Score", screenWidth / 2 - 
                                    TextRenderer.textWidth("Submit Score", textHeight) / 2, 
                                    buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                            } else if (i == 2) {
                                g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Share", screenWidth / 2 - 
                                    TextRenderer.textWidth("Share", textHeight) / 2, 
                                    buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                            } else if (i == 3) {
                                g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Next Level", screenWidth / 2 - 
                                    TextRenderer.textWidth("Next Level", textHeight) / 2, 
                                    buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                            } else if (i == 4) {
                                g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Main Menu", screenWidth / 2 - 
                                    TextRenderer.textWidth("Main Menu", textHeight) / 2, 
                                    buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                            }
                        } else if (i == 1) {
                            g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Play Again", screenWidth / 2 - 
                                TextRenderer.textWidth("Play Again", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                        } else if (i == 2) {
                            g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Main Menu", screenWidth / 2 - 
                                TextRenderer.textWidth("Main Menu", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                        } else if (i == 4) {
                            g.drawImage(buttonBackground, buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            // The share icon is moved horizontally from the button centre by half
                            // the width difference between the back icon and the button
                            // background.
                            g.drawImage(shareImage, buttons[i].getX() + 
                                (backImage.getWidth() - buttonBackground.getWidth()) / 2, 
                                buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Share", screenWidth / 2 - 
                                TextRenderer.textWidth("Share", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                        }
                    }
                }
                
                // Offline image buttons show Loading for the first ten draws. After that they show
                // an icon and caption chosen by index and, for indexes 3 and 4, by firstPass and
                // the label; other indexes show the button's alternate image. Online image buttons
                // draw no image in the normal look.
                boolean showBackground = buttons[i].isImageButton() && buttons[i].isImageButton();
                if (showBackground) {
                    MenuButton button = buttons[i];
                    if (!online) {
                        if (loadingFrames < 10) {
                            TextRenderer.drawText(g, "Loading", screenWidth / 2 - 
                                TextRenderer.textWidth("Loading", textHeight) / 2, 
                                screenHeight / 2, 0, textHeight, 4);
                            loadingFrames++;
                        } else if (i == 0 || i == 1) {
                            g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            // Worked icon offset: with iconGap 5, a 20-pixel icon and a 100-pixel
                            // button image, x + (5 + 20 - 100) / 2 = x - 37, so the centred icon
                            // lands on the button's left side.
                            g.drawImage(facebookImage, buttons[i].getX() + 
                                (iconGap + facebookImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Login", screenWidth / 2 - 
                                TextRenderer.textWidth("Login", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                        } else if (i == 2) {
                            g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(globalImage, buttons[i].getX() + 
                                (iconGap + globalImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            // Adding backImage's width to screenWidth before halving moves the
                            // caption right by half that width, away from the icon on the left.
                            TextRenderer.drawText(g, "Leader Board ?", (screenWidth + backImage.getWidth()) / 2 - 
                                TextRenderer.textWidth("Leader Board ?", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                        } else if (i == 4 || i == 3) {
                            // Until the Friend/Global pair has been drawn, buttons 3 and 4 choose
                            // Back to Game or Login from their label, and labels matching neither
                            // draw nothing here. Afterwards they show Back to Game.
                            if (firstPass) {
                                if (buttons[i].getLabel() == "close") {
                                    g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    g.drawImage(backImage, buttons[i].getX() + 
                                        (iconGap + backImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                        buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    TextRenderer.drawText(g, "Back to Game", (screenWidth + backImage.getWidth()) / 2 - 
                                        TextRenderer.textWidth("Back to Game", textHeight) / 2, 
                                        buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                                } else if (buttons[i].getLabel() == "facebook" || buttons[i].getLabel() == "Leader Board") {
                                    System.out.println("facebook==  2222  ");
                                    g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    g.drawImage(facebookImage, buttons[i].getX() + 
                                        (iconGap + facebookImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                        buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    TextRenderer.drawText(g, "Login", (screenWidth + backImage.getWidth()) / 2 - 
                                        TextRenderer.textWidth("Login", textHeight) / 2, 
                                        buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                                }
                            } else {
                                g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                g.drawImage(backImage, buttons[i].getX() + 
                                    (iconGap + backImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                    buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Back to Game", (screenWidth + backImage.getWidth()) / 2 - 
                                    TextRenderer.textWidth("Back to Game", textHeight) / 2, 
                                    buttons[i].getY() - textHeight / 2, 0, textHeight, 4);
                            }
                        } else {
                            g.drawImage(buttons[i].getAltImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                g.setColor(255, 255, 255);
            } else {
                // Pressed look: records this button's lookup label for getPressedName, then draws
                // the same captions as the normal look, shifted by pressOffset and with the last
                // drawText argument 3 instead of 4.
                pressedName = buttonLabels[i];
                g.setColor(255, 255, 255);
                MenuButton button = buttons[i];
                // On the Friend/Global screen, a rounded frame sized from button 3 but placed at
                // this button's y outlines the press. The frame is skipped when button 1 reads Go
                // Back.
                if (buttons[1].getLabel() == "Global" || buttons[0].getLabel() == "Friend") {
                    if (buttons[1].getLabel() == "Go Back") {
                        System.out.println("if==closeclosecloseclose==");
                    } else {
                        g.drawRoundRect(buttons[3].getX() - buttons[3].getWidth() / 2 - 2, 
                            buttons[i].getY() - buttons[3].getHeight() / 2 - 2, 
                            buttons[3].getWidth() + 2, 
                            buttons[3].getHeight() + 2, 5, 5);
                    }
                }
                
                if (buttons[i].isTextButton() && online) {
                    if (submitted) {
                        if (i == 1) {
                            g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Submit Score", pressOffset + screenWidth / 2 - 
                                TextRenderer.textWidth("Submit Score", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        } else if (i == 2) {
                            g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Share", pressOffset + screenWidth / 2 - 
                                TextRenderer.textWidth("Share", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        } else if (i == 3) {
                            g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Next Level", pressOffset + screenWidth / 2 - 
                                TextRenderer.textWidth("Next Level", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        } else if (i == 4) {
                            g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Main Menu", pressOffset + screenWidth / 2 - 
                                TextRenderer.textWidth("Main Menu", textHeight) / 2, 
                                buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        }
                    } else if (i == 1) {
                        g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.drawText(g, "Play Again", pressOffset + screenWidth / 2 - 
                            TextRenderer.textWidth("Play Again", textHeight) / 2, 
                            buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                    } else if (i == 2) {
                        g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.drawText(g, "Main Menu", pressOffset + screenWidth / 2 - 
                            TextRenderer.textWidth("Main Menu", textHeight) / 2, 
                            buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                    } else if (i == 4) {
                        g.drawImage(buttonBackground, pressOffset + buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(shareImage, pressOffset + buttons[i].getX() + 
                            (backImage.getWidth() - buttonBackground.getWidth()) / 2, 
                            buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.drawText(g, "Share", pressOffset + screenWidth / 2 - 
                            TextRenderer.textWidth("Share", textHeight) / 2, 
                            buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                    }
                }
                
                // Offline image buttons move down by pressOffset rather than right, except indexes
                // outside 0 to 4, which stay in place. Online ones draw only their image, anchored
                // by its left edge (6 is LEFT | VCENTER).
                if (buttons[i].isImageButton()) {
                    if (!online) {
                        MenuButton pressedButton = buttons[i];
                        if (i == 0 || i == 1) {
                            g.drawImage(buttons[i].getImage(), buttons[i].getX(), pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(facebookImage, buttons[i].getX() + 
                                (iconGap + facebookImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Login", screenWidth / 2 - 
                                TextRenderer.textWidth("Login", textHeight) / 2, 
                                pressOffset + buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        } else if (i == 2) {
                            g.drawImage(buttons[i].getImage(), buttons[i].getX(), pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(globalImage, buttons[i].getX() + 
                                (iconGap + globalImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                            TextRenderer.drawText(g, "Leader Board ?", (screenWidth + backImage.getWidth()) / 2 - 
                                TextRenderer.textWidth("Leader Board ?", textHeight) / 2, 
                                pressOffset + buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                        } else if (i == 4 || i == 3) {
                            if (firstPass) {
                                if (buttons[i].getLabel() == "close") {
                                    g.drawImage(buttons[i].getImage(), buttons[i].getX(), pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    g.drawImage(backImage, buttons[i].getX() + 
                                        (iconGap + backImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                        pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    TextRenderer.drawText(g, "Back to Game", (screenWidth + backImage.getWidth()) / 2 - 
                                        TextRenderer.textWidth("Back to Game", textHeight) / 2, 
                                        pressOffset + buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                                } else if (buttons[i].getLabel() == "facebook" || buttons[i].getLabel() == "Leader Board") {
                                    System.out.println("facebook==  4444  ");
                                    g.drawImage(buttons[i].getImage(), buttons[i].getX(), pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    g.drawImage(facebookImage, buttons[i].getX() + 
                                        (iconGap + facebookImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                        pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                    TextRenderer.drawText(g, "Login", (screenWidth + backImage.getWidth()) / 2 - 
                                        TextRenderer.textWidth("Login", textHeight) / 2, 
                                        pressOffset + buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                                }
                            } else {
                                g.drawImage(buttons[i].getImage(), buttons[i].getX(), pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                g.drawImage(backImage, buttons[i].getX() + 
                                    (iconGap + backImage.getWidth() - buttons[i].getImage().getWidth()) / 2, 
                                    pressOffset + buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                                TextRenderer.drawText(g, "Back to Game", (screenWidth + backImage.getWidth()) / 2 - 
                                    TextRenderer.textWidth("Back to Game", textHeight) / 2, 
                                    pressOffset + buttons[i].getY() - textHeight / 2, 0, textHeight, 3);
                            }
                        } else {
                            g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else {
                        g.drawImage(buttons[i].getImage(), buttons[i].getX(), buttons[i].getY(), 6);
                    }
                }
                g.setColor(255);
            }
            
            // Every button, normal or pressed, also gets its current label centred on the layout
            // width at labelHeight, with y centred using the button font's height.
            g.setFont(buttons[i].getFont());
            MenuButton button = buttons[i];
            TextRenderer.drawText(g, buttons[i].getLabel(), 
                (screenWidth - TextRenderer.textWidth(buttons[i].getLabel(), labelHeight)) / 2, 
                buttons[i].getY() - buttons[i].getFont().getHeight() / 2, 
                0, labelHeight, 7);
        }
        
        // Skipped only when button 1 reads Global and button 0 reads Friend. Anchor 40 is BOTTOM |
        // RIGHT, so the image's bottom-right corner sits at (240, 320) and the Back text is
        // centred inside it.
        if (!(buttons[1].getLabel() == "Global") || !(buttons[0].getLabel() == "Friend")) {
            g.drawImage(btnImage, screenWidth, screenHeight, 40);
            TextRenderer.drawText(g, "Back", screenWidth - 
                (btnImage.getWidth() / 2 + TextRenderer.textWidth("Back", textHeight) / 2), 
                screenHeight - btnImage.getHeight() + (btnImage.getHeight() - textHeight) / 2, 
                0, textHeight, 4);
        }
    }

    /**
     * Records a touch and drops key selection, so the next paint decides the pressed look from the
     * point alone.
     */
    public void onPress(int x, int y) {
        selectedId = -1;
        pressedName = "";
        pressX = x;
        pressY = y;
    }

    /**
     * Moves the press point back off-screen; selectedId is left as it is.
     */
    public void clearPress() {
        pressX = -10;
        pressY = -10;
        pressedName = "";
    }

    /**
     * Lookup label of the last button drawn pressed, or empty after onPress or clearPress. A paint
     * that finds no pressed button does not clear it.
     */
    public String getPressedName() {
        return this.pressedName;
    }

    /**
     * 50 and 56 are the MIDP key codes for 2 and 8. The 8 key and -2 move forward, the 2 key and
     * -1 move back, and any other code is ignored.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -2:
            case 56:
                selectNext();
                break;
            case -1:
            case 50:
                selectPrevious();
                return;
        }
    }

    /**
     * In cyclic mode, a step back from 0 jumps to lastId. In wrapping mode, stepping below 0
     * clears pressedName, sets selectedId to -1 and sets prevEnded, after which further calls do
     * nothing until resetPrevEnded. Example with lastId 3: cyclic mode goes 0 to 3; wrapping mode
     * goes 0 to -1 with prevEnded set.
     */
    public void selectPrevious() {
        if (wrapping) {
            if (!prevEnded) {
                selectedId--;
                if (selectedId < 0) {
                    pressedName = "";
                    prevEnded = true;
                    selectedId = -1;
                    return;
                }
            }
        } else {
            selectedId--;
            if (selectedId < 0) {
                selectedId = lastId;
            }
        }
    }

    /**
     * Mirror of selectPrevious. Cyclic mode goes from lastId back to 0. Wrapping mode goes past
     * lastId to -1, sets nextEnded and stops moving forward until resetNextEnded. From -1, a
     * forward step lands on 0.
     */
    public void selectNext() {
        if (wrapping) {
            if (!nextEnded) {
                selectedId++;
                if (selectedId > lastId) {
                    pressedName = "";
                    nextEnded = true;
                    selectedId = -1;
                    return;
                }
            }
        } else {
            selectedId++;
            if (selectedId > lastId) {
                selectedId = 0;
            }
        }
    }

    public boolean isNextEnded() {
        return nextEnded;
    }

    public boolean isPrevEnded() {
        return prevEnded;
    }

    /**
     * Clears nextEnded whatever value is passed, letting wrapping selection move forward again.
     */
    public void resetNextEnded(boolean value) {
        nextEnded = false;
    }

    /**
     * Clears prevEnded whatever value is passed, letting wrapping selection move back again.
     */
    public void resetPrevEnded(boolean value) {
        prevEnded = false;
    }

    /**
     * Turns wrapping mode on whatever value is passed.
     */
    public void setWrapping(boolean value) {
        wrapping = true;
    }

    /**
     * Sets the selection directly, with no range check, and logs it to the console.
     */
    public void setSelectedId(int id) {
        selectedId = id;
        System.out.println("selectedId=" + selectedId);
    }
}
