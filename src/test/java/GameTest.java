/*
 * Drives a real game in the emulator through the Phone helpers, then checks GameState fields, the
 * screen shown and GameCanvas fields after each step. Each test starts at aiming with a fresh
 * MIDlet from Phone.newGame and exits it afterwards. Most tests set GameState fields to build a
 * case, press keys or tap the canvas, and then poll with Phone.waitFor, because the game moves on
 * its own thread. The hit-box test halts that thread with a pause first, so it can call recordShot
 * directly without the thread changing the same fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A game played from the menu: aiming, shots, game over, win, pause, sound and saving.
 */
public class GameTest {

    private TheHunter hunter;

    @Before
    public void start() {
        hunter = Phone.newGame();
    }

    @After
    public void stop() {
        Phone.stop(hunter);
    }

    /**
     * Shoots with 5 just after the target has turned to frame 0. At aimY 20 the crosshair (115 plus
     * jitter) covers frame 0's hit point; at the start's aimY 175 it misses every frame.
     */
    private void shootOnFrameZero() {
        // Waiting for a frame other than 0 first means the shot lands as frame 0 begins, not at
        // the end of a frame 0 that was already showing.
        Phone.waitFor(() -> hunter.state.frameIndex != 0);
        Phone.waitFor(() -> hunter.state.frameIndex == 0);
        hunter.canvas.keyPressed(53);
    }

    private void waitForAiming() {
        Phone.waitFor(() -> hunter.state.phase == 2 && !hunter.state.shotFired);
    }

