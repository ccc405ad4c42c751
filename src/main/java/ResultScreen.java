import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen text screen for a game's result, Help and About. It paints its title and a text
 * wrapped to the screen's width; UP and DOWN scroll a text longer than the screen.
 */
public final class ResultScreen extends Canvas {

    private static final String HELP = "Aim with the arrow keys or 2 4 6 8. Shoot with 5, * or the left soft key."
            + " Pause with the right soft key. You have ten arrows: hit the turning target five times to win.";
    private static final String ABOUT = "The Hunter, an archery game. Search for another archer:"
            + " find him by hitting the turning target.";

    public boolean helpMode;
    public boolean aboutMode;
    /**
     * True in Help and About, where the right soft key reads Back; after a game it reads Menu.
     */
    public boolean backEnabled;
    /**
     * The first text line shown.
     */
    int firstLine = 0;
    private String title = "";
    private String message = "";
    private Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int textTop = 40;
    private int textBottom = 200;
    private Command leftSoft;
    private Command rightSoft;
    private CommandListener listener;
    private TheHunter game;

    public ResultScreen(TheHunter g) {
        game = g;
        setFullScreenMode(true);
    }

    public final void setTitle(String newTitle) {
        title = newTitle;
    }

    public final void setMessage(String newMessage) {
        message = newMessage;
    }

    /**
     * Position 0 is the left soft key; any other value sets the right one.
     */
    public final void setCommand(Command cmd, int position) {
        if (position == 0) {
            leftSoft = cmd;
        } else {
            rightSoft = cmd;
        }
    }

    /**
     * Only the soft-key slots drawn by this canvas are changed, and only when cmd is the same
     * instance.
     */
    public final void removeCommand(Command cmd) {
        if (cmd == leftSoft) {
            leftSoft = null;
        } else if (cmd == rightSoft) {
            rightSoft = null;
        }
    }

    public final void setCommandListener(CommandListener l) {
        listener = l;
    }

    /**
     * The right soft key leads to the menu: Back in Help and About, Menu after a game.
     */
    public final void showNotify() {
        setCommand(backEnabled ? game.menu.backCommand : game.menu.menuCommand, 1);
    }

    /**
     * Splits the shown text into lines that fit the screen's width, breaking at spaces.
     */
    private Vector lines() {
        String text = helpMode ? HELP : aboutMode ? ABOUT : message;
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            if (line.length() > 0 && f.stringWidth(line + " " + word) > getWidth() - 20) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        return lines;
    }

    /**
     * @return the largest first line, at which the text's end shows
     */
    private int lastStart() {
        return Math.max(0, lines().size() - (textBottom - textTop) / f.getHeight());
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(250, 210, 130);
        g.fillRect(0, 0, 320, 240);
        g.setColor(90, 45, 12);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString(title, 160, 10, Graphics.TOP | Graphics.HCENTER);
        g.setFont(f);
        Vector lines = lines();
        g.setClip(0, textTop, 320, textBottom - textTop);
        for (int i = firstLine; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 10, textTop + (i - firstLine) * f.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 320, 240);
        if (leftSoft != null) {
            g.drawString(leftSoft.getLabel(), 22, 220, 0);
        }
        if (rightSoft != null) {
            g.drawString(rightSoft.getLabel(), 266, 220, 0);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                if (firstLine > 0) {
                    firstLine--;
                }
                break;
            case DOWN:
                if (firstLine < lastStart()) {
                    firstLine++;
                }
                break;
        }
        Command cmd = null;
        if (keyCode == -6 || keyCode == KEY_STAR) {
            cmd = leftSoft;
        } else if (keyCode == -7 || keyCode == KEY_POUND) {
            cmd = rightSoft;
        }
        if (cmd != null && listener != null) {
            listener.commandAction(cmd, this);
        }
        repaint();
    }
}
