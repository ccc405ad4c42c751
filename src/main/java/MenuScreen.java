/*
 * A full-screen menu canvas that draws a scrolling list of up to MAX_ITEMS strings with
 * BitmapFont, animates the selected row and dispatches its own soft commands to a CommandListener.
 * showNotify starts a thread that repaints about every 100 ms, and each paint advances the row
 * animation by one step, so animation speed follows the repaint rate. Key and pointer handlers
 * only change indices and flags (selectedIndex, upPressed, downPressed, busy, animState); paint
 * acts on them in the next frame. A selection does not fire at once: it starts an arrow sweep, and
 * paint calls commandAction with leftSoft only when the sweep ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas implements Runnable {

    private int screenWidth = 320;
    private int screenHeight = 240;
    /**
     * Fixed capacity of MAX_ITEMS (20); addItem does not check it, so a 21st add throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] items = new String[MAX_ITEMS];
    /**
     * Inclusive index window of items that paint draws; adjustMenu keeps it within 0..itemCount-1
     * and at most visibleRows long.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private Image highlightImage;
    private Image backgroundImage;
    private Image arrowImage;
    private Image arrowImageAlt;
    private Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Used only for row spacing; the BitmapFont glyphs themselves are clipped to 12 px high
     * whatever this font's height is.
     */
    private int fontHeight = f.getHeight();
    private Image targetImage;
    private Image targetImageAlt;
    private Command leftSoft;
    private Command rightSoft;
    private CommandListener listener;
    private TheHunter game;
    /**
     * Cleared when a selection starts, which stops the target blink: with blinkOn set and this
     * false, neither branch in paint runs.
     */
    private boolean animating = true;
    private Image leftButtonImage;
    private Image rightButtonImage;
    /**
     * blinkOn and blinkOff swap on each paint of the selected row, alternating the main and shadow
     * target images frame by frame.
     */
    private boolean blinkOn = true;

    private boolean blinkOff = false;

    /**
     * 240 / 5 + 40 = 88, the y of the first visible row.
     */
    private int listTop = (screenHeight / 5) + 40;
    private int rowGap = 18;
    private String title;
    private boolean upPressed, downPressed;
    /**
     * textOffset is the selected row's vertical bob in pixels, within -2..2; animState picks the
     * paint phase, 0-3 for the bob, 4 for the selection sweep, 5 for dispatch.
     */
    private int textOffset, animState;
    private int arrowX = -250; // start off-screen
    /**
     * busy is true from the start of a selection until paint dispatches it, and keyPressed ignores
     * all keys meanwhile.
     */
    private boolean textHidden, busy;
    /**
     * Counts frames spent with the arrow at its stop position before the sweep moves to state 5.
     */
    private int waitAfterHide = 0;
    private int visibleRows = 15;
    public Image overlayImage;

    /**
     * Not registered with the platform; a caller passes them to setCommand, and this class draws
     * and dispatches them itself.
     */
    public Command shootCommand = new Command("Shoot", Command.OK, 1);
    public Command pauseCommand = new Command("Pause", Command.EXIT, 2);
    public Command menuCommand = new Command("Menu", Command.OK, 1);
    public Command exitCommand = new Command("Exit", Command.EXIT, 2);
    public Command backCommand = new Command("Back", Command.OK, 2);
    public Command selectCommand = new Command("Select", Command.CANCEL, 2);
    public Command skipCommand = new Command("Skip", Command.OK, 2);
    public Command okCommand = new Command("ok", Command.OK, 1);
    int itemCount = 0;
    int selectedIndex = 0;
