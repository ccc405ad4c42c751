import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The state of one game, shared by TheHunter and GameCanvas.
 */
public final class GameState {

    // Held directions, set by the keys and touch regions
    boolean leftPressed, rightPressed, upPressed, downPressed;
    // The crosshair: aimX is aimBaseX plus aimJitter
    int aimX, aimY, aimBaseX, aimJitter;
    // The target's rotation frame, 0 to 15, and frameIndex + 1
    int frameIndex, frameNumber;
    // The shot: bow animation and the arrow's height
    int archerPose, drawTicks, shotCounter, arrowY;
    boolean shotFired, drawingBow, arrowAboveTarget;
    // 1 intro, 2 aiming, 3 drawing the bow, 4 arrow in flight, 5 result
    int phase, introTicks, frameDelay;
    boolean introShowing, flashVisible;
    int arrowsLeft, level, score, highScore;
    boolean paused, muted, resumable, saveFlag, spareFlag, extraFlag;

    /**
     * Stores data as record number id of the store, adding records to a new store until that id
     * exists.
     */
    void writeRecord(RecordStore store, byte[] data, int id) throws RecordStoreException {
        while (store.getNextRecordID() <= id) {
            store.addRecord(data, 0, data.length);
        }
        store.setRecord(id, data, 0, data.length);
    }
}
