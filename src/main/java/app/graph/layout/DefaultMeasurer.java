package app.graph.layout;

/**
 * The renderer's own measure: the distance of the node centers.
 */
public class DefaultMeasurer implements Measurer {
}