    private void waitTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            int frame = hunter.state.frameIndex;
            // A tick is counted as one change of frameIndex, so the loop returns only after the
            // target has turned that many times.
            Phone.waitFor(() -> hunter.state.frameIndex != frame);
        }
    }

    @Test
    public void newGameReachesAimingWithTenArrowsOnLevelOne() {
        assertSame(hunter.canvas, Phone.shown(hunter));
        assertEquals(10, hunter.state.arrowsLeft);
        assertEquals(1, hunter.state.level);
        assertEquals(0, hunter.state.score);
    }

    @Test
    public void aHitScoresAndRaisesTheLevelWithoutCostingAnArrow() {
        hunter.state.aimY = 20;
        shootOnFrameZero();
        hunter.canvas.keyPressed(53);
        // 1100 is the expected points for one hit starting from a score of 0, and the level goes
        // from 1 to 2.
        assertEquals(1100, hunter.state.score);
        assertEquals(2, hunter.state.level);
        waitForAiming();
        assertEquals(10, hunter.state.arrowsLeft);
        // Back at aiming, the crosshair height is expected to return to the start's 175, not the
        // 20 set for the shot, with the flash hidden.
        assertEquals(175, hunter.state.aimY);
        assertFalse(hunter.state.flashVisible);
    }

    @Test
    public void aMissCostsAnArrowAndReturnsToAiming() {
        shootOnFrameZero();
        waitForAiming();
        assertEquals(9, hunter.state.arrowsLeft);
        assertEquals(0, hunter.state.score);
        assertEquals(1, hunter.state.level);

        // A tap on the drawn Shoot button (0, 205) shoots too.
        Phone.waitFor(() -> hunter.canvas.readyToShoot);
        hunter.canvas.pointerPressed(30, 220);
        // The count drops from 9 to 8 only if the tap fired a shot.
        Phone.waitFor(() -> hunter.state.arrowsLeft == 8);
    }

    @Test
    public void theLastArrowMissedShowsTheScoreAndMenuLeadsToANewGame() throws Exception {
        // With one arrow left, a miss is expected to end the game.
        hunter.state.arrowsLeft = 1;
        shootOnFrameZero();
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen);
        assertEquals("SCORE  0", Phone.field(hunter.resultScreen, "title"));
        assertTrue(((String) Phone.field(hunter.resultScreen, "message")).endsWith("match up to the potential of Arjuna."));
        // resultPending is cleared and backEnabled is false, so ResultScreen.showNotify puts
        // menuCommand on the right soft key, which is checked next.
        assertTrue(hunter.canvas.finished && !hunter.resultPending && !hunter.resultScreen.backEnabled);
        assertSame(hunter.menu.menuCommand, Phone.field(hunter.resultScreen, "rightSoft"));

        // -7 is the right soft key, so Menu reaches TheHunter.commandAction, and menuCommand shows
        // the menu.
        hunter.resultScreen.keyPressed(-7);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);
        // The key reads Exit and not Back, because TheHunter.refresh offers Back only while
        // resultPending is set and the game is paused.
        Phone.waitFor(() -> Phone.field(hunter.menu, "rightSoft") == hunter.menu.exitCommand);
        // -6 is the left soft key; New Game is expected to be the selected item, so a fresh game
        // starts with all ten arrows.
        hunter.menu.keyPressed(-6);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.canvas && hunter.state.phase == 2);
        assertEquals(10, hunter.state.arrowsLeft);
        assertFalse(hunter.canvas.finished);
    }

    @Test
    public void theFifthHitShowsTheWinMessage() throws Exception {
        // Level 5 with 4400 points sets up the fifth hit; adding 1100 gives the 5500 in the title.
        // This title's case differs from the loss title "SCORE  0", and both are matched exactly.
        hunter.state.level = 5;
        hunter.state.score = 4400;
        hunter.state.aimY = 20;
        shootOnFrameZero();
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.resultScreen);
        assertEquals("Score  5500", Phone.field(hunter.resultScreen, "title"));
        assertTrue(((String) Phone.field(hunter.resultScreen, "message")).endsWith("Here you have shown the real Arjuna in you."));
        assertTrue(hunter.canvas.finished && !hunter.resultPending);
    }

    @Test
    public void pauseShowsTheMenuWithBackAndBackResumesTheGame() {
        // -1 is UP; holding it raises the crosshair from 175 until aimY is at most 150.
        hunter.canvas.keyPressed(-1);
        Phone.waitFor(() -> hunter.state.aimY <= 150);
        hunter.canvas.keyReleased(-1);
        // One more tick lets a move already under way finish before the height is recorded.
        waitTicks(1);
        int aimY = hunter.state.aimY;

        // The right soft key pauses the game. The menu then offers Back, because resultPending is
        // set and state.paused is true.
        hunter.canvas.keyPressed(-7);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);
        Phone.waitFor(() -> Phone.field(hunter.menu, "rightSoft") == hunter.menu.backCommand);
        assertTrue(hunter.state.paused);
        // Back pressed on the menu itself is the case that TheHunter.commandAction sends to the
        // game screen instead of the menu.
        hunter.menu.keyPressed(-7);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.canvas);
        // Two ticks with no key held must leave the aim where the pause found it and must not use
        // an arrow.
        waitTicks(2);
        assertEquals(aimY, hunter.state.aimY);
        assertEquals(10, hunter.state.arrowsLeft);
        assertEquals(2, hunter.state.phase);
        assertFalse(hunter.state.paused);

        // A tap on the drawn Pause button (200, 205) pauses too.
        hunter.canvas.pointerPressed(260, 220);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);
    }

    @Test
    public void theSoundItemTurnsSoundOffAndOn() {
        hunter.canvas.keyPressed(-7);
        Phone.waitFor(() -> Phone.shown(hunter) == hunter.menu);
        // DOWN moves from New Game to Sound, and the left soft key toggles state.muted through
        // commandAction.
        hunter.menu.keyPressed(-2);
        hunter.menu.keyPressed(-6);
        Phone.waitFor(() -> hunter.state.muted);
        // The second select is sent only after the menu's animState is 0 again.
        Phone.waitFor(() -> (Integer) Phone.field(hunter.menu, "animState") == 0);
        hunter.menu.keyPressed(-6);
        Phone.waitFor(() -> !hunter.state.muted);
    }

    @Test
    public void saveGameWritesTheFlagIntoRecordThree() throws Exception {
        hunter.canvas.saveGame();
        RecordStore store = RecordStore.openRecordStore("Arjun", false);
        // GameState.writeRecord adds records until the next id passes the wanted one, so writing
        // id 3 into an empty in-memory store leaves exactly ids 1 to 3.
        assertEquals(3, store.getNumRecords());
        assertArrayEquals(new byte[] {0}, store.getRecord(3));
        store.closeRecordStore();
    }

    /**
     * Pauses the game and waits until its thread rests, so that the test alone moves the aim.
     */
    private void pauseAndHold() throws Exception {
        hunter.canvas.keyPressed(-7);
        // gameThread is private, so Phone.field reads it by reflection. WAITING means the thread
        // is parked, so it does not change the fields that hits sets.
        Thread game = (Thread) Phone.field(hunter.canvas, "gameThread");
        Phone.waitFor(() -> game.getState() == Thread.State.WAITING);
    }

    /**
     * @return whether a shot at (x, y) on frame 0 scores, through GameCanvas.recordShot
     */
    private boolean hits(int x, int y) {
        hunter.state.frameIndex = 0;
        hunter.state.aimX = x;
        hunter.state.aimY = y;
        hunter.state.level = 1;
        // The level is reset to 1 before each shot, so a hit shows as level 2 and each call does
        // not depend on the one before.
        hunter.canvas.recordShot();
        return hunter.state.level == 2;
    }

    @Test
    public void targetAndFlashHitOnTheirBoxAndMissJustOffIt() throws Exception {
        pauseAndHold();
        // Frame 0's target point is (127 to 129, 27) for the 15 x 15 crosshair.
        assertTrue(hits(112, 12) && hits(129, 27));
        // The expected span is aimX 112 to 129 and aimY 12 to 27. 112 plus 15 reaches the point's
        // left end at 127, and 129 is its right end. Each miss is one pixel past an edge.
        assertFalse(hits(111, 20) || hits(130, 20) || hits(120, 11) || hits(120, 28));
        // Frame 0's flash box is 7 x 7 at (150, 190); the crosshair must cover it whole.
        hunter.state.flashVisible = true;
        // Here aimX must lie from 142 to 150: 142 plus 15 is 157, the box's right edge (150 plus
        // 7), so the box fits inside the crosshair. The y range, 182 to 190, works the same way.
        assertTrue(hits(142, 182) && hits(150, 190));
        assertFalse(hits(141, 186) || hits(151, 186) || hits(146, 181) || hits(146, 191));
    }

    @Test
    public void theAimMovesByKeysAndTouchAndStopsAtItsBounds() {
        // 54 is the 6 key, which moves right; after release, two more ticks must leave aimBaseX
        // unchanged.
        hunter.canvas.keyPressed(54);
        Phone.waitFor(() -> hunter.state.aimBaseX >= 140);
        hunter.canvas.keyReleased(54);
        waitTicks(1);
        int stopped = hunter.state.aimBaseX;
        waitTicks(2);
        assertEquals(stopped, hunter.state.aimBaseX);

        // Starting from 310, holding -4 (right) is expected to stop at 325 and stay there.
        hunter.state.aimBaseX = 310;
        hunter.canvas.keyPressed(-4);
        Phone.waitFor(() -> hunter.state.aimBaseX == 325);
        waitTicks(2);
        assertEquals(325, hunter.state.aimBaseX);
        hunter.canvas.keyReleased(-4);

        hunter.state.aimBaseX = 20;
        // The 4 key (52) moves left and stops at 5.
        hunter.canvas.keyPressed(52);
        Phone.waitFor(() -> hunter.state.aimBaseX == 5);
        hunter.canvas.keyReleased(52);

        hunter.state.aimY = 230;
        // The 8 key (56) moves down, with 245 as the expected limit for aimY.
        hunter.canvas.keyPressed(56);
        Phone.waitFor(() -> hunter.state.aimY == 245);
        hunter.canvas.keyReleased(56);

        hunter.state.aimY = 20;
        // A touch held at (120, 80) raises the aim. From 20 it stops at 5, the same limit the 4
        // key reached for x, and stays there.
        hunter.canvas.pointerPressed(120, 80);
        Phone.waitFor(() -> hunter.state.aimY == 5);
        waitTicks(2);
        assertEquals(5, hunter.state.aimY);
        hunter.canvas.pointerReleased(120, 80);
    }
}
