package app.graph;

/**
 * A count that stays 0.
 */
public class Counter {
    public static int value;
}
