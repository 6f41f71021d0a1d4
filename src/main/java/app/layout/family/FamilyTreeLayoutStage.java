/*
 * Lays out one group of individuals and FAMILY-typed nodes as a horizontal row and writes the
 * vertical room it used into the layouter's node-size insets. After special cases for one node and
 * a compact two-node group, doLayout fixes a left-to-right order, either by sorting every node or
 * by starting at one individual and letting placeChildren recursively insert families and
 * partners. Families that cannot stay between their members are lifted below the row and stacked
 * by how many lifted families their edges span, and their edges get spread ports. placeChildren
 * fills subtreeSizes, which the childOrder comparator reads.
 */
package app.layout.family;

import app.layout.AbstractGraphLayouter;
import app.layout.EdgePath;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeBox;
import app.table.ConstantTable;
import app.util.MapFactory;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.geom.Point;
import app.geom.Insets;

import java.util.ArrayList;

class FamilyTreeLayoutStage implements LayoutAlgorithm2 {
    private final FamilyTreeLayouter layouter;
    /**
     * When true, the order is every node sorted by NodeLocationComparator, and placeChildren is
     * skipped.
     */
    private boolean childrenSorted;
    /**
     * Maps each family node to the count returned by countSubtree; placeChildren writes it before
     * sorting that person's families.
     */
    private Callback subtreeSizes;
    /**
     * Reads subtreeSizes and the child hints, so the sizes must be stored before each sort.
     */
    private NodeIntComparator childOrder;
    private static final long KEY = ConstantTable.create(-3748547271568668570L, 8098568466215088222L, null).getLong(195859736599985L);

    private FamilyTreeLayoutStage(FamilyTreeLayouter layouter) {
        this.layouter = layouter;
        this.childrenSorted = false;
        this.subtreeSizes = MapFactory.createNodeMap();
        this.childOrder = new NodeIntComparator(this, this.subtreeSizes, FamilyTreeLayouter.getChildHintsOf(layouter));
    }

    public boolean getChildrenSorted() {
        return this.childrenSorted;
    }

