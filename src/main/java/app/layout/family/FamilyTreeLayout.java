/*
 * Wraps a core layouter and, when the owner uses its tree core, runs it twice around a
 * post-processing pass for simple family groups. Groups under the owner's chain roots are tested
 * and marked in a node map before the first run. After that run, members are mirrored when their
 * order disagrees with their edges' bend points, and member edges get a source offset and a
 * vertical-edge entry. The second run uses sorted children and mode 0 on the bend stage's
 * layouter, and both are reset afterwards. Without the tree core, only the core layout runs.
 */
package app.layout.family;

import app.layout.AbstractLayoutStage;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.layout.LayoutAlgorithm2;
import app.layout3.BuildFlags;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.util.MapFactory;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.geom.Point;
import app.geom.Rect;

class FamilyTreeLayout extends AbstractLayoutStage {

    /**
     * Owner whose chain roots, vertical-edge map, node sizes and tree-core flag drive every pass.
     */
    private final FamilyTreeLayouter owner;

    /**
     * Stage whose children-sorted flag is switched on only for the second core run.
     */
    private FamilyTreeLayoutStage stage;
    /**
     * Supplies the bend points read when checking member order; its layouter is cast to BuildFlags
     * to switch modes.
     */
    private EdgeBendStage bends;

    FamilyTreeLayout(FamilyTreeLayouter owner, LayoutAlgorithm2 layouter, FamilyTreeLayoutStage stage, EdgeBendStage bends) {
        super(layouter);
        this.owner = owner;
        this.stage = stage;
        this.bends = bends;
    }

    /**
     * Accepts exactly the graphs the wrapped core layouter accepts.
     */
    public boolean canLayout(AbstractGraphLayouter graph) {
        return getLayouter().canLayout(graph);
    }

    /* Returns true if at most one family node of the group has outgoing edges
     * and the other members of the group have two edges in total.
     */
    private boolean isSimpleFamily(NodeList2 members, BoolMap DP_KEY_FAMILY_TYPE) {
        int familyCount = 0;
        int children = 0;
        NodeCursor it = members.nodes();
        while (it.ok()) {
            // get family type of member
            Node member2 = it.node();
            // Members are told apart only by whether their family-type value equals "FAMILY"; any
            // other value, including a missing one, counts as a non-family member.
            boolean isFamily = "FAMILY".equals(DP_KEY_FAMILY_TYPE.get(member2));
            if (isFamily) {
                if (member2.outDegree() > 0) {
                    // found a connected family
                    familyCount++;
                }
            } else {
                // Degree counts incoming and outgoing edges, so two members with one edge each, or
                // one member with two, give a total of 2.
                children += member2.degree();
            }
            it.next();
        }
        // An empty group yields children 0 and is never simple.
        return familyCount <= 1 && children == 2;
    }

    private void markFamilies(GraphContext ctx,
                              AbstractGraphLayouter graph,
                              Callback DP_KEY_FAMILIES) {
        // All three passes read the same key, so they agree on which members are families.
        BoolMap DP_KEY_FAMILY_TYPE = graph.getMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");

        NodeCursor it_nodes = FamilyTreeLayouter.getChainRootsOf(owner).nodes();
        while (it_nodes.ok()) {
            Node root = it_nodes.node();
            NodeList2 members = ctx.getChildren(root);
            if (isSimpleFamily(members, DP_KEY_FAMILY_TYPE)) {
                // mark this group
                DP_KEY_FAMILIES.setBool(root, true);

                // clear the entries of the edges of the non-family members
                NodeCursor it_members = members.nodes();
                while (it_members.ok()) {
                    Node member = it_members.node();
                    if (!"FAMILY".equals(DP_KEY_FAMILY_TYPE.get(member))) {
                        EdgeCursor ec = member.outEdges();
                        while (ec.ok()) {
                            Edge edge = ec.edge();
                            // Clearing these entries before the first core run means that run sees
                            // no vertical-edge entry for them; shiftFamilyRoots sets them again
                            // afterwards.
                            FamilyTreeLayouter.getVerticalEdgesOf(owner).set(edge, null);
                            ec.next();
                        }
                    }
                    it_members.next();
                }
            }
            it_nodes.next();
        }
    }


    private void shiftFamilyRoots(AbstractGraphLayouter graph,
                                  GraphContext ctx,
                                  BoolMap DP_KEY_FAMILIES) {
        BoolMap DP_KEY_FAMILY_TYPE = graph.getMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");

        // attach the edges of the non-family members of marked groups at the
        // top of the member nodes
        NodeCursor it_nodes = FamilyTreeLayouter.getChainRootsOf(owner).nodes();
        while (it_nodes.ok()) {
            Node root = it_nodes.node();
            if (DP_KEY_FAMILIES.getBool(root)) {
                NodeList2 members = ctx.getChildren(root);
                NodeCursor it_members = members.nodes();
                while (it_members.ok()) {
                    Node member = it_members.node();
                    if (!"FAMILY".equals(DP_KEY_FAMILY_TYPE.get(member))) {
                        EdgeCursor ec = member.outEdges();
                        while (ec.ok()) {
                            Edge edge = ec.edge();
                            // The offset is relative to the node center: a member of height 40
                            // gets (0, -20), half its height from the center.
                            graph.setSourceOffset(edge, new Point(0, -graph.nodeBoxOf(member).getHeight() / 2.0));
                            FamilyTreeLayouter.getVerticalEdgesOf(owner).set(edge, CostValue.of((byte) 1, true));
                            ec.next();
                        }
                    }
                    it_members.next();
                }
            }
            it_nodes.next();
        }
    }


