package app.layout3;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.routing.EdgeInfoMap;
import app.layout.routing.NodeTable;
import app.layout.routing.RoutingPass;

/**
 * The node placement phase of the layered layout. Layers are stacked top to bottom, the nodes of
 * a layer centred on one y. Within a layer the nodes keep their order and their distance; sweeps
 * down and up the layers move each node towards the mean x of its neighbours in the layer before
 * (after), which also straightens long edges through their bend nodes. Given the routing passes
 * of the layered layout, two neighbours in a layer lie at least the distance its node pass
 * measures apart, and two layers at least the distance its layer pass measures for nodes facing
 * each other.
 */
public class MedianPlacement implements LayoutPhase {
    private static final int SWEEPS = 8;

    private double nodeDistance = 20;
    private double layerDistance = 40;
    private double edgeDistance = 10;
    private RoutingPass nodeDistances;
    private RoutingPass layerDistances;
    private NodeTable table;
    private EdgeInfoMap infos;

    public void setNodeMap(Callback nodeMap) {
    }

    public void setMinimumNodeDistance(double distance) {
        this.nodeDistance = distance;
    }

    public void setMinimumLayerDistance(double distance) {
        this.layerDistance = distance;
    }

    /** The distance between any two nodes: node and edge distance at once. */
    public void setMinimumDistance(double distance) {
        this.nodeDistance = distance;
        this.edgeDistance = distance;
    }

    /** The distance next to a node without size (an edge passing through the layer). */
    public void setMinimumEdgeDistance(double distance) {
        this.edgeDistance = distance;
    }

    /**
     * The passes that measure the distances of neighbours in a layer and of layers, on the layers
     * and node data of the layered layout, whose nodes the placement gets; null: none.
     */
    public void setRoutingPasses(RoutingPass nodeDistances, RoutingPass layerDistances, NodeTable table, EdgeInfoMap infos) {
        this.nodeDistances = nodeDistances;
        this.layerDistances = layerDistances;
        this.table = table;
        this.infos = infos;
    }

    public void layout(AbstractGraphLayouter graph, NodeList2[] layers, BoolMap layerID) {
        Node[][] order = new Node[layers.length][];
        for (int i = 0; i < layers.length; i++) {
            order[i] = layers[i].toNodeArray();
        }
        double[] x = new double[graph.nodeIndexBound()];
        for (int i = 0; i < order.length; i++) {
            place(graph, order[i], new double[order[i].length], x);
        }
        for (int sweep = 0; sweep < SWEEPS; sweep++) {
            boolean down = sweep % 2 == 0;
            for (int k = 1; k < order.length; k++) {
                int i = down ? k : order.length - 1 - k;
                Node[] layer = order[i];
                double[] wanted = new double[layer.length];
                for (int j = 0; j < layer.length; j++) {
                    wanted[j] = meanOfNeighbours(layer[j], down, x, layerID, i);
                }
                place(graph, layer, wanted, x);
            }
        }
        double left = Double.MAX_VALUE;
        for (int i = 0; i < order.length; i++) {
            if (order[i].length > 0) {
                left = Math.min(left, x[order[i][0].index()] - graph.getNodeWidth(order[i][0]) / 2);
            }
        }
        for (int i = 0; i < order.length; i++) {
            for (int j = 0; j < order[i].length; j++) {
                graph.setNodeCenterXY(order[i][j], x[order[i][j].index()] - left, 0);
            }
        }
        double y = 0;
        for (int i = 0; i < order.length; i++) {
            double height = 0;
            for (int j = 0; j < order[i].length; j++) {
                height = Math.max(height, graph.getNodeHeight(order[i][j]));
            }
            for (int j = 0; j < order[i].length; j++) {
                graph.setNodeCenterXY(order[i][j], x[order[i][j].index()] - left, y + height / 2);
            }
            y += height + (i + 1 < order.length ? layerGap(graph, i, order[i], order[i + 1]) : 0);
        }
    }

