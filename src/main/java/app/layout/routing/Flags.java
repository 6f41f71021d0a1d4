package app.layout.routing;

/**
 * Always-false flag read by the loops of the layerers.
 */
final class Flags {
    static boolean STOP;
}
