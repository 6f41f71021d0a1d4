package app.layout;

/**
 * The model of a node label: where around its node a node label may be placed.
 */
public interface NodeLabelStrategy {
}
