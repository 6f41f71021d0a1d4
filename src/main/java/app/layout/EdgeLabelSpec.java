package app.layout;

/**
 * A label of an edge.
 */
public interface EdgeLabelSpec extends LabelPlacement {
}
