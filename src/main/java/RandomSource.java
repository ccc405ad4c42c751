import java.util.Random;

/**
 * Random numbers for the game, such as the crosshair's jitter.
 */
public final class RandomSource {

    private Random random = new Random();

    /**
     * @return a random int from min to max, both included
     */
    int nextInRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