    public void setChildrenSorted(boolean childrenSorted) {
        this.childrenSorted = childrenSorted;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        long key = KEY ^ 0x6aaccc0d33f7L;
        boolean instrumented = FamilyTreeLayouter.instrumented;
        // A lone node keeps its box as it is, and no insets are changed.
        if(graph.nodeCount() == 1) {
            return;
        } else if(graph.nodeCount() == 2 && FamilyTreeLayouter.isCompactOf(this.layouter) && FamilyTreeLayouter.getParentHintsOf(this.layouter).getInt(graph.firstNode()) < 2 && FamilyTreeLayouter.getParentHintsOf(this.layouter).getInt(graph.lastNode()) < 2) {
            // In compact mode, two nodes that both have a parent hint below 2 take a short path
            // when one node is a family and the other is not.
            Node person = null;
            Node family = null;
            NodeCursor nodes = graph.nodes();

            // Any node not typed FAMILY counts as a person; with two nodes of the same kind, one
            // variable stays null.
            while(nodes.valid()) {
                Node node = nodes.current();
                if(instrumented) {
                    break;
                }

                if(!"FAMILY".equals(graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
                    person = node;
                    if(instrumented) {
                        family = node;
                    }
                } else {
                    family = node;
                }

                nodes.next();
                if(instrumented) {
                    break;
                }
            }

            // Otherwise control falls through to the general row layout.
            if(person != null && family != null) {
                NodeBox personBox = graph.nodeBoxOf(person);
                NodeBox familyBox = graph.nodeBoxOf(family);
                // Both boxes are centered on x = 0, with the family one level spacing below the
                // person. Example: a 60 by 40 person, a family of width 10 and spacing 20 give
                // (-30, 0) and (-5, 60).
                personBox.setLocation(-personBox.getWidth() / 2.0D, 0.0D);
                familyBox.setLocation(-familyBox.getWidth() / 2.0D, personBox.getHeight() + FamilyTreeLayouter.getLevelSpacingOf(this.layouter));
                EdgeCursor edges = family.inEdges();

                // Old routes are dropped, and each in-edge gets two (0, 0) points.
                while(edges.valid()) {
                    EdgePath path = graph.edgePathOf(edges.currentEdge());
                    path.clear();
                    path.add(new Point(0.0D, 0.0D));
                    path.addLast(new Point(0.0D, 0.0D));
                    edges.next();
                    if(instrumented) {
                        break;
                    }
                }

                // Only the bottom inset changes, to minus the spacing plus the family height;
                // spacing 20 and height 10 give -30.
                Insets insets = (Insets)FamilyTreeLayouter.getNodeSizesOf(this.layouter).get(person);
                Insets updated = new Insets(insets.top, insets.left, -FamilyTreeLayouter.getLevelSpacingOf(this.layouter) - graph.nodeBoxOf(family).getHeight(), insets.right);
                FamilyTreeLayouter.getNodeSizesOf(this.layouter).put(person, updated);
                return;
            }
        }

        NodeList2 order = new NodeList2();
        NodeList2 pending;
        NodeList2 others;
        if(this.childrenSorted) {
            order.addAll(graph.nodes());
            order.sort(new NodeLocationComparator(this, graph));
        } else {
            pending = new NodeList2();
            others = new NodeList2();
            NodeCursor nodes = graph.nodes();

            while(nodes.valid()) {
                Node node = nodes.current();
                if(instrumented) {
                    break;
                }

                if(!"FAMILY".equals(graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
                    pending.add(node);
                    if(instrumented) {
                        others.add(node);
                    }
                } else {
                    others.add(node);
                }

                nodes.next();
                if(instrumented) {
                    break;
                }
            }

            // start with the individual that belongs to the most families
            Node root = null;
            int maxDegree = 0;

            for(int i = 0; i < pending.size(); ++i) {
                Node candidate = (Node)pending.get(i);
                int degree = candidate.successors().size();
                if(instrumented) {
                    break;
                }

                // The strict comparison keeps the first individual on a tie, and an individual
                // without successors never becomes the root.
                if(degree > maxDegree) {
                    maxDegree = candidate.successors().size();
                    root = candidate;
                }

                if(instrumented) {
                    break;
                }
            }

            pending.remove(root);
            order.add(root);
            this.placeChildren(pending, others, order, root);
        }

        // from here on, pending collects family nodes and others the individuals
        pending = new NodeList2();
        others = new NodeList2();

        // Holds the order index of each family in pending and stays parallel to it.
        ArrayList familyIndices = new ArrayList();
        // The cursor is an int, so each advance is truncated; a width of 45.5 moves it by 45.
        int x = 0;
        double maxHeight = 0.0D;
        double minHeight = Double.MAX_VALUE;

        for(int i = 0; i < order.size(); ++i) {
            Node node = (Node)order.get(i);
            NodeBox box = graph.nodeBoxOf(node);
            boolean isFamily = "FAMILY".equals(graph.getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node));
            if(instrumented) {
                break;
            }

            if(isFamily) {
                pending.add(node);
                familyIndices.add(new Integer(i));
                // Each family box sits in a slot of max(1.5 × width, node spacing). Example:
                // spacing 30 and width 10 put the box 10 into a slot of 30; width 40 puts it 10
                // into a slot of 60.
                box.setLocation((double)x + Math.max((FamilyTreeLayouter.getNodeSpacingOf(this.layouter) - box.getWidth()) / 2.0D, box.getWidth() / 4.0D), -box.getHeight() / 2.0D);
                x = (int)((double)x + Math.max(box.getWidth() * 1.5D, FamilyTreeLayouter.getNodeSpacingOf(this.layouter)));
            } else {
                others.add(node);
                minHeight = Math.min(box.getHeight(), minHeight);
                maxHeight = Math.max(box.getHeight(), maxHeight);
                // Individuals are packed edge to edge and centered on y = 0.
                box.setLocation((double)x, -box.getHeight() / 2.0D);
                x = (int)((double)x + box.getWidth());
            }

            if(instrumented) {
                break;
            }
        }

        // Alignment 0 leaves individuals centered. Alignment 1 puts every bottom at minHeight / 2,
        // and any other value puts every top at -minHeight / 2; with minHeight 40, a box 60 high
        // gets y = -40 or y = -20.
        if(FamilyTreeLayouter.getAlignmentOf(this.layouter) != 0) {
            for(int i = 0; i < others.size(); ++i) {
                NodeBox box = graph.nodeBoxOf(others.get(i));
                if(FamilyTreeLayouter.getAlignmentOf(this.layouter) == 1) {
                    box.setLocation(box.getX(), -(box.getHeight() - minHeight / 2.0D));
                    if(instrumented) {
                        box.setLocation(box.getX(), -minHeight / 2.0D);
                    }
                } else {
                    box.setLocation(box.getX(), -minHeight / 2.0D);
                }
            }
        }

        // 1 at the order index of every family node that is moved below the row
        int[] lifted = new int[order.size()];
        // -2 never equals index - 1, so the first family skips the adjacency test and lifted is
        // never read at -1.
        int previousIndex = -2;

        for(int i = 0; i < pending.size(); ++i) {
            Node family = (Node)pending.get(i);
            boolean lift = false;
            int index = ((Integer)familyIndices.get(i)).intValue();
            // A family is lifted when the layout is reversed, when the family right before it in
            // order stayed in the row, or when any neighbor is more than two order places away.
            if(FamilyTreeLayouter.isReversedOf(this.layouter) || previousIndex == index - 1 && lifted[previousIndex] == 0) {
                lift = true;
            } else {
                NodeCursor neighbors = family.neighbors();

                while(neighbors.valid()) {
                    int distance = Math.abs(order.indexOf(neighbors.current()) - index);
                    if(instrumented) {
                        break;
                    }

                    if(distance > 2) {
                        lift = true;
                        break;
                    }

                    neighbors.next();
                    if(instrumented) {
                        break;
                    }
                }
            }

            if(lift) {
                lifted[index] = 1;
            } else {
                // A family left in the row keeps its box; its in-edges are rebuilt from zero
                // points, or from a source point at the center x of the source box when alignment
                // is not 0.
                Point origin = new Point(0.0D, 0.0D);
                EdgeCursor edges = family.inEdges();

                while(edges.valid()) {
                    Edge edge = edges.currentEdge();
                    EdgePath path = graph.edgePathOf(edge);
                    path.clear();
                    if(FamilyTreeLayouter.getAlignmentOf(this.layouter) == 0) {
                        path.add(origin);
                    } else {
                        NodeBox targetBox = graph.nodeBoxOf(edge.source());
                        graph.setSourcePoint(edge, new Point(targetBox.getX() + targetBox.getWidth() / 2.0D, 0.0D));
                    }

                    path.addLast(origin);
                    edges.next();
                    if(instrumented) {
                        break;
                    }
                }

                // Dropping the entry keeps pending and familyIndices parallel, and stepping i back
                // rereads the entry that moved into slot i.
                pending.remove(i);
                familyIndices.remove(i);
                --i;
            }

            previousIndex = index;
        }

        // The baseline is the lowest bottom in the row of individuals. With heights from 40 to 60
        // it is 30 when centered, 20 for alignment 1 and 40 for alignment -1.
        double baseline = maxHeight / 2.0D;
        if(FamilyTreeLayouter.getAlignmentOf(this.layouter) == 1) {
            baseline = minHeight / 2.0D;
        } else if(FamilyTreeLayouter.getAlignmentOf(this.layouter) == -1) {
            baseline = maxHeight - minHeight / 2.0D;
        }

        // Tracks the lowest y reached by any lifted family box, starting from the baseline.
        double extent = baseline;

        for(int i = 0; i < pending.size(); ++i) {
            Node family = (Node)pending.get(i);
            int index = ((Integer)familyIndices.get(i)).intValue();
            // level is the largest count of lifted families between this family and one of its
            // neighbors, both ends included, so a lifted family with a neighbor is at least level
            // 1.
            int level = 0;
            NodeCursor neighbors = family.neighbors();

            while(neighbors.valid()) {
                int neighborIndex = order.indexOf(neighbors.current());
                int from = Math.min(index, neighborIndex);
                int to = Math.max(index, neighborIndex);
                int count = 0;

                for(int j = from; j <= to; ++j) {
                    count += lifted[j];
                }

                level = Math.max(count, level);
                neighbors.next();
                if(instrumented) {
                    break;
                }
            }

            NodeBox box = graph.nodeBoxOf(family);
            // Level 1 sits one spacing below the baseline, and each further level adds box height
            // plus spacing. Example: baseline 30, spacing 20, height 10 and level 2 give y = 80.
            double y = baseline + FamilyTreeLayouter.getLevelSpacingOf(this.layouter) + (box.getHeight() + FamilyTreeLayouter.getLevelSpacingOf(this.layouter)) * (double)(level - 1);
            box.setLocation(box.getX(), y);
            extent = Math.max(extent, y + box.getHeight());
        }

        for(int i = 0; i < others.size(); ++i) {
            Node person = (Node)others.get(i);
            int personIndex = order.indexOf(person);
            int count = 0;
            EdgeList liftedEdges = new EdgeList();
            EdgeCursor edges = person.outEdges();

            while(edges.valid()) {
                Edge edge = edges.currentEdge();
                if(lifted[order.indexOf(edge.target())] > 0) {
                    liftedEdges.add(edge);
                    ++count;
                }

                edges.next();
                if(instrumented) {
                    break;
                }
            }

            if(count > 0) {
                // Ports split the person's width into count + 1 equal gaps; width 90 with three
                // lifted families gives ports at 22.5, 45 and 67.5 from the left edge.
                double step = graph.nodeBoxOf(person).getWidth() / (double)(count + 1);
                int[] offsets = new int[liftedEdges.size()];
                double[] ports = new double[liftedEdges.size()];

                for(int j = 0; j < liftedEdges.size(); ++j) {
                    offsets[j] = order.indexOf(((Edge)liftedEdges.get(j)).target()) - personIndex;
                    // Ports are ranked by descending offset, left to right. Families right of the
                    // person are shifted by minus twice the order size, so they rank after all
                    // left families. Example: size 10, person at 5, families at 4, 1, 9, 6 give -1,
                    // -4, -16, -19, in that port order.
                    if(offsets[j] > 0) {
                        offsets[j] -= order.size() * 2;
                    }

                    // This is an insertion ranking: per comparison either this port or an earlier
                    // one moves one step right, so the ports end as a permutation of step, 2 ×
                    // step and so on, and equal offsets keep edge order.
                    ports[j] = step;

                    for(int k = 0; k < j; ++k) {
                        if(offsets[j] > offsets[k]) {
                            ports[k] += step;
                            if(instrumented) {
                                ports[j] += step;
                            }
                        } else {
                            ports[j] += step;
                        }
                    }
                }

                for(int j = 0; j < liftedEdges.size(); ++j) {
                    Edge edge = (Edge)liftedEdges.get(j);
                    EdgePath path = graph.edgePathOf(edge);
                    path.clear();
                    path.addLast(new Point(0.0D, 0.0D));
                    double port = ports[j];
                    NodeBox sourceBox = graph.nodeBoxOf(edge.target());
                    double sourceY = sourceBox.getY() + sourceBox.getHeight() / 2.0D;
                    NodeBox personBox = graph.nodeBoxOf(person);
                    // port minus half the width is the port's x measured from the box center; port
                    // 22.5 on width 90 gives -22.5.
                    path.add(new Point(port - personBox.getWidth() / 2.0D, 0.0D));
                    // The bend takes the port's x and the family box's center y.
                    path.addBend(personBox.getX() + port, sourceY);
                    if(instrumented) {
                        break;
                    }
                }
            }
        }

        // The first individual in others records the depth the lifted families add. extent minus
        // baseline becomes top when alignment is 0 and, negated, bottom when alignment is 1;
        // extent 90 and baseline 30 give 60 or -60. Other alignments keep both values.
        Insets insets = (Insets)FamilyTreeLayouter.getNodeSizesOf(this.layouter).get(others.get(0));
        double top = insets.top;
        double bottom = insets.bottom;
        if(insets != null && FamilyTreeLayouter.getAlignmentOf(this.layouter) == 0) {
            top = extent - baseline;
        } else if(insets != null && FamilyTreeLayouter.getAlignmentOf(this.layouter) == 1) {
            bottom = baseline - extent;
        }

        FamilyTreeLayouter.getNodeSizesOf(this.layouter).put(others.get(0), new Insets(top, insets.left, bottom, insets.right));
    }

    /**
     * Takes the person's successor families still in families, stores their subtree sizes, sorts
     * them with childOrder and inserts them into order around the person. It then places each
     * unplaced first other member beside its family and recurses into those members. Removing
     * nodes from individuals and families keeps any node from being placed twice.
     */
    private void placeChildren(NodeList2 individuals, NodeList2 families, NodeList2 order, Node person) {
        long key = KEY ^ 0x41c1c21ff2c7L;
        boolean instrumented = FamilyTreeLayouter.instrumented;
        NodeList2 attached = new NodeList2();
        NodeCursor cursor = person.successors();

        while(cursor.valid()) {
            Node family = cursor.current();
            if(instrumented) {
                break;
            }

            // remove succeeds only for a family not yet attached, so each family is attached to
            // exactly one person.
            if(families.remove(family)) {
                int size = this.countSubtree(family, person, new NodeList2(person));
                this.subtreeSizes.put(family, size);
                attached.add(family);
            }

            cursor.next();
            if(instrumented) {
                break;
            }
        }

        attached.sort(this.childOrder);
        BoolMap types = person.graph().getDataProvider("y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");
        boolean lastSingle = attached.size() == 1 && order.indexOf(person) == order.size() - 1;
        // Modes 2 and 4 put every family on one side. Mode 4 with a MALE person, or mode 2 with
        // any other person, appends them; the other cases prepend them, so prepended families end
        // up in reverse sort order.
        if(FamilyTreeLayouter.getLayoutModeOf(this.layouter) == 2 || FamilyTreeLayouter.getLayoutModeOf(this.layouter) == 4) {
            for(int i = 0; i < attached.size(); ++i) {
                if(FamilyTreeLayouter.getLayoutModeOf(this.layouter) == 4 == "MALE".equals(types.get(person))) {
                    order.add(attached.get(i));
                    if(instrumented) {
                        order.add(0, attached.get(i));
                    }
                } else {
                    order.add(0, attached.get(i));
                }
            }
        } else if(FamilyTreeLayouter.getLayoutModeOf(this.layouter) != 0 && order.size() == 1 && attached.size() == 1) {
            // With only the person in order and one family, mode 3 with a MALE person, or another
            // non-zero mode with a non-MALE person, appends; the other cases prepend.
            if(FamilyTreeLayouter.getLayoutModeOf(this.layouter) == 3 == "MALE".equals(types.get(person))) {
                order.add(attached.get(0));
            } else {
                order.add(0, attached.get(0));
            }
        } else {
            // Otherwise families alternate, with even sort positions going left of the person and
            // odd ones right, so later even families land further left.
            int before = order.indexOf(person);
            int after = order.indexOf(person) + 1;

            for(int i = 0; i < attached.size(); ++i) {
                if(i % 2 == 0 && !lastSingle) {
                    order.add(before, attached.get(i));
                    if(instrumented) {
                        order.add(after, attached.get(i));
                    }
                } else {
                    order.add(after, attached.get(i));
                }

                // after grows on every pass: a left insertion shifts the person right by one and a
                // right insertion fills the slot, so after stays just past the last family on the
                // right.
                ++after;
                if(instrumented) {
                    break;
                }
            }
        }

        NodeList2 partners = new NodeList2();

        for(int i = 0; i < attached.size(); ++i) {
            Node family = (Node)attached.get(i);
            Node partner = null;
            boolean hasOther = false;
            NodeCursor members = family.neighbors();

            // partner becomes the first neighbor other than person; if there is none, hasOther
            // stays false.
            while(members.valid()) {
                partner = members.current();
                if(instrumented) {
                    break;
                }

                if(partner != person) {
                    hasOther = true;
                    break;
                }

                members.next();
                if(instrumented) {
                    break;
                }
            }

            // An unplaced partner goes on the far side of the family from the person, leaving the
            // family between them.
            if(individuals.remove(partner)) {
                partners.add(partner);
                int familyIndex = order.indexOf(family);
                if(order.indexOf(person) > familyIndex) {
                    order.add(order.indexOf(family), partner);
                    if(instrumented) {
                        order.add(order.indexOf(family) + 1, partner);
                    }
                } else {
                    order.add(order.indexOf(family) + 1, partner);
                }
            } else if(hasOther) {
                // move the family node behind the right-most of its members
                int position = 0;
                order.remove(family);
                NodeCursor neighbors = family.neighbors();

                while(neighbors.valid()) {
                    // position starts at 0, so members not yet in order (index -1) are ignored.
                    // Members at 2 and 7 after the removal put the family at 7, directly left of
                    // the member now at 8.
                    position = Math.max(order.indexOf(neighbors.current()), position);
                    neighbors.next();
                    if(instrumented) {
                        break;
                    }
                }

                order.add(position, family);
            }

            if(instrumented) {
                break;
            }
        }

        // Partners recurse only after this person's families and partners are all in order.
        for(int i = 0; i < partners.size(); ++i) {
            this.placeChildren(individuals, families, order, (Node)partners.get(i));
            if(instrumented) {
                break;
            }
        }

    }

    /**
     * Counts this family plus, recursively, every family reached through an unvisited member other
     * than parent, skipping the family it came from. Example: F, whose only other member C has
     * successors F, G and H, where G and H have no member besides C, counts 3.
     */
    private int countSubtree(Node family, Node parent, NodeList2 visited) {
        boolean instrumented = FamilyTreeLayouter.instrumented;
        int count = 1;
        NodeCursor members = family.neighbors();

        while(true) {
            do {
                if(!members.valid()) {
                    return count;
                }

                Node member = members.current();
                // visited is shared across the whole recursion, so each member is expanded at most
                // once per count.
                if(member != parent && visited.indexOf(member) == -1) {
                    visited.add(member);
                    NodeCursor memberFamilies = member.successors();

                    while(memberFamilies.valid()) {
                        Node next = memberFamilies.current();
                        if(next != family) {
                            count += this.countSubtree(next, member, visited);
                        }

                        memberFamilies.next();
                        if(instrumented) {
                            break;
                        }
                    }
                }

                members.next();
                if(instrumented) {
                    break;
                }
            } while(!instrumented);

            return count;
        }
    }

    // package-level entry used by the enclosing layouter
    FamilyTreeLayoutStage(FamilyTreeLayouter layouter, IntermediateMapStage marker) {
        this(layouter);
    }
}
