package app.layout.grouping;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.BoundsCalculator;
import app.layout.LayoutAlgorithm2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stage that keeps the contents of group nodes with their group: it records where the contents
 * of each group node lie relative to it, runs the core, which may move the group nodes, and then
 * puts the contents back at the same offset from their group node, outer groups first. Only the
 * group nodes accepted by the filter under {@link #FILTER_KEY} (all when none is registered) are
 * handled.
 */
public class GroupPlacement extends AbstractLayoutStage {
    /** Node key: true for the group nodes whose contents follow them. */
    public static final Object FILTER_KEY = "app.layout.grouping.GroupPlacement.FILTER_KEY";

    private Map offsets;
    private BoolMap baseFilter;

    public GroupPlacement() {
    }

    public GroupPlacement(LayoutAlgorithm2 core) {
        super(core);
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        GraphContext grouping = new GraphContext(graph);
        BoolMap filter = graph.getDataProvider(FILTER_KEY);
        baseFilter = filter != null ? filter : new TrueProvider(this);
        offsets = new HashMap();
        List groups = new ArrayList();
        collectGroups(grouping, grouping.getRootNode(), groups);
        for (int i = 0; i < groups.size(); i++) {
            Node group = (Node) groups.get(i);
            Rectangle2D box = BoundsCalculator.calcBounds(graph, grouping.getChildren(group).nodes());
            offsets.put(group, new Point(box.getX() - graph.getNodeX(group), box.getY() - graph.getNodeY(group)));
        }
        delegateLayout(graph);
        NodePlacer placer = new GroupNodePlacer(this, graph, grouping);
        for (int i = 0; i < groups.size(); i++) {
            Node group = (Node) groups.get(i);
            if (placer.isNodeInGroup(group)) {
                placer.placeNode(group);
            }
        }
        grouping.dispose();
        offsets = null;
        baseFilter = null;
    }

    /** The group nodes with contents below the given one, each before the groups inside it. */
    private static void collectGroups(GraphContext grouping, Node parent, List groups) {
        NodeList2 children = grouping.getChildren(parent);
        for (NodeCursor nc = children.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            if (grouping.isGroup(v) && !grouping.getChildren(v).isEmpty()) {
                groups.add(v);
            }
            collectGroups(grouping, v, groups);
        }
    }

    /** The offsets of the contents from their group nodes during a run. */
    static Map offsetsOf(GroupPlacement placement) {
        return placement.offsets;
    }

    /** The filter of the group nodes handled during a run. */
    static BoolMap baseFilterOf(GroupPlacement placement) {
        return placement.baseFilter;
    }
}
