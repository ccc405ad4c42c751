/*
 * Runs an archery game on a MIDP Canvas. A thread in run steps state.phase through intro (1),
 * aiming at a rotating 16-frame target (2), bow drawing (3), arrow flight (4) and result (5).
 * paint draws each phase, and in phase 5 either returns to aiming through advanceLevel or ends the
 * game through drawMessage, saveGame and hunter. Key and pointer callbacks set direction flags in
 * the shared GameState, forward the right command, or fire; firing scores at once through
 * recordShot, hitsTarget and hitsFlash. The thread and callbacks share that state and this
 * object's monitor: run paces itself with timed waits, blocks while hidden, and showNotify wakes
 * it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is also the game thread's Runnable, and this same object is the monitor for every
 * wait and notify below. So any synchronized(this) block here holds the lock that run's timed
 * waits release.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public Image tub1Image;
    public Image tub2Image;
    /**
     * Drawn full screen in phase 2. showNotify loads the same file again into gameBackground as a
     * separate Image, and phases 4 and 5 draw that one instead.
     */
    public Image screenBackground;
    private Display display;
    /**
     * Used only in phase 2, to pick aimJitter on each tick.
     */
    private RandomSource rng;
    /**
     * Supplies the menu and game commands, the result screen, sound playback and switchScreen.
     */
    TheHunter hunter;
    private GameState state;
    private Thread gameThread;
    /**
     * Has seventeen slots, but showNotify fills indices 0 to 15 and run keeps frameIndex in that
     * range. Entry i is drawn at flashXs[i], flashYs[i].
     */
    public Image[] flashImages = new Image[17];
    public Image leftButtonImage;
    public Image rightButtonImage;
    /**
     * The rotating target frames. Entry i is drawn at targetXs[i], targetYs[i] for the same 0 to
     * 15 index range.
     */
    public Image[] spriteImages = new Image[17];
    /**
     * leftCommand and rightCommand are slots managed by setCommand and removeCommand, not commands
     * added to the Displayable. keyPressed sends rightCommand to commandListener on '#' or -7.
     */
    private Command leftCommand;
    private Command rightCommand;
    /**
     * The three bow frames load on demand in drawArcher. The pose branches set them back to null
     * after drawing, so those paints decode the PNG again. The intro path leaves bowReleaseFrame
     * cached.
     */
    private Image bowDrawFrame;
    private Image bowReleaseFrame;
    private Image bowIdleFrame;
    public Image innerBackground;
    public Image gameBackground;
    public Image arrow2Image;
    public Image arrowImage;
    private CommandListener commandListener;
    /**
     * Written by drawMessage for the result banner's position, and zeroed on each phase 1 tick.
     */
    private int bannerOffset;
    private int textBaseY;
    public Image blast1Image;
    public Image blast2Image;
    public Image blast3Image;
    public Image scoreBoard;
    public Image targetImage;
    /**
     * Gates both the frame stepping in run's phase 2 and the target drawing in drawHud. It starts
     * true, and advanceLevel sets it true again.
     */
    private boolean frameAdvancing = true;
    /**
     * Written by showNotify and hideNotify. run waits on this object's monitor while it is false.
     */
    private boolean visible;
    /**
     * Set when drawMessage hands the display to the result screen.
     */
    public boolean finished;
    /**
     * Selects the winning branch in drawMessage. recordShot sets it on a hit at level 6, and run
     * and paint set it once level passes 5 or score reaches 5000.
     */
    private boolean won = false;
    /**
     * True in phase 5 when the shot missed and no arrows are left. paint also sets it before
     * calling drawMessage.
     */
    private boolean lost;
    /**
     * Set as run begins. Phase 1's paint draws the title banner only after that.
     */
    private boolean started;
    /**
     * Set true on every phase 2 tick and false on every phase 3 tick. keyPressed fires only while
     * it is true.
     */
    public boolean readyToShoot;
    /**
     * Used only to centre the win texts in drawMessage.
     */
    private int screenWidth = 320;
    /**
     * maxX and maxY bound crosshair movement in run. maxX also places the arrow count, at x 320 -
     * 83 = 237.
     */
    private int maxX = 320;
    private int maxY = 240;
    /**
     * Counts the phase 5 paints of a winning hit. drawMessage shows the score texts while it is 10
     * or less and opens the result screen after that.
     */
    private int winTimer;
    /**
     * Zeroed when phase 3 hands over to phase 4, then raised on every second phase 5 tick. paint
     * and advanceLevel compare it with 10 and 20 to time the result display.
     */
    private short stateTimer;
    private short frameCounter;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Set in phase 5 on a hit once stateTimer is between 11 and 19, and cleared when the next shot
     * starts drawing. While it is set, paint shows the message in place of the blast.
     */
    private boolean nearMiss = false;
    /**
     * bowXs and bowYs hold the bow frame's position for archer poses 1, 2 and 3, at indices 0, 1
     * and 2.
     */
    private int[] bowXs;
    private int[] bowYs;
    /**
     * resetRound sets entry 2 to 51, and each phase 3 draw tick lowers it by 2.
     */
    private byte[] bowOffsets;
    /**
     * Top-left draw position of each target frame. The 16 entries match frameIndex 0 to 15.
     */
    private int[] targetXs;
    private int[] targetYs;
    /**
     * Draw position of flashImages[i], one entry per frame index.
     */
    private int[] flashXs;
    private int[] flashYs;
    /**
     * These sizes are added to targetXs and targetYs to give the reference point that hitsTarget
     * tests. Frame 0 gives (119 + 3, 9 + 12) = (122, 21).
     */
    private byte[] targetHitWidths;
    private byte[] targetHitHeights;
    /**
     * Offsets from flashXs and flashYs to each frame's hit rectangle. The rectangle's size comes
     * from flashHitWidths and flashHitHeights, as used in hitsFlash.
     */
    private byte[] flashHitOffsetX;
    private byte[] flashHitOffsetY;
    private byte[] flashHitWidths;
    private byte[] flashHitHeights;
    /**
     * Counts phase 5 ticks so that stateTimer advances on every second one. It is reset to 0 when
     * phase 5 runs with shotFired false.
     */
    private int sleepToggle;

    /**
     * Fills the per-frame lookup tables and keeps the shared hunter, state and display. It loads
     * no images and starts no thread; showNotify and refreshCommands do those. Every 16-entry
     * field table is read with the same state.frameIndex.
     */
    public GameCanvas(TheHunter hunter, GameState state, Display display) {
        byte[] altFlashWidths = new byte[]{7, 7, 7, 7, 6, 6, 6, 7, 7, 7, 8, 8, 7, 6, 7, 7};
        byte[] altFlashHeights = new byte[]{7, 7, 7, 7, 6, 7, 7, 6, 6, 8, 8, 7, 6, 7, 6, 6};
        this.bowXs = new int[]{112, 114, 113};
        this.bowYs = new int[]{93, 94, 95};
        this.bowOffsets = new byte[]{70, 62, 50};
        this.targetXs = new int[]{119, 89, 69, 60, 64, 81, 108, 133, 167, 199, 223, 236, 237, 216, 183, 147};
        this.targetYs = new int[]{9, 26, 52, 83, 117, 150, 176, 188, 193, 172, 139, 101, 64, 36, 16, 6};
        this.flashXs = new int[]{86, 118, 160, 196, 224, 206, 179, 150, 119, 90, 69, 52, 47, 48, 47, 55};
        this.flashYs = new int[]{184, 167, 138, 107, 73, 47, 26, 11, 7, 8, 6, 17, 42, 74, 115, 153};
        this.targetHitWidths = new byte[]{3, 3, 3, 9, 13, 18, 24, 33, 34, 30, 20, 8, 4, 3, 4, 4};
        this.targetHitHeights = new byte[]{12, 18, 24, 33, 37, 33, 29, 20, 5, 3, 4, 4, 2, 4, 4, 9};
        this.flashHitOffsetX = new byte[]{64, 59, 43, 25, 4, 4, 5, 5, 5, 5, 9, 15, 19, 28, 47, 59};
        this.flashHitOffsetY = new byte[]{6, 4, 5, 4, 5, 6, 9, 14, 20, 29, 46, 60, 64, 58, 44, 25};
        this.flashHitWidths = new byte[]{7, 6, 7, 7, 6, 6, 6, 7, 7, 7, 7, 7, 7, 6, 7, 7};
        this.flashHitHeights = new byte[]{7, 7, 6, 7, 6, 7, 7, 6, 6, 7, 7, 7, 6, 7, 6, 6};
        this.sleepToggle = 0;

        try {
            this.hunter = hunter;
            this.display = display;
            this.state = state;

            // A failure to enter full-screen mode is caught here so that rng is still created
            // below.
            try {
                this.setFullScreenMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.rng = new RandomSource();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the listener in this class without passing it to the superclass. keyPressed is where
     * it gets invoked, with rightCommand.
     */
    public final void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * Prepares the bow-drawing animation for a new shot: pose 1, drawTicks 0, and the arrow back
     * at y 320, from which phases 3 and 4 count down. Aim, level, score and arrowsLeft are left
     * alone, so recordShot right after this still scores the current aim.
     */
    public final void resetRound() {
        this.state.archerPose = 1;
        this.state.drawTicks = 0;
        this.state.shotCounter = 0;
        this.state.arrowY = 320;
        this.bowOffsets[2] = 51;
    }

    /**
     * Clears all four direction flags on any key release, whatever the key. So holding two
     * directions and releasing one stops both.
     */
    public final void keyReleased(int keyCode) {
        this.state.rightPressed = false;
        this.state.leftPressed = false;
        this.state.downPressed = false;
        this.state.upPressed = false;
    }

    /**
     * Rebuilds the soft-key slots for the current phase and unpauses. In phases 1 and 3 to 5 every
     * command this method names is removed. In phase 2 the menu commands are removed and the two
     * game commands are put back.
     */
    public final void refreshCommands() {

        // If the game thread hasn't been started yet, start it now
        if (this.gameThread == null) {
            // showNotify also starts the thread when this field is null. Whichever runs first
            // creates it, and the other finds it already set.
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }

        // Remove certain commands from the UI (Shoot, Pause, Menu, Skip, OK, Exit)
        this.removeCommand(this.hunter.menu.shootCommand);
        this.removeCommand(this.hunter.menu.pauseCommand);
        this.removeCommand(this.hunter.menu.menuCommand);
        this.removeCommand(this.hunter.menu.skipCommand);
        this.removeCommand(this.hunter.menu.okCommand);
        this.removeCommand(this.hunter.menu.exitCommand);

        // Unpause
        this.state.paused = false;

        // Depending on the game phase, modify the left/right commands
        switch (this.state.phase) {

            case 1: // Intro
            case 3: // Drawing the bow
            case 4: // Arrow in flight
            case 5: // Showing the result
                // Remove both left and right commands
                this.removeCommand(this.hunter.leftGameCommand);
                this.removeCommand(this.hunter.rightGameCommand);
                break;

            case 2: // Aiming
                // Restore both left and right commands
                this.setCommand(this.hunter.rightGameCommand, 1);
                this.setCommand(this.hunter.leftGameCommand, 0);
                break;

            default:
                // No special handling for other phases
                break;
        }
    }

    /**
     * Slot 0 is the left command, and any other value means the right one. Whatever was in that
     * slot before is replaced.
     */
    private void setCommand(Command command, int slot) {
        if (slot == 0) {
            this.leftCommand = command;
        } else {
            this.rightCommand = command;
        }

    }

    /**
     * Matches by reference, clearing only the slot that holds this very Command. The left slot is
     * checked first, so if both slots hold it, only the left one is cleared. A command in neither
     * slot is ignored.
     */
    public final void removeCommand(Command command) {
        if (this.leftCommand == command) {
            this.leftCommand = null;
        } else if (this.rightCommand == command) {
            this.rightCommand = null;
        }

    }

    /**
     * Maps touch rectangles onto key codes and reuses keyPressed, so a tap does what the matching
     * key does. The rectangles are tested independently and can overlap. A tap at (10, 206) lies
     * in both the soft-key area (y 205 to 240) and the left area (y 185 to 207), so it fires and
     * also sets leftPressed.
     */
    public final void pointerPressed(int x, int y) {
        if (x >= 0 && x <= 60 && y >= 205 && y <= 240) {
            this.keyPressed(-6);
        }

        if (x >= 200 && x <= 320 && y >= 205 && y <= 240) {
            this.keyPressed(-7);
        }

        // The up and down zones share the column from x 107 to 132; the down zone sits at y 283 to
        // 312.
        if (x >= 107 && x <= 132 && y >= 70 && y <= 100) {
            this.keyPressed(-1);
        }

        if (x >= 107 && x <= 132 && y >= 283 && y <= 312) {
            this.keyPressed(-2);
        }

        if (x >= 0 && x <= 30 && y >= 185 && y <= 207) {
            this.keyPressed(-3);
        }

        if (x >= 210 && x <= 240 && y >= 185 && y <= 207) {
            this.keyPressed(-4);
        }

        this.repaint();
    }

    /**
     * Clears a direction flag only when the release lands in the same rectangle that set it. A
     * release anywhere else leaves the flag set until keyReleased clears all four. The soft-key
     * zones need no release handling, because firing and commands act on press.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= 0 && x <= 30 && y >= 185 && y <= 207) {
            this.state.leftPressed = false;
        }

        if (x >= 210 && x <= 240 && y >= 185 && y <= 207) {
            this.state.rightPressed = false;
        }

        if (x >= 107 && x <= 132 && y >= 70 && y <= 100) {
            this.state.upPressed = false;
        }

        if (x >= 107 && x <= 132 && y >= 283 && y <= 312) {
            this.state.downPressed = false;
        }

        this.repaint();
    }

    /**
     * Keys only set flags in state; the run thread turns held direction flags into movement.
     * Firing needs readyToShoot and no shot already fired, so one arrow scores once; it does not
     * check paused.
     */
    public final void keyPressed(int keyCode) {

        // Handle the "shoot" key ('*' or left soft key)
        if (keyCode == KEY_STAR || keyCode == -6) {
            // A second press while the arrow is in flight does nothing, because shotFired stays
            // true until advanceLevel clears it.
            if (this.readyToShoot && !this.state.shotFired) {
                if (!this.state.muted) {
                    this.hunter.playSound(1);
                }
                this.state.shotFired = true;
                // resetRound runs before recordShot. Since it does not touch the aim or
                // arrowsLeft, the score uses the aim at the moment of the press. run then sees
                // shotFired in phase 2 and moves to phase 3.
                this.resetRound();
                this.recordShot();
            }
        } else if ((keyCode == KEY_POUND || keyCode == -7) && this.rightCommand != null && this.commandListener != null) {
            // Handle the right command key ('#' or right soft key)
            this.commandListener.commandAction(this.rightCommand, this);
        }

        // Handle movement (arrows / 4 / 6 / 2 / 8)
        if (keyCode == KEY_NUM4 || keyCode == -3 || keyCode == 102) {
            // Move left
            this.state.leftPressed = true;

        } else if (keyCode == KEY_NUM6 || keyCode == -4 || keyCode == 104) {
            // Move right
            this.state.rightPressed = true;

        } else if (keyCode == KEY_NUM2 || keyCode == -1 || keyCode == 116) {
            // Move up
            this.state.upPressed = true;

        } else if (keyCode == KEY_NUM8 || keyCode == -2 || keyCode == 98) {
            // Move down
            this.state.downPressed = true;
        }

        // Handle "shoot" key (keypad '5')
        if ((keyCode == KEY_NUM5 || keyCode == 103) && this.readyToShoot && !this.state.shotFired) {
            if (!this.state.muted) {
                this.hunter.playSound(1);
            }
            this.state.shotFired = true;
            this.resetRound();
            this.recordShot();
        }
    }

    /**
     * Pauses the game, marks it not resumable, and writes the state to the record store, creating
     * the store if it is missing. The one-byte flag array and the value 3 are passed to
     * GameState.writeRecord.
     */
    public final void saveGame() {
        this.state.paused = true;
        this.state.resumable = false;
        byte[] flagArr = new byte[1];

        try {
            this.state.saveFlag = false;
            RecordStore store = RecordStore.openRecordStore("Arjun", true);

            // resumable was set false just above, so this flag byte is always 0.
            flagArr[0] = (byte)(this.state.resumable ? 1 : 0);

            // Save the state into the record store
            this.state.writeRecord(store, flagArr, 3);

            // If opening or writing throws, this close is skipped and the error is dropped, so the
            // caller cannot tell whether the save happened.
            store.closeRecordStore();
        } catch (Exception e) {
            // Exception deliberately ignored
        }
    }

    /**
     * Scores a shot at the moment it is fired, using the current frameIndex and aim. A hit at
     * levels 1 to 5 adds 1000 plus 10 for each arrow left: a first hit with all 10 arrows adds
     * 1000 + 10 * 10 = 1100. At level 6 a hit sets won instead of adding points. An arrow count
     * below 0 skips scoring entirely.
     */
    public final void recordShot() {

        // If ammo is available
        if (this.state.arrowsLeft >= 0) {

            // Check if the shot hit a target or a flash event
            if (this.hitsTarget() || this.hitsFlash()) {

                // Add score based on current target stage
                switch (this.state.level) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.state.score = this.state.score + this.state.arrowsLeft * 10 + 1000;
                        break;

                    case 6:
                        this.won = true;
                        break;
                }

                // Advance target stage
                this.state.level++;

                // Update high score
                if (this.state.highScore < this.state.score) {
                    this.state.highScore = this.state.score;
                }
            }
        }
    }


    /**
     * With visible false, run blocks in its wait until showNotify notifies it. The game is also
     * marked paused, the menu is repainted and sound 8 is played.
     */
    public final void hideNotify() {
        this.visible = false;
        this.state.paused = true;
        this.hunter.menu.repaint();
        this.hunter.playSound(8);
    }

    /**
     * Images load only while still null, so each is created once per canvas, except the two button
     * images, which reload on every show. visible is set before the thread is started or woken,
     * so that it does not wait again, and refreshCommands runs last.
     */
    public final void showNotify() {
        try {
            // These two are reloaded on every show, unlike the images below.
            this.leftButtonImage = Image.createImage("/leftbutton.png");
            this.rightButtonImage = Image.createImage("/rightbutton.png");

            if (this.screenBackground == null) {
                // The same file is loaded again into gameBackground below, as a separate Image.
                this.screenBackground = Image.createImage("/Game-screen.png");
            }

            if (this.tub1Image == null) {
                this.tub1Image = Image.createImage("/tub1.png");
            }

            if (this.tub2Image == null) {
                this.tub2Image = Image.createImage("/tub2.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int index;
            // Loads frames 1 to 16 into indices 0 to 15; slot 16 of each array is not loaded here.
            // If one load throws, the rest of this block is skipped, and a later showNotify
            // retries whichever images are still null.
            for(index = 0; index < 16; ++index) {
                if (this.flashImages[index] == null) {
                    this.flashImages[index] = Image.createImage("/f" + (index + 1) + ".png");
                }
                if (this.spriteImages[index] == null) {
                    this.spriteImages[index] = Image.createImage("/" + (index + 1) + ".png");
                }
            }
            if (this.targetImage == null) {
                this.targetImage = Image.createImage("/target.png");
            }

            if (this.arrowImage == null) {
                this.arrowImage = Image.createImage("/arrow.png");
            }

            if (this.arrow2Image == null) {
                this.arrow2Image = Image.createImage("/arrow2.png");
            }

            if (this.scoreBoard == null) {
                this.scoreBoard = Image.createImage("/scoreBord.png");
            }

            if (this.blast1Image == null) {
                this.blast1Image = Image.createImage("/blast1.png");
            }

            if (this.blast2Image == null) {
                this.blast2Image = Image.createImage("/blast2.png");
            }

            if (this.blast3Image == null) {
                this.blast3Image = Image.createImage("/blast3.png");
            }
            if (this.innerBackground == null) {
                this.innerBackground = Image.createImage("/Inner-BG.png");
            }

            if (this.gameBackground == null) {
                this.gameBackground = Image.createImage("/Game-screen.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in creatint g");
        }

        this.visible = true;
        try {
            if (this.gameThread == null) {
                this.gameThread = new Thread(this);
                this.gameThread.start();
            } else {
                // notify wakes run whether it is in the indefinite wait used while hidden or in
                // one of its timed waits.
                synchronized(this) {
                    this.notify();
                }
            }
        } catch (Exception e) {
        }
        this.state.paused = false;
        this.refreshCommands();
    }

    /**
     * Resets the state for a new game: no keys held, no shot, the intro showing at tick 1, the aim
     * at (115, 175), 10 arrows, level 1, score 0 and phase 1. It does not touch won, lost,
     * nearMiss, winTimer or stateTimer, which keep their values from an earlier game on the same
     * canvas.
     */
    public final void initGame() {
        this.state.rightPressed = false;
        this.state.leftPressed = false;
        this.state.downPressed = false;
        this.state.upPressed = false;
        this.state.spareFlag = false;
        this.state.extraFlag = false;
        this.state.drawingBow = false;
        this.state.arrowAboveTarget = false;
        this.state.shotFired = false;
        this.state.introShowing = true;
        this.state.aimX = 0;
        this.state.aimY = 175;
        this.state.arrowY = 320;
        // run's phase 1 raises introTicks by one per tick and switches to phase 2 once it reaches
        // 10. Starting at 1 therefore gives nine intro ticks before the switch.
        this.state.introTicks = 1;
        this.state.drawTicks = 0;
        this.state.aimJitter = 0;
        this.state.archerPose = 1;
        this.state.frameIndex = 0;
        this.state.frameNumber = 1;
        this.state.aimBaseX = 115;
        this.state.arrowsLeft = 10;
        this.state.resumable = true;
        this.state.shotCounter = 0;
        this.state.level = 1;
        this.state.score = 0;
        this.state.phase = 1;
        this.readyToShoot = false;
        this.state.flashVisible = false;
        this.frameCounter = 0;
    }

    /**
     * Draws the archer over innerBackground. Before a shot it draws only during the intro. After a
     * shot, archerPose picks the images, and drawTicks above 10 and above 20 moves it to poses 2
     * and 3.
     */
    private void drawArcher(Graphics graphics) {
        try {
            if (this.innerBackground != null) {
                graphics.drawImage(this.innerBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // Before a shot, this method returns once introShowing is false, leaving only
            // innerBackground drawn.
            if (!this.state.shotFired) {
                if (!this.state.introShowing) {
                    return;
                }

                try {
                    // Each archer pose image is decoded from the resources on every paint rather
                    // than cached.
                    graphics.drawImage(Image.createImage("/Arjun1.png"), 107, 80, Graphics.TOP | Graphics.LEFT);
                    if (this.arrowImage != null) {
                        graphics.drawImage(this.arrowImage, 144, 63, Graphics.TOP | Graphics.LEFT);
                    }

                    // The intro loads dhanush0.png into bowReleaseFrame and keeps it. Poses 3 and
                    // 4 use the same field: they load dhanush2.png only when it is null, and null
                    // it after drawing.
                    if (this.bowReleaseFrame == null) {
                        this.bowReleaseFrame = Image.createImage("/dhanush0.png");
                    }

                    if (this.bowReleaseFrame != null) {
                        graphics.drawImage(this.bowReleaseFrame, 112, 93, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(" error in showMan first");
                }
            } else {
                switch(this.state.archerPose) {
                    case 1:
                        try {
                            if (this.bowIdleFrame == null) {
                                this.bowIdleFrame = Image.createImage("/dhanush0.png");
                            }

                            graphics.drawImage(Image.createImage("/Arjun1.png"), 107, 80, Graphics.TOP | Graphics.LEFT);
                            if (this.bowIdleFrame != null) {
                                graphics.drawImage(this.bowIdleFrame, this.bowXs[0], this.bowYs[0], Graphics.TOP | Graphics.LEFT);
                            }

                            // Clearing the cached frame means pose 1 decodes dhanush0.png again on
                            // its next paint.
                            this.bowIdleFrame = null;
                            graphics.drawImage(this.arrowImage, 144, 63, Graphics.TOP | Graphics.LEFT);
                            // drawTicks rises by one per phase 3 tick, so pose 2 begins once it
                            // exceeds 10 and pose 3 once it exceeds 20. Each step needs a paint to
                            // happen in this pose.
                            if (this.state.drawTicks > 10) {
                                ++this.state.archerPose;
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        try {
                            if (this.bowDrawFrame == null) {
                                this.bowDrawFrame = Image.createImage("/dhanush1.png");
                            }

                            graphics.drawImage(Image.createImage("/Arjun2.png"), 107, 80, Graphics.TOP | Graphics.LEFT);
                            if (this.bowDrawFrame != null) {
                                graphics.drawImage(this.bowDrawFrame, this.bowXs[1], this.bowYs[1], Graphics.TOP | Graphics.LEFT);
                            }

                            if (this.arrowImage != null) {
                                graphics.drawImage(this.arrowImage, 144, 63, Graphics.TOP | Graphics.LEFT);
                            }

                            if (this.state.drawTicks > 20) {
                                ++this.state.archerPose;
                            }

                            this.bowDrawFrame = null;
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            if (this.bowReleaseFrame == null) {
                                this.bowReleaseFrame = Image.createImage("/dhanush2.png");
                            }

                            graphics.drawImage(Image.createImage("/Arjun3.png"), 107, 80, Graphics.TOP | Graphics.LEFT);
                            if (this.state.drawTicks > 8) {
                                graphics.drawImage(this.bowReleaseFrame, this.bowXs[2], this.bowYs[2], Graphics.TOP | Graphics.LEFT);
                            }

                            if (this.arrowImage != null) {
                                graphics.drawImage(this.arrowImage, 144, 63, Graphics.TOP | Graphics.LEFT);
                            }

                            this.bowReleaseFrame = null;
                        } catch (Exception e) {
                        }
                        break;
                    case 4:
                        System.out.println("33333333333333333333333333");

                        try {
                            if (this.bowReleaseFrame == null) {
                                this.bowReleaseFrame = Image.createImage("/dhanush2.png");
                            }

                            graphics.drawImage(Image.createImage("/Arjun3.png"), 107, 80, Graphics.TOP | Graphics.LEFT);
                            if (this.state.drawTicks > 8) {
                                graphics.drawImage(this.bowReleaseFrame, this.bowXs[2], this.bowYs[2], Graphics.TOP | Graphics.LEFT);
                            }

                            if (this.arrowImage != null) {
                                graphics.drawImage(this.arrowImage, 144, 63, Graphics.TOP | Graphics.LEFT);
                            }

                            this.bowReleaseFrame = null;
                        } catch (Exception e) {
                            return;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in  out showMan");
        }

    }

    /**
     * Layers three blast images around the arrow tip at (aimX + 1, arrowY + 4). blast2 sits 3
     * pixels and blast3 5 pixels up and to the left of it. MIDP treats anchor 0 as TOP | LEFT, and
     * any image not yet loaded is skipped.
     */
    private void drawBlast(Graphics graphics) {
        if (this.blast1Image != null) {
            graphics.drawImage(this.blast1Image, this.state.aimX + 1, this.state.arrowY + 4, 0);
        }

        if (this.blast2Image != null) {
            graphics.drawImage(this.blast2Image, this.state.aimX - 3 + 1, this.state.arrowY - 3 + 4, 0);
        }

        if (this.blast3Image != null) {
            graphics.drawImage(this.blast3Image, this.state.aimX - 5 + 1, this.state.arrowY - 5 + 4, 0);
        }

    }

    /**
     * Draws the result banner and, once a round or game is over, sets up hunter.resultScreen,
     * paints it into this Graphics and makes it current. The branch taken depends on arrowsLeft,
     * the two hit tests, won, lost and nearMiss. Every path that opens the result screen also sets
     * finished and clears hunter.resultPending. Any exception is swallowed.
     */
    private void drawMessage(Graphics graphics) {
        try {
            bannerOffset = 0;

            // The banner's vertical position comes from the canvas width, not its height. With a
            // width of 320, textBaseY is 160 and the outer box covers y 180 to 213.
            textBaseY = getWidth() / 2;

            graphics.setColor(255, 255, 128);
            graphics.fillRect(bannerOffset, textBaseY + 20, getWidth(), 34);
            graphics.setColor(195, 107, 21);

            // The inner box is inset 2 pixels on each side, leaving a 2-pixel frame in the outer
            // colour.
            graphics.fillRect(bannerOffset + 2, textBaseY + 22, getWidth() - 4, 30);
            graphics.setColor(250, 210, 130);

            graphics.setFont(font);
            // With arrows left, a hit shows either the win texts or the close message, and a miss
            // shows the lost text. With none left, a miss or a hit without a win leads straight to
            // the result screen.
            if (state.arrowsLeft > 0) {
                if (hitsTarget() || hitsFlash()) {
                    if (won) {
                        if (this.winTimer <= 10) {
                            // Each line's x is centred from the width of a fixed sample string,
                            // not the drawn text. The first line's x does not depend on
                            // arrowsLeft, and the second's depends only on the score's digits.
                            BitmapFont.drawAligned(
                                    graphics,
                                    "Arrow " + state.arrowsLeft,
                                    (this.screenWidth - this.font.stringWidth("rhj")) / 2,
                                    getWidth() / 2 + 5,
                                    0
                            );
                            BitmapFont.drawAligned(
                                    graphics,
                                    "Score " + state.score,
                                    (this.screenWidth - this.font.stringWidth("rhj: " + state.score)) / 2,
                                    getWidth() / 2 + 20,
                                    0
                            );
                        }

                        // Until winTimer passes 10, only the texts are shown; paint raises
                        // winTimer on each winning phase 5 paint.
                        if (this.winTimer <= 10) {
                            return;
                        }

                        // Sets up the result screen with the winning message and no skip, OK or
                        // back command, marks the game finished, paints the screen into this
                        // Graphics and then makes it current.
                        this.hunter.resultScreen.helpMode = false;
                        this.hunter.resultScreen.setTitle("Score  " + this.state.score);
                        this.hunter.resultScreen
                                .setMessage(
                                        "One who imperturbably concentrates in his goal is capable to prove himself in every challenge thereby finds within his soul The Real Arjuna. Here you have shown the real Arjuna in you."
                                );
                        this.hunter.resultScreen.removeCommand(this.hunter.menu.skipCommand);
                        this.hunter.resultScreen.removeCommand(this.hunter.menu.okCommand);
                        this.hunter.resultScreen.removeCommand(this.hunter.menu.backCommand);
                        this.hunter.resultScreen.backEnabled = false;
                        this.hunter.resultScreen.aboutMode = false;
                        this.finished = true;
                        this.hunter.resultPending = false;
                        this.hunter.resultScreen.paint(graphics);
                        this.display.setCurrent(this.hunter.resultScreen);
                    } else if (nearMiss) {
                        BitmapFont.drawAligned(
                                graphics,
                                "   You were Close!",
                                90,
                                190,
                                Graphics.TOP | Graphics.LEFT
                        );
                    }
                } else {
                    // The shot missed here, so this test reduces to !lost. paint clears lost
                    // before calling with arrows left, so this is the branch normally drawn.
                    if (!this.lost && !this.hitsTarget() && !this.hitsFlash()) {
                        BitmapFont.drawAligned(
                                graphics,
                                "              You Lost!",
                                70,
                                190,
                                Graphics.TOP | Graphics.LEFT
                        );
                    } else {
                        if (this.lost) {
                            BitmapFont.drawAligned(
                                    graphics,
                                    "            You Lost!",
                                    70,
                                    190,
                                    Graphics.TOP | Graphics.LEFT
                            );
                        }

                        if (this.state.arrowsLeft > 0) {
                            return;
                        }

                        try {

                            this.hunter.resultScreen.setTitle("SCORE  " + this.state.score);
                            this.hunter.resultScreen
                                    .setMessage(
                                            "Voyage to find out the second Archer is still incomplete.  The real Archer is confident that someday he will definitely unearth those skills and capabilities in you that the real archer, Arjuna posses himself. Your ecstasy while playing this game makes him believe that you have that flair in you which can bring out the real Arjuna.  So lets try hard and harder to succeed and match up to the potential of Arjuna."
                                    );
                            this.hunter.resultScreen.backEnabled = false;
                            this.hunter.resultScreen.helpMode = false;
                            this.hunter.resultScreen.aboutMode = false;
                            this.finished = true;
                            this.hunter.resultPending = false;
                            this.hunter.resultScreen.removeCommand(this.hunter.menu.skipCommand);
                            this.hunter.resultScreen.removeCommand(this.hunter.menu.okCommand);
                            this.hunter.resultScreen.removeCommand(this.hunter.menu.backCommand);
                            this.hunter.resultScreen.paint(graphics);
                            this.display.setCurrent(this.hunter.resultScreen);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("setMessage");
                        }
                    }
                }
            } else if (!this.hitsTarget() && !this.hitsFlash()) {
                // No arrows are left and the shot missed. paint sets lost true before calling, so
                // the text is drawn, and the result screen follows in the same call.
                if (this.lost) {
                    BitmapFont.drawAligned(
                            graphics,
                            "               You Lost!",
                            40,
                            150,
                            Graphics.TOP | Graphics.LEFT
                    );
                }
                if (this.state.arrowsLeft > 0) {
                    return;
                }

                try {
                    this.hunter.resultScreen.setTitle("SCORE  " + this.state.score);
                    this.hunter.resultScreen
                            .setMessage(
                                    "Voyage to find out the second Arjuna is still incomplete.  The real Arjuna is confident that someday he will definitely unearth those skills and capabilities in you that the real archer, Arjuna posses himself. Your ecstasy while playing this game makes him believe that you have that flair in you which can bring out the real Arjuna.  So lets try hard and harder to succeed and match up to the potential of Arjuna."
                            );
                    this.hunter.resultScreen.backEnabled = false;
                    this.hunter.resultScreen.helpMode = false;
                    this.hunter.resultScreen.aboutMode = false;
                    this.finished = true;
                    this.hunter.resultPending = false;
                    this.hunter.resultScreen.removeCommand(this.hunter.menu.skipCommand);
                    this.hunter.resultScreen.removeCommand(this.hunter.menu.okCommand);
                    this.hunter.resultScreen.removeCommand(this.hunter.menu.backCommand);
                    this.hunter.resultScreen.paint(graphics);
                    this.display.setCurrent(this.hunter.resultScreen);
                } catch (Exception e) {
                }
            } else if (won) {
                if (this.winTimer <= 10) {
                    BitmapFont.drawAligned(
                            graphics,
                            "ARROW" + state.arrowsLeft,
                            (this.screenWidth - this.font.stringWidth("rhj")) / 2,
                            getWidth() / 2 + 5,
                            0
                    );
                    BitmapFont.drawAligned(
                            graphics,
                            "SCORE " + state.score,
                            (this.screenWidth - this.font.stringWidth("rhj: " + state.score)) / 2,
                            getWidth() / 2 + 20,
                            0
                    );
                }

                if (this.winTimer <= 10) {
                    return;
                }

                this.hunter.resultScreen.helpMode = false;
                this.hunter.resultScreen.setTitle("SCORE  " + this.state.score);
                this.hunter.resultScreen.setMessage("");
                this.hunter.resultScreen
                        .setMessage(
                                "One who imperturbably concentrates in his goal is capable to prove himself in every challenge thereby finds within his soul The Real Arjuna. Here you have shown the real Arjuna in you."
                        );
                this.hunter.resultScreen.removeCommand(this.hunter.menu.skipCommand);
                this.hunter.resultScreen.removeCommand(this.hunter.menu.okCommand);
                this.hunter.resultScreen.removeCommand(this.hunter.menu.backCommand);
                this.hunter.resultScreen.backEnabled = false;
                this.hunter.resultScreen.aboutMode = false;
                this.finished = true;
                this.hunter.resultPending = false;
                this.hunter.resultScreen.paint(graphics);
                this.display.setCurrent(this.hunter.resultScreen);
            } else {
                if (nearMiss) {
                    BitmapFont.drawAligned(
                            graphics,
                            "  You were Close! ",
                            70,
                            150,
                            Graphics.TOP | Graphics.LEFT
                    );
                }

                try {
                    this.hunter.resultScreen.setTitle("SCORE  " + this.state.score);
                    this.hunter.resultScreen.setMessage("");
                    this.hunter.resultScreen
                            .setMessage(
                                    "Voyage to find out the second Arjuna is still incomplete.  The real Arjuna is confident that someday he will definitely unearth those skills and capabilities in you that the real archer, Arjuna posses himself. Your ecstasy while playing this game makes him believe that you have that flair in you which can bring out the real Arjuna.  So lets try hard and harder to succeed and match up to the potential of Arjuna."
                            );
                    this.hunter.resultScreen.backEnabled = false;
                    this.hunter.resultScreen.helpMode = false;
                    this.hunter.resultScreen.aboutMode = false;
                    this.finished = true;
                    this.hunter.resultPending = false;
                    this.hunter.resultScreen.removeCommand(this.hunter.menu.skipCommand);
                    this.hunter.resultScreen.paint(graphics);
                    this.display.setCurrent(this.hunter.resultScreen);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("setMessage");
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws the current target frame and, when flashVisible is set, its flash frame. Then it draws
     * the two soft-key buttons and puts shootCommand and pauseCommand in the left and right slots.
     * overlayFrames is only checked for null; the flash drawn comes from flashImages. Errors in
     * the frame drawing are printed and do not stop the buttons.
     */
    private void drawHud(Image[] overlayFrames, Image[] spriteFrames, Graphics graphics) {

        if (this.frameAdvancing) {
            try {
                if (this.spriteImages[this.state.frameIndex] != null) {
                    graphics.drawImage(
                            spriteFrames[this.state.frameIndex],
                            this.targetXs[this.state.frameIndex],
                            this.targetYs[this.state.frameIndex],
                            0
                    );
                }

                // With overlayFrames null at levels 1 and 2, this short-circuits on flashVisible.
                // initGame clears that flag, and advanceLevel sets it only above level 2.
                if (this.state.flashVisible && overlayFrames[this.state.frameIndex] != null) {
                    graphics.drawImage(
                            this.flashImages[this.state.frameIndex],
                            this.flashXs[this.state.frameIndex],
                            this.flashYs[this.state.frameIndex],
                            0
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error in rotete" + this.state.frameIndex);
            }
        }

        graphics.setColor(255, 255, 255);

        // The buttons sit at y 205, matching the pointerPressed soft-key rectangles at x 0 to 60
        // and 200 to 320, y 205 to 240.
        graphics.drawImage(leftButtonImage, 0, 205, 0);
        graphics.drawString("Shoot", 15, 220, 0);

        graphics.drawImage(rightButtonImage, 200, 205, 0);
        graphics.drawString("Pause", 254, 220, 0);

        // Set again on every phase 2 paint, overwriting the game commands that run puts in these
        // slots on each tick.
        this.setCommand(this.hunter.menu.shootCommand, 0);
        this.setCommand(this.hunter.menu.pauseCommand, 1);
    }

    /**
     * Draws the frame for state.phase. Phase 5 also drives the end of the round, calling
     * advanceLevel, saveGame and hunter.switchScreen according to stateTimer. An exception is
     * printed and leaves the frame partly drawn.
     */
    public final void paint(Graphics g) {
        try {
            switch (state.phase) {
                case 1:
                    // Once run has ended the intro by clearing introShowing, phase 1 draws
                    // nothing; run moves to phase 2 on that same tick.
                    if (!state.introShowing) return;

                    hunter.resultScreen.helpMode = false;

                    drawArcher(g);

                    // started is set as run begins, so the title banner appears only once the
                    // thread is running.
                    if (started) {
                        g.setColor(255, 255, 255);
                        // The score board image is decoded here on every paint instead of using
                        // the scoreBoard field.
                        g.drawImage(Image.createImage("/scoreBord.png"), 50, 2, Graphics.TOP | Graphics.LEFT);
                        BitmapFont.drawAligned(
                                g,
                                "Search for another Archer",
                                55, 8,
                                Graphics.TOP | Graphics.LEFT
                        );
                    }
                    break;

                case 2:
                    try {
                        // Draw background
                        g.drawImage(screenBackground, 0, 0, 0);
                    } catch (Exception ignore) {}

                    try {
                        // Draw the rotating target frames and the on-screen buttons
                        if (state.level < 3) {
                            // Levels 1 and 2 pass no flash frames. From level 6 up, drawHud is not
                            // called, so neither the target frames nor the buttons are drawn, and
                            // the shoot and pause commands are not set.
                            drawHud(null, spriteImages, g);
                        } else if (state.level < 6) {
                            drawHud(flashImages, spriteImages, g);
                        }
                    } catch (Exception ignore) {}

                    // Draw aiming crosshair
                    if (targetImage == null) {
                        // Loaded here if showNotify did not load it. If this throws, the outer
                        // catch ends the paint before the texts are drawn.
                        targetImage = Image.createImage("/target.png");
                    }
                    if (targetImage != null) {
                        // The clip stays at 320 by 240 for the rest of this paint.
                        g.setClip(0, 0, 320, 240);
                        g.drawImage(targetImage, state.aimX, state.aimY, Graphics.TOP | Graphics.LEFT);
                    }

                    g.setColor(0, 0, 0);

                    BitmapFont.drawAligned(
                            g,
                            "SCORE " + state.score,
                            10, 10,
                            0
                    );

                    BitmapFont.drawAligned(
                            g,
                            "ARROW " + state.arrowsLeft,
                            maxX - 83, 10,
                            0
                    );
                    break;

                // While the bow is being drawn, only the archer scene is painted.
                case 3:
                    drawArcher(g);
                    break;

                case 4:
                    // The archer is drawn first, and gameBackground is then drawn over it at (0,
                    // 0), followed by the target and the arrow.
                    drawArcher(g);

                    if (gameBackground != null) {
                        g.drawImage(gameBackground, 0, 0, 0);
                    }

                    if (spriteImages[state.frameIndex] != null) {
                        g.drawImage(spriteImages[state.frameIndex], targetXs[state.frameIndex], targetYs[state.frameIndex], 0);
                    }

                    if (state.flashVisible && flashImages[state.frameIndex] != null) {
                        g.drawImage(flashImages[state.frameIndex], flashXs[state.frameIndex], flashYs[state.frameIndex], 0);
                    }

                    // arrowAboveTarget stays true until arrowY reaches aimY, which also ends phase
                    // 4, so phase 4 normally draws arrowImage. For a hit, arrow2Image is drawn 4
                    // pixels lower.
                    if (state.arrowAboveTarget) {
                        g.drawImage(arrowImage, state.aimX - 1, state.arrowY, 0);
                    } else if (hitsTarget() || hitsFlash()) {
                        g.drawImage(arrow2Image, state.aimX - 1, state.arrowY + 4, 0);
                    } else {
                        g.drawImage(arrowImage, state.aimX - 1, state.arrowY, 0);
                    }
                    break;

                case 5:
                    if (gameBackground != null) {
                        g.drawImage(gameBackground, 0, 0, 0);
                    }

                    if (spriteImages[state.frameIndex] != null) {
                        g.drawImage(spriteImages[state.frameIndex], targetXs[state.frameIndex], targetYs[state.frameIndex], 0);
                    }

                    if (state.flashVisible && flashImages[state.frameIndex] != null) {
                        g.drawImage(flashImages[state.frameIndex], flashXs[state.frameIndex], flashYs[state.frameIndex], 0);
                    }

                    if (hitsTarget() || hitsFlash()) {
                        g.drawImage(arrow2Image, state.aimX - 1, state.arrowY + 4, 0);
                    } else {
                        g.drawImage(arrowImage, state.aimX - 1, state.arrowY, 0);
                    }

                    // On a miss with arrows left, the banner shows while stateTimer is below 20,
                    // and advanceLevel is called after that, though it acts only above 20. With no
                    // arrows left, the lost banner shows below 10, and then the game is saved and
                    // hunter.switchScreen(1) is called.
                    if (!hitsTarget() && !hitsFlash()) {
                        if (state.arrowsLeft > 0) {
                            if (stateTimer < 20) {
                                lost = false;
                                drawMessage(g);
                            } else {
                                advanceLevel();
                            }
                        } else {
                            if (stateTimer < 10) {
                                lost = true;
                                drawMessage(g);
                                if (!state.muted) {
                                    // The sound is requested on every paint in this window, not
                                    // just once.
                                    hunter.playSound(2);
                                }
                            } else {
                                saveGame();
                                hunter.switchScreen(1);
                            }
                        }
                    }

                    // For a hit up to level 5, the blast is drawn until nearMiss turns on at
                    // stateTimer 11, and then the message until 20. advanceLevel is called on each
                    // such paint while arrows remain, and it returns to aiming once stateTimer
                    // exceeds 20.
                    if (hitsTarget() || hitsFlash()) {
                        if (state.level <= 5) {
                            if (!nearMiss) {
                                drawBlast(g);
                            } else {
                                if (stateTimer < 20) {
                                    won = false;
                                    drawMessage(g);
                                }
                                if (state.arrowsLeft > 0) {
                                    advanceLevel();
                                }
                            }
                        }

                        // After a hit that took level past 5, or with a score of 5000 or more, the
                        // win banner and sound run while stateTimer is below 20. Then the game is
                        // saved and hunter.switchScreen(1) is called. drawMessage may already have
                        // opened the result screen once winTimer passed 10.
                        if (state.level > 5 || state.score >= 5000) {
                            if (stateTimer < 20) {
                                if (!nearMiss) {
                                    drawBlast(g);
                                }
                                won = true;
                                drawMessage(g);
                                if (!state.muted) {
                                    hunter.playSound(2);
                                }
                            } else {
                                saveGame();
                                hunter.switchScreen(1);
                            }
                        }
                    }

                    frameCounter++;

                    // winTimer counts paints, not ticks, so drawMessage's 10-paint threshold
                    // depends on how often paint runs rather than on stateTimer.
                    if (won && (hitsTarget() || hitsFlash())) {
                        winTimer++;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error on paint");
        }
    }

    /**
     * Returns to aiming for the next shot, but only once stateTimer exceeds 20; paint calls it on
     * every matching phase 5 frame, so earlier calls do nothing. It clears shotFired so keyPressed
     * can fire again, turns the flash target on above level 2, and recentres the aim at (115,
     * 175). level is left as recordShot set it.
     */
    private void advanceLevel() {
        if (stateTimer > 20) {
            frameAdvancing = true;
            state.phase = 2;
            state.shotFired = false;

            if (state.level > 2) {
                state.flashVisible = true;
            }

            state.aimBaseX = 115;
            state.aimY = 175;
        }
    }

    /**
     * Steps the phase machine while visible, then waits 5 ms and repaints, and blocks while
     * hidden. The loop ends when gameThread stops referring to this thread, or when an exception
     * escapes each phase's own try, such as an interrupt during phase 1's wait or the hidden wait.
     */
    public final void run() {

        try {
            Thread thread = Thread.currentThread();
            this.started = true;

            // Only the thread stored in gameThread keeps looping. Replacing that field lets this
            // thread finish after its current pass.
            while(this.gameThread == thread) {
                if (this.visible) {
                    switch (this.state.phase) {
                        case 1:
                            // Phase 1 zeroes the banner offsets, keeps the game commands out of
                            // the slots and counts the intro.
                            this.bannerOffset = 0;
                            this.textBaseY = 0;
                            this.removeCommand(this.hunter.leftGameCommand);
                            this.removeCommand(this.hunter.rightGameCommand);
                            this.state.phase = 1;
                            // introTicks from 1 to 9 keeps the intro shown. At 10 the intro ends,
                            // and phase 2 runs on the next pass.
                            if (this.state.introTicks > 0 && this.state.introTicks < 10) {
                                this.state.introShowing = true;
                            } else if (this.state.introTicks >= 10) {
                                this.state.introShowing = false;
                                this.state.phase = 2;
                            }

                            if (this.state.introShowing && this.state.introTicks < 10) {
                                ++this.state.introTicks;
                            }

                            synchronized (this) {
                                this.state.frameDelay = 100;
                                // The timed wait acts as a sleep that showNotify's notify can cut
                                // short; frameDelay records the delay used.
                                this.wait(100);
                            }
                            break;
                        case 2:
                            try {
                                // readyToShoot stays true from here until phase 3 clears it.
                                // keyPressed fires only while it is set and shotFired is not.
                                this.readyToShoot = true;
                                // Leaving for phase 3 before any update keeps aimX, aimY and
                                // frameIndex as they were when recordShot scored the shot. Later
                                // hit tests therefore normally see the same aim and frame.
                                if (this.state.shotFired) {
                                    this.state.phase = 3;
                                    break;
                                }

                                this.setCommand(this.hunter.leftGameCommand, 0);
                                this.setCommand(this.hunter.rightGameCommand, 1);
                                if (!this.state.shotFired) {
                                    // Each tick, the crosshair wobbles by a random offset from
                                    // rng.nextInRange(1, 3) added to the aim base. For example,
                                    // aimBaseX 115 and a draw of 2 give aimX 117.
                                    this.state.aimJitter = this.rng.nextInRange(1, 3);
                                } else {
                                    // If a shot lands between the check above and this point, a
                                    // fixed offset of 3 is used.
                                    this.state.aimJitter = 3;
                                }

                                this.state.aimX = this.state.aimJitter + this.state.aimBaseX;
                                if (this.frameAdvancing && !this.state.shotFired) {
                                    // frameIndex cycles from 0 to 15 and frameNumber from 1 to 16
                                    // together, one step per tick. This rotates the target and
                                    // selects its hit tables.
                                    if (this.state.frameIndex < 15) {
                                        ++this.state.frameIndex;
                                        ++this.state.frameNumber;
                                    } else {
                                        this.state.frameIndex = 0;
                                        this.state.frameNumber = 1;
                                    }
                                }

                                if (!this.state.shotFired) {
                                    // Each held direction moves the aim 5 pixels per tick. The
                                    // limit is tested before the step, so from aimY 240 one more
                                    // down step gives 245, and up stops at 5. If down and up are
                                    // both held, down wins.
                                    if (this.state.rightPressed && this.state.aimBaseX <= this.maxX) {
                                        this.state.aimBaseX += 5;
                                    }

                                    if (this.state.leftPressed && this.state.aimBaseX >= 10) {
                                        this.state.aimBaseX -= 5;
                                    }

                                    if (this.state.downPressed && this.state.aimY <= this.maxY) {
                                        this.state.aimY += 5;
                                    } else if (this.state.upPressed && this.state.aimY >= 10) {
                                        this.state.aimY -= 5;
                                    }
                                }

                                // Levels 1 to 3 wait 100 ms per tick and levels 4 and 5 wait 75
                                // ms, so the target turns faster. Other levels add no wait here
                                // beyond the 5 ms after the switch.
                                if (this.state.level == 1) {
                                    synchronized (this) {
                                        this.state.frameDelay = 100;
                                        this.wait(100);
                                    }
                                } else if (this.state.level != 2 && this.state.level != 3) {
                                    if (this.state.level == 4 || this.state.level == 5) {
                                        synchronized (this) {
                                            this.state.frameDelay = 75;
                                            this.wait(75);
                                        }
                                    }
                                } else {
                                    synchronized (this) {
                                        this.state.frameDelay = 100;
                                        this.wait(100);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Each tick moves the arrow up 2 pixels and raises drawTicks until it
                        // passes 26. From resetRound's arrowY 320 and drawTicks 0, that takes 27
                        // ticks and leaves arrowY at 320 - 2 * 27 = 266 when phase 4 begins.
                        case 3:
                            try {
                                this.state.arrowY -= 2;
                                this.frameCounter = 0;
                                // nearMiss is cleared and readyToShoot dropped on every draw tick,
                                // so each shot's result display starts without the last shot's
                                // close flag.
                                this.nearMiss = false;
                                this.readyToShoot = false;
                                this.state.shotFired = true;
                                this.removeCommand(this.hunter.leftGameCommand);
                                this.removeCommand(this.hunter.rightGameCommand);
                                if (this.state.shotFired && this.state.arrowsLeft >= 0) {
                                    if (this.state.drawingBow) {
                                        this.removeCommand(this.hunter.leftGameCommand);
                                        this.removeCommand(this.hunter.rightGameCommand);
                                    }

                                    if (this.state.drawTicks < 30) {
                                        ++this.state.drawTicks;
                                        this.bowOffsets[2] -= 2;
                                        this.state.drawingBow = true;
                                    } else {
                                        this.state.drawingBow = false;
                                    }

                                    if (this.state.shotFired) {
                                        if (this.state.drawTicks > 26) {
                                            this.state.phase = 4;
                                            this.stateTimer = 0;
                                            // An arrow is deducted only for a miss and only while
                                            // some remain. A hit keeps the count, and arrowsLeft
                                            // is never taken below 0 here.
                                            if (this.state.shotFired && this.state.arrowsLeft > 0 && !this.hitsTarget() && !this.hitsFlash()) {
                                                --this.state.arrowsLeft;
                                            }
                                        }

                                        synchronized (this) {
                                            this.repaint();
                                            this.state.frameDelay = 3;
                                            // The 3 ms wait makes the bow animation step faster
                                            // than aiming; the common 5 ms wait still follows.
                                            this.wait(3);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // The arrow moves up 1 pixel per tick from 266 until it equals aimY. The
                        // phase 2 limits keep aimY between 5 and 245, so the exact == test is
                        // reached; the default aimY 175 takes 266 - 175 = 91 ticks.
                        case 4:
                            try {
                                --this.state.arrowY;
                                if (this.state.arrowY > this.state.aimY) {
                                    this.state.arrowAboveTarget = true;
                                } else {
                                    this.state.arrowAboveTarget = false;
                                }

                                this.setCommand(this.hunter.leftGameCommand, 0);
                                this.setCommand(this.hunter.rightGameCommand, 1);
                                if (this.state.arrowY == this.state.aimY) {
                                    this.state.phase = 5;
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Phase 5 only sets flags and advances stateTimer; paint reads them and
                        // calls advanceLevel or ends the game.
                        case 5:
                            try {
                                this.removeCommand(this.hunter.leftGameCommand);
                                this.removeCommand(this.hunter.rightGameCommand);
                                if (!this.hitsTarget() && !this.hitsFlash()) {
                                    if (this.state.arrowsLeft > 0) {
                                        this.lost = false;
                                    } else {
                                        this.lost = true;
                                    }
                                } else {
                                    // level was already raised by recordShot for this hit, so the
                                    // hit that finished level 5 counts as level 6 here and wins.
                                    if (this.state.level <= 5) {
                                        this.won = false;
                                    }

                                    if (this.state.level > 5 || this.state.score >= 5000) {
                                        this.won = true;
                                    }
                                }

                                // shotFired stays true until advanceLevel, so the timer keeps
                                // running through the whole result display.
                                if (this.state.shotFired) {
                                    synchronized (this) {
                                        this.state.frameDelay = 5;
                                        this.wait(5);
                                        // The result timer advances on every second tick
                                        if (this.sleepToggle % 2 == 0) {
                                            ++this.stateTimer;
                                        }

                                        ++this.sleepToggle;
                                    }
                                } else {
                                    this.sleepToggle = 0;
                                }

                                // nearMiss turns on during a hit once stateTimer is between 11 and
                                // 19, and is not cleared here after 19; phase 3 clears it.
                                if ((this.hitsTarget() || this.hitsFlash()) && this.stateTimer > 10 && this.stateTimer < 20) {
                                    this.nearMiss = true;
                                }

                                // A win overrides it, so paint shows the blast and win banner
                                // rather than the close message.
                                if (this.state.level > 5 || this.state.score >= 5000) {
                                    this.nearMiss = false;
                                }
                            } catch (Exception e) {
                            }
                    }

                    // Every visible pass ends with a repaint and a further 5 ms wait. Phase 3
                    // therefore steps about every 8 ms, phase 4 every 5 ms and phase 1 every 105
                    // ms, apart from notify wake-ups and scheduling.
                    try {
                        synchronized (this) {
                            this.repaint();
                            this.state.frameDelay = 5;
                            this.wait(5);
                        }
                    } catch (InterruptedException e) {
                    }
                } else {
                    // While hidden, the thread blocks here until showNotify calls notify.
                    // Object.wait must hold the monitor, hence the synchronized block; visible is
                    // read again under it, so a show since the check above is not missed.
                    synchronized (this) {
                        if (!this.visible) {
                            this.wait();
                        }
                    }
                }

                // A second repaint is requested after every pass, including when a hidden wait
                // returns.
                this.repaint();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tests the crosshair against the frame's reference point (tx, ty) = (targetXs +
     * targetHitWidths, targetYs + targetHitHeights). The first test passes when the crosshair's
     * columns reach x from tx + 5 to tx + 7 and its rows cover ty + 6. For frame 0, tx = 122 and
     * ty = 21, so a 10 by 10 crosshair at (120, 20) hits: 120 <= 129, 130 >= 127, 20 <= 27 and 30
     * >= 27.
     */
    private boolean hitsTarget() {
        try {
            if (this.state.aimX <= targetXs[this.state.frameIndex] + this.targetHitWidths[this.state.frameIndex] + 7 && this.state.aimX + this.targetImage.getWidth() >= targetXs[this.state.frameIndex] + this.targetHitWidths[this.state.frameIndex] + 5 && this.state.aimY <= targetYs[this.state.frameIndex] + this.targetHitHeights[this.state.frameIndex] + 6 && this.state.aimY + this.targetImage.getHeight() >= targetYs[this.state.frameIndex] + this.targetHitHeights[this.state.frameIndex] + 6) {
                return true;
            } else if (this.state.aimX > targetXs[this.state.frameIndex] + this.targetHitWidths[this.state.frameIndex]) {
                if (this.state.aimX <= targetXs[this.state.frameIndex] + this.targetHitWidths[this.state.frameIndex] + 2 && this.state.aimY > targetYs[this.state.frameIndex] + this.targetHitHeights[this.state.frameIndex] && this.state.aimY < targetYs[this.state.frameIndex] + this.targetHitHeights[this.state.frameIndex] + 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every caller ORs this with hitsTarget, so a shot counts as a hit when either test passes;
     * only this test depends on flashVisible.
     */
    private boolean hitsFlash() {
        try {
            // Unlike hitsTarget, the crosshair must cover the whole hit rectangle. For frameIndex
            // 0 the rectangle starts at (86+64, 184+6) = (150, 190) and is 7 by 7. So aimX <= 150,
            // aimX + width >= 157, aimY <= 190 and aimY + height >= 197. Any exception, including
            // a null targetImage, counts as a miss, and so does a flash that is not visible.
            return this.state.flashVisible && this.state.aimX <= this.flashXs[this.state.frameIndex] + this.flashHitOffsetX[this.state.frameIndex] && this.state.aimX + this.targetImage.getWidth() >= this.flashXs[this.state.frameIndex] + this.flashHitOffsetX[this.state.frameIndex] + this.flashHitWidths[this.state.frameIndex] && this.state.aimY <= this.flashYs[this.state.frameIndex] + this.flashHitOffsetY[this.state.frameIndex] && this.state.aimY + this.targetImage.getHeight() >= this.flashYs[this.state.frameIndex] + this.flashHitOffsetY[this.state.frameIndex] + this.flashHitHeights[this.state.frameIndex];
        } catch (Exception e) {
            return false;
        }
    }
}
