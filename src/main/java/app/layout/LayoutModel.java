package app.layout;

/**
 * The layout of a graph: the box of each node, the path of each edge and their labels.
 */
public interface LayoutModel {
    NodeBox nodeBoxOf(Object node);

    default NodeBox getNodeLayout(app.graph.Node node) {
        return nodeBoxOf(node);
    }

    EdgePath edgePathOf(Object edge);

    LabelModelProvider[] nodeEdgesOf(Object node);

    EdgeLabelSpec[] edgeNodesOf(Object edge);
}
