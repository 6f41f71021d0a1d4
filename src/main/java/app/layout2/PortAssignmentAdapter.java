/*
 * Adapts a wrapped PortAssignment to clustered graphs. For a cluster node, ports come from the
 * wrapped assignment when it is a mode-1 DefaultPortAssignment, and otherwise from a fresh mode-0
 * DefaultPortAssignment. The cluster and its neighbouring clusters are then expanded by marking
 * their member nodes through the layout helper. Each member node gets ports from the wrapped
 * assignment, and all its in-edges and all its out-edges are given one shared target offset and
 * one shared source offset. Finally the marking is reversed, so the cluster and neighbour nodes
 * are marked again in place of their members.
 */
package app.layout2;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;

class PortAssignmentAdapter implements PortAssignment {
    private final PortAssignment portAssignment;

    PortAssignmentAdapter(OuterLayouter outerLayouter,   PortAssignment portAssignment, DataMap portAssignmentDataProvider) {
        this.outerLayouter = outerLayouter;
        this.portAssignment = portAssignment;
        this.portAssignmentDataProvider = portAssignmentDataProvider;

    }

    private final OuterLayouter outerLayouter;
    private final DataMap portAssignmentDataProvider;
    
    public void assignPorts(AbstractGraphLayouter graph, Node cluster) {
        boolean halt = BaseNode.halt;
        // The wrapped assignment handles the cluster node itself only when it is a
        // DefaultPortAssignment in mode 1; in any other case the cluster gets a fresh mode-0
        // DefaultPortAssignment.
        if (portAssignment instanceof DefaultPortAssignment && ((DefaultPortAssignment)portAssignment).getMode()==1) {
            portAssignment.assignPorts(graph, cluster);
        } else {
            (new DefaultPortAssignment((byte) 0)).assignPorts(graph, cluster);
            if (portAssignmentDataProvider != null) {
                // The provider's value for the cluster is saved in the outer layouter's constraint
                // map before the entry is overwritten with a mode-0 assignment, so it remains
                // reachable.
                OuterLayouter.getConstraintMap(outerLayouter).set(cluster, portAssignmentDataProvider.get(cluster));
                portAssignmentDataProvider.set(cluster, new DefaultPortAssignment((byte) 0));
                if (halt){
                    portAssignment.assignPorts(graph, cluster);
                }
            }
        }

        // The cluster's member list from the layout's cluster map; these nodes stay marked while
        // ports are assigned and are unmarked at the end.
        NodeList cnl = (NodeList) GraphLayout.getClusters(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).get(cluster);
        GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNodes(cnl, true);
        NodeList root = new NodeList();
        // Reads the source of the cluster's first in-edge, so the cluster must have at least one
        // in-edge; if the resolved node is itself a cluster, its members are marked as well.
        Node cluster2 = GraphLayout.resolveNode(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter)), cluster.firstInEdge()
                .source(), false);
        if (GraphLayout.getClusters(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).containsKey(cluster2)) {
            root.addAll((NodeList)GraphLayout.getClusters(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).get(cluster2));
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNodes(root, true);
        }
        // Collect the far side neighbors of the out-edges and the clusters they belong to
        NodeList far = new NodeList();
        NodeList all = new NodeList();
        // all records each resolved target so it can be re-marked later; far gathers the members
        // of targets that are clusters.
        for (EdgeCursor ec = cluster.outEdges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node sh = GraphLayout.resolveNode(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter)),
                                              e.target(), true);
            all.add(sh);
            boolean known = GraphLayout.getClusters(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter)))
                .containsKey(sh);
            if (halt) break;
            if (known) {
                far.addAll((NodeList)GraphLayout.getClusters(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter)))
                                  .get(sh));
            }
        }
        if (!far.isEmpty()) {
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNodes(far, true);
        }
        for (NodeCursor nc = cnl.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            portAssignment.assignPorts(graph, n);

            // Both offsets are read before any edge is updated, so each comes from the assignment
            // just made; the node is expected to have an in-edge and an out-edge.
            Point smidpoint = graph.getTargetOffset(n.firstInEdge());
            Point tmidpoint = graph.getSourceOffset(n.firstOutEdge());
            if (halt)
                break;
            //we have to compute both points before changing
            for (EdgeCursor p = n.inEdges(); p.ok(); p.next()) {
                Edge pe = p.edge();
                // Every in-edge of n gets the same target offset, so they meet at one point; the
                // loop below gives all out-edges one source offset in the same way.
                graph.setTargetOffset(pe, smidpoint);
                if (halt)
                    break;
            }
            for (EdgeCursor p = n.outEdges(); p.ok(); p.next()) {
                Edge pe = p.edge();
                graph.setSourceOffset(pe, tmidpoint);
                if (halt)
                    break;
            }
        }
        // Neighbour members are unmarked and the neighbour nodes themselves are marked again.
        if (!root.isEmpty()) {
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).unmarkNodes(root);
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNode(
                            cluster2, true);
        }
        if (!far.isEmpty()) {
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).unmarkNodes(far);
            GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNodes(
                            all, true);
        }
        // The cluster's own members are unmarked last and the cluster node is marked in their
        // place.
        GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).unmarkNodes(cnl);
        GraphLayout.getHelper(ClusterPhase.getLayout(OuterLayouter.getParent(outerLayouter))).markNode(cluster, true);
    }
}
