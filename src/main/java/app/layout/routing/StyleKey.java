package app.layout.routing;

/**
 * The routing style of a node's edges.
 */
final class StyleKey {
    static final StyleKey DEFAULT = new StyleKey();
}
