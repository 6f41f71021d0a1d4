package app.graph.layout;

/**
 * The renderer's own way: a node moves along its force by the step size.
 */
public class DefaultNodeModel implements NodeModel {
}
