package app.util;

import java.util.Random;

/**
 * A random source that gives the same sequence for the same seed, so a layout can be repeated.
 */
public class SeededRandom extends Random {
    public SeededRandom(long seed) {
        super(seed);
    }

    /** A number between a (included) and b (excluded). */
    public double uniform(double a, double b) {
        return a + (b - a) * nextDouble();
    }
}
