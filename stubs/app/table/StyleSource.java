package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the configuration a label drawing object takes its
 * style from.
 */
public interface StyleSource {
}