//Thread variables
    private Thread thread;
    boolean running = true;
    private static final int MAX_ITEMS = 20;
    /**
     * TOP | LEFT keeps drawAligned from shifting the title, so the x computed in paint is used as
     * given.
     */
    private int align = Graphics.TOP | Graphics.LEFT;

    /**
     * Images are not loaded here; showNotify loads them and starts the repaint thread each time
     * the canvas is shown.
     */
    public MenuScreen(TheHunter g, String title) {
        game = g;
        this.title = title;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        try {
            game.refresh();
            g.setClip(0, 0, screenWidth, screenHeight);
            int drawY = 0;
            g.setColor(250, 210, 130);
            // If backgroundImage is still null (before showNotify has loaded it, or after
            // releaseImages), drawImage throws and the outer catch drops the rest of the frame.
            g.fillRect(0, 0, getWidth(), 240);
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setColor(128, 128, 128);
            if (title != null) {
                if (itemCount <= 0) {
                    // With no items only the title is drawn, its x centred with the width of the
                    // Graphics font rather than BitmapFont's widths.
                    BitmapFont.drawAligned(g, title, (screenWidth - g.getFont().stringWidth(title)) / 2 + 1, listTop, align);
                } else {
                    for (int i = firstVisible; i <= lastVisible; i++) {

                        if (selectedIndex == i) { // Adjust offset for the selected item

                            // The two flags are set by keyPressed and cleared here, so a move
                            // restarts the bob and puts the arrow back off-screen once, on the
                            // next frame.
                            if (upPressed) {
                                upPressed = false;
                                textOffset = 0;
                                animState = 0;
                                arrowX = -250;
                                textHidden = false;
                            }
                            if (downPressed) {
                                downPressed = false;
                                textOffset = 0;
                                animState = 0;
                                arrowX = -250;
                                textHidden = false;
                            }
                            // Each frame moves textOffset by one pixel: 0 to 2, back to 0, down to
                            // -2, back to 0, and each phase spends one extra frame switching
                            // state, so a full bob takes 12 frames, about 1.2 s at 100 ms per
                            // repaint.
                            switch (animState) {
                                // Phase 1: move down +2
                                case 0:
                                    if (textOffset < 2) {
                                        textOffset++;
                                    } else {
                                        animState++;
                                    }
                                    break;
                                // Phase 2: return to 0
                                case 1:
                                    if (textOffset > 0) {
                                        textOffset--;
                                    } else {
                                        animState++;
                                    }
                                    break;
                                // Phase 3: move up -2
                                case 2:
                                    if (textOffset > -2) {
                                        textOffset--;
                                    } else {
                                        animState++;
                                    }
                                    break;
                                // Phase 4: return to 0
                                case 3:
                                    if (textOffset < 0) {
                                        textOffset++;
                                    } else {
                                        animState = 0;
                                    }
                                    break;

                                case 4: // Selecting animation
                                    // The arrow enters at -200 and moves 15 px per frame until it
                                    // reaches stopX; there textHidden is set, and after 11 frames
                                    // at rest (waitAfterHide 0 to 10) the state moves to 5.
                                    int stopX = getWidth() - arrowImage.getWidth() - 15;
                                    if (arrowX < stopX) {
                                        arrowX += 15;
                                        waitAfterHide = 0;
                                    } else {
                                        textHidden = true;
                                        if (waitAfterHide >= 10) {
                                            animState++;
                                        }
                                        waitAfterHide++;
                                    }

                                    // Java's % keeps the sign, so -170 % 10 is 0; from -200 in 15
                                    // px steps arrowX is a multiple of 10 every second frame,
                                    // which makes the text blink while the arrow travels.
                                    if (arrowX % 10 == 0) {
                                        if (textHidden) {
                                            textHidden = false;
                                        } else {
                                            textHidden = true;
                                        }
                                    }
                                    break;

                                case 5: // Restore 
                                    // busy makes the listener fire once; if leftSoft or listener
                                    // is null, busy is still cleared and the state stays at 5 with
                                    // the text shown, so keys work again.
                                    if (busy) {
                                        busy = false;
                                        if (leftSoft != null && listener != null) {
                                            listener.commandAction(leftSoft, this);
                                            arrowX = -250;
                                            animState = 0;
                                        }
                                    }
                                    textHidden = false;
                                    break;
                            }


                            g.setClip(0, 0, screenWidth, screenHeight);
                            // Highlighted item (selected menu item)
                            // drawY counts rows from firstVisible, so the first visible item
                            // always sits at listTop whatever its index.
                            int rowY = listTop + drawY * (fontHeight + rowGap);
                            if (highlightImage != null) {
                                // The highlight bar is drawn 12 px above the row's text position.
                                g.drawImage(highlightImage, 0, rowY - 12, Graphics.LEFT | Graphics.TOP);
                            }

                            // Draw flashing target
                            if (blinkOn && animating) {
                                // Draw main target
                                if (targetImage != null) {
                                    g.drawImage(targetImage, 17, rowY, Graphics.LEFT | Graphics.TOP);
                                }
                                blinkOn = false;
                                blinkOff = true;
                            } else if (blinkOff) {
                                // Draw shadow target
                                if (targetImageAlt != null) {
                                    g.drawImage(targetImageAlt, 17, rowY, Graphics.LEFT | Graphics.TOP);
                                }
                                blinkOn = true;
                                blinkOff = false;
                            }

                            // Draw arrow
                            if (arrowImage != null && arrowX < getWidth() - arrowImage.getWidth() - 15) {
                                g.drawImage(arrowImage, arrowX, rowY - 15, 0);
                            } else if (arrowImageAlt != null) {
                                g.drawImage(arrowImageAlt, arrowX, rowY - 15, 0);
                            }
                            if (!textHidden) {
                                // BitmapFont.drawString ignores the 194 and centres each row at x
                                // = 70 (120 - width / 2 - 50), offset vertically by textOffset for
                                // the selected row.
                                BitmapFont.drawString(g, items[i], 194, listTop + drawY * (fontHeight + rowGap) + textOffset);
                            }
                        } else {
                            // Non-selected items
                            BitmapFont.drawString(g, items[i], 194, listTop + drawY * (fontHeight + rowGap));
                        }
                        // Reset for each row because BitmapFont.drawChar narrows the clip to one
                        // glyph per character it draws.
                        g.setClip(0, 0, screenWidth, screenHeight);
                        drawY++;
                    }
                }
            }
            g.setColor(255, 255, 255);
            g.setClip(0, 0, screenWidth, screenHeight);
            // Draw soft commands
            try {
                if (leftSoft != null) {
                    if (leftButtonImage != null) {
                        g.drawImage(leftButtonImage, 5, 205, 0);
                    }
                    // The left label always reads Select, whatever leftSoft's own label is.
                    g.drawString("Select", 22, 220, 0);
                }
                if (rightSoft != null) {
                    String label = rightSoft.getLabel();
                    // == compares references; a label given as the literal "Back", as
                    // backCommand's is, is the same interned string and shows Back, any other
                    // right command shows Exit.
                    if (label == "Back") {
                        if (rightButtonImage != null) {
                            g.drawImage(rightButtonImage, 200, 205, 0);
                        }
                        g.drawString("Back", 266, 220, 0);
                    } else {
                        if (rightButtonImage != null) {
                            g.drawImage(rightButtonImage, 200, 205, 0);
                        }
                        g.drawString("Exit", 263, 220, 0);
                    }
                    game.resultScreen.firstLine = 0;
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("error in a menu paint commands ");
            }
        } catch (Exception ex) {
            System.out.println("error in a menu paint ");
        }
    }

    /**
     * Overrides Displayable.removeCommand, so commands are only cleared from this class's two
     * slots, matched by reference, and the platform's command list is left alone.
     */
    public final void removeCommand(Command cmd) {
        try {
            if (cmd == leftSoft) {
                leftSoft = null;
            } else if (cmd == rightSoft) {
                rightSoft = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 fills the left slot and any other value the right one, replacing what was there.
     */
    public final void setCommand(Command cmd, int position) {
        if (position == 0) {
            leftSoft = cmd;
        } else {
            rightSoft = cmd;
        }
    }

    /**
     * The window grows by one row per add until it holds visibleRows rows; the first add leaves it
     * at 0..0, the second makes it 0..1, and items past the 15th start outside it.
     */
    public final void addItem(String s) {
        animating = true;
        items[itemCount++] = s;
        if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
            lastVisible++;
        }
    }

    public final void setTitle(String newTitle) {
        title = newTitle;
    }

    public final void setCommandListener(CommandListener l) {
        listener = l;
    }

    public final void keyPressed(int keyCode) {
        try {
            if (busy) {
                return;
            }
            // UP and DOWN wrap around: with 4 items, UP from 0 gives (0 - 1 + 4) % 4 = 3, and DOWN
            // from 3 gives 0.
            switch (getGameAction(keyCode)) {
                case UP:
                    upPressed = true;
                    if (itemCount > 0) {
                        selectedIndex = (selectedIndex - 1 + itemCount) % itemCount;
                        adjustMenu();
                        repaint();
                    }
                    break;
                case DOWN:
                    downPressed = true;
                    if (itemCount > 0) {
                        selectedIndex = (selectedIndex + 1) % itemCount;
                        adjustMenu();
                        repaint();
                    }
                    break;
            }
            // Checked after the game-action switch on the same key; -7 and -6 are also what
            // pointerPressed sends for the bottom corners.
            switch (keyCode) {
                case -7:
                case KEY_POUND:
                    downPressed = false;
                    upPressed = false;
                    textOffset = 0;
                    animState = 0;
                    arrowX = -250;
                    textHidden = false;
                    // The right command fires at once, with no sweep, after the row animation is
                    // reset.
                    if (rightSoft != null && listener != null) {
                        listener.commandAction(rightSoft, this);
                    }
                    break;
                case -6:
                case KEY_STAR:
                    System.out.println("come in ");
                    if (!busy) {
                        // A move not yet painted would reset the sweep and leave busy set.
                        downPressed = false;
                        upPressed = false;
                        busy = true;
                        animState = 4; // trigger animation in paint()
                        animating = false;
                        arrowX = -200; // start arrow offscreen
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("error in key press ");
        }
    }

    public final void pointerPressed(int x, int y) {
        // Regions are fixed for a 320 x 240 screen and four rows; they overlap, but the first
        // match sets busy, so later keyPressed calls in the same tap return at once and the first
        // matching region wins.
        if (x >= 0 && x <= 70 && y >= 205 && y <= 240) {
            keyPressed(-6);
        }
        if (x >= 200 && x <= 320 && y >= 205 && y <= 240) {
            keyPressed(-7);
        }
        if (x >= 50 && x <= 200 && y >= 125 && y <= 152) {
            // Row taps set selectedIndex directly, without adjustMenu, and then start the
            // selection sweep for that row.
            selectedIndex = 0;
            keyPressed(-6);//select
        }
        if (x >= 50 && x <= 200 && y >= 155 && y <= 184) {
            selectedIndex = 1;
            keyPressed(-6);//select
        }
        if (x >= 50 && x <= 200 && y >= 190 && y <= 220) {
            selectedIndex = 2;
            keyPressed(-6);//select
        }
        if (x >= 50 && x <= 200 && y >= 222 && y <= 250) {
            selectedIndex = 3;
            keyPressed(-6);//select
        }
    }

    /**
     * Moves the window so it contains selectedIndex. With 20 items and window 0..14, DOWN to 15
     * gives 1..15; UP wrapping from 0 to 19 gives 5..19. When the selection is already inside a
     * short window, firstVisible moves up by one row per call, and the two clamps keep both ends
     * within 0..itemCount-1.
     */
    private void adjustMenu() {
        try {
            if (selectedIndex < firstVisible) {
                firstVisible = selectedIndex;
                lastVisible = firstVisible + visibleRows - 1;
            } else if (selectedIndex > lastVisible) {
                lastVisible = selectedIndex;
                firstVisible = lastVisible - visibleRows + 1;
            } else if ((lastVisible - firstVisible) < (visibleRows - 1)) {
                // Fill in hidden rows
                firstVisible--;
            }
            if (lastVisible >= itemCount) {
                lastVisible = itemCount - 1;
            }
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        } catch (Exception ex) {
            System.out.println("error in adjustMenu");
        }
    }

    /**
     * Shifts later items left over the removed one and clears the freed last slot; an empty list
     * is left untouched.
     */
    public final void removeItem(int index) {
        if (itemCount > 0) {
            int i;

            // Shift items to the left
            for (i = index; i < itemCount - 1; i++) {
                items[i] = items[i + 1];
            }
            items[itemCount - 1] = null; // Clear the last item

            // Decrement item count
            itemCount--;

            // Adjust selectedIndex if it was the last item or points to a removed item
            if (selectedIndex >= itemCount && selectedIndex != 0) {
                // Example: 3 items with row 2 selected and visible last; removing row 2 leaves
                // itemCount 2, so selectedIndex drops to 1, and adjustMenu then clamps lastVisible
                // to 1.
                if (lastVisible == selectedIndex) {
                    selectedIndex--;
                }
            }


            // Adjust visible bounds
            adjustMenu();
            repaint();
        }
    }

    /**
     * Repaints about every 100 ms while running is true; otherwise it waits until notified.
     * releaseImages notifies once it has cleared thread, and the loop then ends.
     */
    public final void run() {
        // The wait is taken on this object so releaseImages' notify can wake it early; the loop
        // ends once thread no longer refers to the running thread.
        try {
            Thread currentThread = Thread.currentThread();
            while (currentThread == thread) {
                if (running) {
                    repaint();
                    synchronized (this) {
                        this.wait(100);
                    }
                } else {
                    synchronized (this) {
                        // Re-checked under the lock so the thread does not wait after
                        // releaseImages has already cleared thread and sent its notify.
                        if (currentThread == thread) {
                            this.wait();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in run ");
        }
    }

    /**
     * Returns the selected row to its rest state so the next showing starts clean; showNotify
     * clears busy as well.
     */
    public final void hideNotify() {
        upPressed = false;
        textOffset = 0;
        animState = 0;
        arrowX = -250;
        textHidden = false;
    }

    /**
     * thread is cleared before the notify, so the woken run loop finds no match and exits, and the
     * next showNotify starts a new thread.
     */
    public final void releaseImages() {
        highlightImage = null;
        arrowImage = null;
        targetImage = null;
        targetImageAlt = null;
        backgroundImage = null;
        running = false;
        rightButtonImage = null;
        leftButtonImage = null;
        thread = null;
        synchronized (this) {
            notify();
        }
        System.gc();
    }

    /**
     * Clearing busy and animState drops a selection that was still sweeping when the canvas was
     * hidden; the thread starts before the images load, so early frames can paint before
     * backgroundImage is set.
     */
    public final void showNotify() {
        try {
            running = true;
            downPressed = false;
            upPressed = false;
            textOffset = 0;
            animState = 0;
            arrowX = -250;
            textHidden = false;
            busy = false;
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
            if (highlightImage == null) {
                highlightImage = Image.createImage("/menu/aeroback.png");
            }
            Image.createImage("/button/exit.png");

            leftButtonImage = Image.createImage("/leftbutton.png");
            rightButtonImage = Image.createImage("/rightbutton.png");
            Image.createImage("/menu/aeroback.png");
            arrowImage = Image.createImage("/menu/Arrow.png");
            arrowImageAlt = Image.createImage("/menu/Arrow1.png");
            targetImage = Image.createImage("/menu/target.png");
            targetImageAlt = Image.createImage("/menu/target1.png");
            backgroundImage = Image.createImage("/menu/Menu.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in show window menu ");
        }
    }
}
