/*
 * Starts TheHunter in the MicroEmulator headless runner on a 320 x 240 device with an in-memory
 * record store. It also gives the tests ways to wait on the MIDlet and to read its private fields.
 * start and newGame return only once the menu, or the game at aiming, is showing; stop exits the
 * MIDlet through its own Exit command.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs TheHunter in the emulator, headless, and waits on what it shows.
 */
final class Phone {

    static TheHunter start() {
        Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "TheHunter"});
        TheHunter hunter = (TheHunter) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> shown(hunter) == hunter.menu);
        return hunter;
    }

    /**
     * Starts TheHunter and selects New Game, up to aiming.
     */
    static TheHunter newGame() {
        TheHunter hunter = start();
        // -6 is the left soft key, which selects the current item: New Game, at index 0, at start.
        hunter.menu.keyPressed(-6);
        waitFor(() -> shown(hunter) == hunter.canvas && hunter.canvas.readyToShoot && field(hunter.canvas, "rightCommand") != null);
        return hunter;
    }

    static void stop(TheHunter hunter) {
        // Skipped when a test has already ended the MIDlet, as the Exit tests do.
        if (MIDletBridge.getCurrentMIDlet() == hunter) {
            hunter.commandAction(hunter.menu.exitCommand, hunter.menu);
        }
    }

    static Displayable shown(TheHunter hunter) {
        return Display.getDisplay(hunter).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Polls every millisecond and fails the test with "timed out" after 20 seconds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
