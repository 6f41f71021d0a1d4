package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the path calculator an edge drawing object uses by
 * default.
 */
public class DefaultPathCalculator implements PathCalculator {
}