    private void adjustFamilyPositions(AbstractGraphLayouter graph,
                                       GraphContext ctx,
                                       BoolMap DP_KEY_FAMILIES,
                                       EdgeBendStage bends) {
        BoolMap DP_KEY_FAMILY_TYPE = graph.getMap("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");

        // mirror the members of a marked group if their left-right order differs
        // from the order of the bend points of their edges
        NodeCursor it_nodes = FamilyTreeLayouter.getChainRootsOf(owner).nodes();
        while (it_nodes.ok()) {
            Node root = it_nodes.node();
            if (DP_KEY_FAMILIES.getBool(root)) {
                NodeList2 members = ctx.getChildren(root);
                // rightMost ends as the first qualifying member and leftMost as the last, so a
                // group with three qualifying members compares only the first and third.
                Node rightMost = null;
                Node leftMost = null;
                NodeCursor it_members = members.nodes();
                while (it_members.ok()) {
                    Node member = it_members.node();
                    if (!"FAMILY".equals(DP_KEY_FAMILY_TYPE.get(member)) && member.degree() > 0) {
                        // check member of this family
                        if (rightMost == null) {
                            // the first one
                            rightMost = member;
                        } else {
                            // successors
                            leftMost = member;
                        }
                    }
                    it_members.next();
                }
                // Groups with fewer than two connected non-family members are left unchanged.
                if (rightMost != null && leftMost != null) {
                    double leftX = graph.getNodeCenterX(rightMost);
                    double rightX = graph.getNodeCenterX(leftMost);

                    // Each member's first outgoing edge supplies the bend point whose x is
                    // compared.
                    Point bp = bends.getBendPoint(rightMost.firstOutEdge());
                    double leftPointX = bp.x;

                    bp = bends.getBendPoint(leftMost.firstOutEdge());
                    double rightPointX = bp.x;

                    // Mirroring happens when center order and bend order are reversed: centers 10
                    // and 50 with bend x values 60 and 20 trigger it; equal values in either pair
                    // never do.
                    if ((leftX > rightX && leftPointX < rightPointX) || (leftX < rightX && leftPointX > rightPointX)) {
                        // should swap !
                        Rect bb = graph.getNodeBounds(root);
                        it_members = members.nodes();
                        while (it_members.ok()) {
                            Node member = it_members.node();
                            // mirror the member horizontally within the bounds of the root
                            graph.setNodeCenterXY(member, bb.getX() + bb.getWidth() - (graph.getNodeCenterX(member) - bb.getX()), graph.getNodeCenterY(member));
                            it_members.next();
                        }
                    }
                }
            }
            it_nodes.next();
        }
    }


    public void doLayout(AbstractGraphLayouter graph) {
        if (!FamilyTreeLayouter.usesTreeCoreOf(owner)) {
            // do not apply complex processing, just add core layout
            getLayouter().doLayout(graph);
        } else {
            // the graph context holds info about node groups
            GraphContext ctx = new GraphContext(graph);
            // prepare a map for marked groups
            Callback DP_KEY_FAMILIES = MapFactory.createNodeMap();
            // Marking runs before the first core run so that run sees the cleared vertical-edge
            // entries.
            markFamilies(ctx, graph, DP_KEY_FAMILIES);
            // call the core layout
            getLayouter().doLayout(graph);

            // Mirroring uses the node positions and bend points from the first run;
            // shiftFamilyRoots then sets offsets and vertical-edge entries on the edges of the
            // possibly moved members.
            adjustFamilyPositions(graph, ctx, DP_KEY_FAMILIES, bends);
            shiftFamilyRoots(graph, ctx, DP_KEY_FAMILIES);

            // Node sizes from the owner are registered as group insets for the second run.
            graph.addMap(GroupingKeys.GROUP_NODE_INSETS_KEY, FamilyTreeLayouter.getNodeSizesOf(owner));

            // The cast requires the bend stage's layouter to be a BuildFlags; any other type
            // throws ClassCastException.
            BuildFlags flags = (BuildFlags) bends.getLayouter();
            flags.setMode((byte) 0);

            // layout again with sorted children
            stage.setChildrenSorted(true);
            getLayouter().doLayout(graph);

            // Restores mode 1 and unsorted children so a later doLayout starts from the same
            // settings.
            flags.setMode((byte) 1);
            stage.setChildrenSorted(false);

            graph.removeMap(BuildFlags.MAP_KEY);

            // clean up
            ctx.dispose();
        }
    }


}
