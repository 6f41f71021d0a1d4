package app.layout.grouping;

import app.layout.LayoutAlgorithm2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A decorator layout stage for graphs with group nodes.
 * <p>
 * While the inner layout runs, each node is temporarily connected by an edge
 * to its parent node, as given by the data providers registered under
 * {@link GroupingKeys#NODE_ID_KEY} and {@link GroupingKeys#PARENT_NODE_ID_KEY}.
 * These edges are removed afterwards.
 * </p>
 * @see GroupingStage
 * @see GraphContext
 */
public class GroupEdgeStage extends AbstractLayoutStage {


    /**
     * Applies this stage and invokes the inner layout if one is present.
     * @param alg the graph to be tested
     * @return whether the inner layout can arrange the graph, or true if there is none
     */
    public boolean canLayout( final AbstractGraphLayouter alg ) {
        boolean canLayout = true;

        List tempEdges;
        // Temporary edges are added only when the graph has groups; otherwise the inner layout
        // runs directly.
        if ( GraphContext.hasGroups(alg) ) {
            // temporarily connect each node to its parent node
            final LayoutAlgorithm2 layouter = getLayouter();
            if ( layouter == null )
                return canLayout;

            final BoolMap id = alg.getDataProvider(GroupingKeys.NODE_ID_KEY);
            final BoolMap pid = alg.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);

            // Maps node ids to nodes. If two nodes share an id, the later one wins.
            Map nodeMap = new HashMap();
            NodeCursor nc = alg.nodes();
            for ( ; nc.ok(); nc.next() ) {
                nodeMap.put(id.get(nc.node()), nc.node());
            }

            tempEdges = new ArrayList(alg.edgeCount());
            nc = alg.nodes();
            for ( ; nc.ok(); nc.next() ) {
                final Node n = nc.node();
                final Object pn = pid.get(n);
                // Edges run from child to parent. A parent id that maps to no node adds no edge.
                if ( pn != null ) {
                    final Node pNode = (Node) nodeMap.get(pn);

                    if ( pNode != null ) {
                        final Edge e = alg.createEdge(n, pNode);
                        tempEdges.add(e);
                    }
                }
            }

            // The temporary edges exist only during this call and are removed afterwards.
            canLayout &= layouter.canLayout(alg);

            for ( int i = 0; i < tempEdges.size(); ++i ) {
                alg.removeEdge((Edge) tempEdges.get(
                        i));
            }
        } else {
            final LayoutAlgorithm2 layouter = getLayouter();

            if ( layouter != null ) {
                canLayout &= layouter.canLayout(alg);
            }
        }

        return canLayout;
    }

    /**
     * Applies this stage and invokes the inner layout if one is present.
     * @param alg the graph to be arranged
     */
    public void doLayout( final AbstractGraphLayouter alg ) {
        List tempEdges;
        if ( GraphContext.hasGroups(alg) ) {
            // temporarily connect each node to its parent node
            final LayoutAlgorithm2 layouter = getLayouter();
            if ( layouter == null )
                return;

            final BoolMap idm = alg.getDataProvider(GroupingKeys.NODE_ID_KEY);
            final BoolMap pidm = alg.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);

            Map idmap = new HashMap();

            NodeCursor nc = alg.nodes();
            for ( ; nc.ok(); nc.next() ) {
                idmap.put(idm.get(nc.node()), nc.node());
            }

            tempEdges = new ArrayList(alg.edgeCount());
            for ( nc = alg.nodes(); nc.ok(); nc.next() ) {
                final Node n = nc.node();
                final Object pn = pidm.get(n);
                if ( pn != null ) {
                    final Node pNode = (Node) idmap.get(pn);

                    if ( pNode != null ) {
                        final Edge e = alg.createEdge(n, pNode);
                        tempEdges.add(e);
                    }
                }
            }

            // Same child-to-parent edges as in canLayout, removed once the inner layout returns.
            layouter.doLayout(alg);

            for ( int i = 0; i < tempEdges.size(); ++i ) {
                alg.removeEdge((Edge) tempEdges.get(
                        i));
            }
        } else {
            final LayoutAlgorithm2 layouter = getLayouter();

            if ( layouter != null ) {
                layouter.doLayout(alg);
            }
        }
    }
}
