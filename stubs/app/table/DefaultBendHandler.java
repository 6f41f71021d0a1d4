package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the bend handler an edge drawing object uses by default.
 */
public class DefaultBendHandler implements BendHandler {
}
