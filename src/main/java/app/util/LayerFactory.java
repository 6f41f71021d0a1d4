package app.util;

/**
 * The copy factory of a layout graph.
 */
public interface LayerFactory extends GraphCopyFactory {
}
