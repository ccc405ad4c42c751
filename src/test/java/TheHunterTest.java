/*
 * Checks the menu, Help, About, Exit and the result screen's scrolling through key codes and taps.
 * Each test gets a MIDlet freshly started by Phone.start and exits it afterwards. The key codes
 * are -1 UP, -2 DOWN, -6 and -7 the left and right soft keys, 42 star and 35 pound.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, the menu, Help, About, Exit and the result screen's scrolling.
 */
public class TheHunterTest {

    private TheHunter hunter;

    @Before
    public void start() {
        hunter = Phone.start();
    }

    @After
    public void stop() {
        Phone.stop(hunter);
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        assertEquals(5, hunter.menu.itemCount);
        assertSame(hunter.menu.selectCommand, Phone.field(hunter.menu, "leftSoft"));
        assertSame(hunter.menu.exitCommand, Phone.field(hunter.menu, "rightSoft"));
    }

    @Test
    public void upFromTheFirstItemSelectsTheLast() {
        // From index 0, UP is expected to wrap to index 4, the last of the five items.
        hunter.menu.keyPressed(-1);
        assertEquals(4, hunter.menu.selectedIndex);
    }

    @Test
    public void helpAndAboutShowTheirTextAndBackReturnsToTheMenu() {
        // Two DOWN presses reach Help at index 2.
        hunter.menu.keyPressed(-2);
        hunter.menu.keyPressed(-2);
        hunter.menu.keyPressed(-6);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen);
        assertTrue(hunter.resultScreen.helpMode && hunter.resultScreen.backEnabled);
        // This Back comes from the result screen, not the menu, so commandAction returns to the
        // menu instead of to the game.
        hunter.resultScreen.keyPressed(-7);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);

        // Help stays selected, so one DOWN reaches About; star is expected to select just as the
        // left soft key does.
        hunter.menu.keyPressed(-2);
        hunter.menu.keyPressed(42);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen);
        assertTrue(hunter.resultScreen.aboutMode && !hunter.resultScreen.helpMode);
        // ResultScreen maps pound to the right soft key, here Back.
        hunter.resultScreen.keyPressed(35);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);
    }

    @Test
    public void aTapOnARowSelectsIt() {
        // The tap at y 200 is expected to pick row 2, Help, and open it at once.
        hunter.menu.pointerPressed(100, 200);
        assertEquals(2, hunter.menu.selectedIndex);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen && hunter.resultScreen.helpMode);
    }

    @Test
    public void removeItemRemovesTheItemAtItsIndex() throws Exception {
        hunter.menu.removeItem(2);
        // This array reference is taken before the later changes, so checking items[19] on it
        // expects removeItem to clear the slot in that same array.
        String[] items = (String[]) Phone.field(hunter.menu, "items");
        assertEquals(4, hunter.menu.itemCount);
        assertEquals("New Game Sound About Exit", items[0] + " " + items[1] + " " + items[2] + " " + items[3]);

        // A full menu of 20 items loses its last item too.
        while (hunter.menu.itemCount < 20) {
            hunter.menu.addItem("Row");
        }
        // Twenty items fill the menu; removing index 19 tests the last slot, where no item shifts
        // down.
        hunter.menu.removeItem(19);
        assertEquals(19, hunter.menu.itemCount);
        assertEquals(null, items[19]);
    }

    @Test
    public void exitItemEndsTheMidlet() {
        hunter.menu.keyPressed(-1);
        hunter.menu.keyPressed(-6);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != hunter);
    }

    @Test
    public void rightSoftKeyOnTheMenuExits() {
        hunter.menu.keyPressed(-7);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != hunter);
    }

    @Test
    public void longTextScrollsAndStopsAtItsEnds() {
        StringBuffer text = new StringBuffer();
        // 200 words are meant to wrap into more lines than fit in the 160 pixels between textTop
        // 40 and textBottom 200.
        for (int i = 0; i < 200; i++) {
            text.append("word ");
        }
        hunter.resultScreen.setMessage(text.toString());
        hunter.switchScreen(1);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen);
        // DOWN stops at lastStart, the line count minus 160 divided by the font height; 100
        // presses are expected to reach it.
        for (int i = 0; i < 100; i++) {
            hunter.resultScreen.keyPressed(-2);
        }
        int last = hunter.resultScreen.firstLine;
        assertTrue(last > 0);
        hunter.resultScreen.keyPressed(-2);
        assertEquals(last, hunter.resultScreen.firstLine);
        // This makes last + 1 UP presses, one more than needed, so the floor at 0 is checked too.
        for (int i = 0; i <= last; i++) {
            hunter.resultScreen.keyPressed(-1);
        }
        assertEquals(0, hunter.resultScreen.firstLine);
    }
}
