package app.layout.routing;

/**
 * A switch a graph holds under Flags.EDGE_KEY: whether the helper nodes of edge groups go to the
 * middle swimlane of their edges.
 */
interface FlagValue {
    boolean enabled();
}