    /**
     * The distance of layer i to the next: the layer distance, or where the layer pass measures
     * room for the edges between a node of the one and a node of the other, that room and the edge
     * distance.
     */
    private double layerGap(AbstractGraphLayouter graph, int i, Node[] upper, Node[] lower) {
        double gap = layerDistance;
        for (int j = 0; layerDistances != null && j < upper.length; j++) {
            for (int k = 0; k < lower.length; k++) {
                if (infos.getNodeData(upper[j]) != null && infos.getNodeData(lower[k]) != null) {
                    double room = layerDistances.measureRoute(graph, table.getNode(i), infos, upper[j], lower[k]);
                    gap = Math.max(gap, room > 0 ? room + edgeDistance : 0);
                }
            }
        }
        return gap;
    }

    /** The mean x of the neighbours in the layer above (down) or below, or the node's own x. */
    private static double meanOfNeighbours(Node v, boolean down, double[] x, BoolMap layerID, int layer) {
        double sum = 0;
        int count = 0;
        for (NodeCursor nc = v.neighbors(); nc.ok(); nc.next()) {
            if (layerID.getInt(nc.node()) == (down ? layer - 1 : layer + 1)) {
                sum += x[nc.node().index()];
                count++;
            }
        }
        return count == 0 ? x[v.index()] : sum / count;
    }

    /**
     * Gives the nodes of a layer the x closest to the wanted ones that keeps their order and
     * distances: the mean of the placement pushed to the right and the one pushed to the left.
     * Two nodes with size keep the node distance also where nodes without size (edges) lie between.
     */
    private void place(AbstractGraphLayouter graph, Node[] layer, double[] wanted, double[] x) {
        int n = layer.length;
        double[] right = new double[n];
        double[] left = new double[n];
        for (int j = 0, k = -1; j < n; j++) {
            right[j] = j == 0 ? wanted[j] : Math.max(wanted[j], right[j - 1] + gap(graph, layer[j - 1], layer[j]));
            if (graph.getNodeWidth(layer[j]) > 0) {
                right[j] = k < 0 ? right[j] : Math.max(right[j], right[k] + span(graph, layer[k], layer[j]));
                k = j;
            }
        }
        for (int j = n - 1, k = -1; j >= 0; j--) {
            left[j] = j == n - 1 ? wanted[j] : Math.min(wanted[j], left[j + 1] - gap(graph, layer[j], layer[j + 1]));
            if (graph.getNodeWidth(layer[j]) > 0) {
                left[j] = k < 0 ? left[j] : Math.min(left[j], left[k] - span(graph, layer[j], layer[k]));
                k = j;
            }
        }
        for (int j = 0; j < n; j++) {
            x[layer[j].index()] = (right[j] + left[j]) / 2;
        }
    }

    /** The distance between the centres of two nodes with size: their half widths and the node distance. */
    private double span(AbstractGraphLayouter graph, Node a, Node b) {
        return graph.getNodeWidth(a) / 2 + graph.getNodeWidth(b) / 2 + nodeDistance;
    }

    /**
     * The distance between the centres of two neighbours in a layer: the node (edge) distance
     * between their boxes, or more where the node pass measures more or where edges routed round
     * them need room and the edge distance between them.
     */
    private double gap(AbstractGraphLayouter graph, Node a, Node b) {
        double wa = graph.getNodeWidth(a);
        double wb = graph.getNodeWidth(b);
        double distance = wa == 0 || wb == 0 ? edgeDistance : nodeDistance;
        if (nodeDistances != null && infos.getNodeData(a) != null && infos.getNodeData(b) != null) {
            distance = Math.max(distance, nodeDistances.measureRoute(graph, null, infos, a, b));
        }
        // the edges routed round the nodes (their borders, node-local) that reach into the gap
        app.geom.Bounds right = infos == null || infos.getNodeData(a) == null ? null : infos.getNodeData(a).getBorder(0);
        app.geom.Bounds left = infos == null || infos.getNodeData(b) == null ? null : infos.getNodeData(b).getBorder(2);
        double room = (right == null ? 0 : right.getMaxValue() - wa) + (left == null ? 0 : -left.getMinValue());
        distance = Math.max(distance, room > 0 ? room + edgeDistance : 0);
        return wa / 2 + wb / 2 + distance;
    }
}
