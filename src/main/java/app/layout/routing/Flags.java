package app.layout.routing;

/**
 * Always-false flag read by the loops of the layerers.
 */
final class Flags {
    static boolean STOP;

    /** Graph key: the FlagValue that puts the helper nodes of edge groups in the middle swimlane. */
    static final Object EDGE_KEY = "app.layout.routing.Flags.EDGE_KEY";
}
