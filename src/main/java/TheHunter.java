import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.control.ToneControl;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it builds the menu, the game and the result screen, and moves between them.
 */
public final class TheHunter extends MIDlet implements CommandListener {

    Display display;
    GameState state;
    GameCanvas canvas;
    MenuScreen menu;
    ResultScreen resultScreen;
    Command leftGameCommand = new Command("Shoot", Command.OK, 1);
    Command rightGameCommand = new Command("Pause", Command.EXIT, 2);
    /**
     * Set when a game starts; GameCanvas clears it when the game ends.
     */
    boolean resultPending;

    /**
     * Builds the screens on the first call and shows the menu.
     */
    protected void startApp() {
        if (menu != null) {
            return;
        }
        display = Display.getDisplay(this);
        state = new GameState();
        canvas = new GameCanvas(this, state, display);
        menu = new MenuScreen(this, "The Hunter");
        menu.addItem("New Game");
        menu.addItem("Sound");
        menu.addItem("Help");
        menu.addItem("About");
        menu.addItem("Exit");
        menu.setCommand(menu.selectCommand, 0);
        menu.setCommand(menu.exitCommand, 1);
        resultScreen = new ResultScreen(this);
        menu.setCommandListener(this);
        canvas.setCommandListener(this);
        resultScreen.setCommandListener(this);
        switchScreen(0);
    }

    /**
     * Nothing to do here: GameCanvas.hideNotify pauses the game.
     */
    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        menu.releaseImages();
    }

    /**
     * Called on every menu paint: the right soft key is Back while a started game is paused, Exit
     * otherwise.
     */
    void refresh() {
        menu.setCommand(resultPending && state.paused ? menu.backCommand : menu.exitCommand, 1);
    }

    /**
     * Shows screen n: 0 the menu, 1 the result screen, 2 the game.
     */
    void switchScreen(int n) {
        if (n == 0) {
            display.setCurrent(menu);
        } else if (n == 1) {
            display.setCurrent(resultScreen);
        } else {
            display.setCurrent(canvas);
        }
    }

    /**
     * Plays sound n as a short tone.
     */
    void playSound(int n) {
        try {
            Manager.playTone(ToneControl.C4 + n, 100, 80);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == menu.selectCommand) {
            switch (menu.selectedIndex) {
                case 0: // New Game
                    canvas.initGame();
                    canvas.finished = false;
                    resultPending = true;
                    switchScreen(2);
                    break;
                case 1: // Sound
                    state.muted = !state.muted;
                    break;
                case 2: // Help
                case 3: // About
                    resultScreen.helpMode = menu.selectedIndex == 2;
                    resultScreen.aboutMode = menu.selectedIndex == 3;
                    resultScreen.backEnabled = true;
                    resultScreen.setTitle(resultScreen.helpMode ? "Help" : "About");
                    switchScreen(1);
                    break;
                case 4: // Exit
                    exit();
                    break;
            }
        } else if (c == menu.exitCommand) {
            exit();
        } else if (c == menu.backCommand && d == menu) {
            switchScreen(2);
        } else if (c == menu.backCommand || c == menu.menuCommand || c == menu.pauseCommand || c == rightGameCommand) {
            switchScreen(0);
        }
    }

    private void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
