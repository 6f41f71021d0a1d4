/*
 * Gives each node a lane index and reorders layers so that lane indices ascend within each layer.
 * buildLayers must run first: it gathers the lanes of all nodes, sorts them and numbers them so
 * that equal lanes share an index. It also keeps the distinct lanes for getLayer and sets
 * initialized. Until then assignLayers does nothing. Once enabled, it checks each layer and sorts
 * any out-of-order one with a LayerOrderComparator that reads the same index array.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import java.util.ArrayList;
import java.util.List;

class LayerAssigner {
    /**
     * Set only when buildLayers found at least one lane.
     */
    private boolean initialized = false;
    /**
     * Distinct lanes stored at their computed index. It stays null when no node has a lane.
     */
    private BaseNode[] layersByIndex = null;

    public LayerAssigner() {
    }

    // Reorders the nodes of every layer whose lane indices are out of order.
    public void assignLayers(AbstractGraphLayouter abstractGraphLayouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap) {
        boolean z = LayoutContext.DEBUG;
        if (this.initialized) {
            // Indexed by node index, holding -1 for nodes without a lane. The comparator shares
            // this array, so the fill-in below changes the keys it sorts by.
            int[] laneIndices = new int[abstractGraphLayouter.nodeCount()];
            LayerOrderComparator layerOrderComparator = new LayerOrderComparator(this, laneIndices);
            app.graph.NodeCursor cursor = abstractGraphLayouter.nodes();
            while (cursor.ok()) {
                app.graph.Node node = cursor.node();
                BaseNode lane = edgeInfoMap.getNodeData(node).getBaseNode();
                laneIndices[node.index()] = lane == null ? -1 : lane.getComputedIndex();
                cursor.next();
                if (z) {
                    break;
                }
            }
            // One buffer serves all layers and is replaced only when a layer has more nodes than
            // it can hold.
            app.graph.Node[] nodes = null;
            for (int i2 = 0; i2 < nodeTable.size(); i2++) {
                LayoutState layer = nodeTable.getLayer(i2);
                int previous = -1;
                boolean sorted = true;
                for (app.graph.ClusterId cell = layer.getNodes().firstCell(); cell != null; cell = cell.next()) {
                    int nodeIndex = ((app.graph.Node) cell.getValue()).index();
                    // Nodes without a lane are skipped by the check. Lanes 0, -1, 0, 2 count as
                    // sorted, while 0, 2, 1 stop at 1.
                    if (laneIndices[nodeIndex] >= 0) {
                        if (laneIndices[nodeIndex] < previous) {
                            sorted = false;
                            break;
                        }
                        previous = laneIndices[nodeIndex];
                    }
                }
                if (!sorted) {
                    int currentLane = -1;
                    if (nodes == null || nodes.length < layer.getNodes().size()) {
                        nodes = new app.graph.Node[layer.getNodes().size()];
                    }
                    int count = 0;
                    for (app.graph.ClusterId cell = layer.getNodes().firstCell(); cell != null; cell = cell.next()) {
                        app.graph.Node node = (app.graph.Node) cell.getValue();
                        int nodeIndex = node.index();
                        int laneIndex = laneIndices[nodeIndex];
                        NodeData data = edgeInfoMap.getNodeData(node);
                        if (laneIndex < 0) {
                            // nodes without a lane stay in the lane of the nodes before them
                            laneIndices[nodeIndex] = currentLane;
                        } else if (data.getType() == 12) {
                            currentLane = laneIndex;
                        } else {
                            currentLane = Math.max(currentLane, laneIndex);
                        }
                        nodes[count] = node;
                        count++;
                    }
                    // Only the first count entries are sorted, because the buffer may be longer
                    // from an earlier layer.
                    app.util.IntCompare.sort(nodes, 0, count, layerOrderComparator);
                    int i5 = 0;
                    // The sorted nodes are written back into the existing cells in order, so the
                    // list keeps its cells and its size.
                    for (app.graph.ClusterId cell = layer.getNodes().firstCell(); cell != null; cell = cell.next()) {
                        cell.setValue(nodes[i5]);
                        i5++;
                    }
                    layer.setNodes(layer.getNodes());
                }
            }
        }
    }

    // Collects the lanes used by the nodes and numbers the distinct ones in ascending order.
    public void buildLayers(AbstractGraphLayouter abstractGraphLayouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap) {
        boolean z = LayoutContext.DEBUG;
        List list = new ArrayList();
        for (int i2 = 0; i2 < nodeTable.size(); i2++) {
            LayoutState layer = nodeTable.getLayer(i2);
            for (app.graph.ClusterId cell = layer.getNodes().firstCell(); cell != null; cell = cell.next()) {
                BaseNode lane = edgeInfoMap.getNodeData((app.graph.Node) cell.getValue()).getBaseNode();
                if (lane != null) {
                    list.add(lane);
                }
            }
            if (z) {
                break;
            }
        }
        if (list.size() > 0) {
            BaseNode[] baseNodeArr = new BaseNode[list.size()];
            this.initialized = true;
            // The numbering below expects equal lanes to sit next to each other in ascending
            // compareTo order.
            app.util.IntCompare.sort(list, (app.util.SortComparator) null);
            BaseNode previous = (BaseNode) list.get(0);
            baseNodeArr[0] = previous;
            previous.setComputedIndex(0);
            int i4 = 0;
            // A new index starts only when a lane compares greater than the one before it. Sorted
            // lanes A, A, B, C, C get 0, 0, 1, 2, 2, and the array holds A, B, C at positions 0 to
            // 2.
            for (int i5 = 1; i5 < list.size(); i5++) {
                BaseNode current = (BaseNode) list.get(i5);
                if (current.compareTo(previous) > 0) {
                    i4++;
                    baseNodeArr[i4] = current;
                }
                current.setComputedIndex(i4);
                previous = current;
            }
            // Trims the array to the distinct lanes, i4 + 1 of them.
            this.layersByIndex = new BaseNode[i4 + 1];
            System.arraycopy(baseNodeArr, 0, this.layersByIndex, 0, this.layersByIndex.length);
        }
    }

    BaseNode getLayer(int i2) {
        // Before any lane has been found, or for an index outside the stored range, no lane is
        // returned.
        if (this.layersByIndex == null || i2 < 0 || i2 >= this.layersByIndex.length) {
            return null;
        }
        return this.layersByIndex[i2];
    }
}
