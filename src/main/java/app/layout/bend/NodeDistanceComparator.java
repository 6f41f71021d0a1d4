package app.layout.bend;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;

import java.util.Comparator;

/**
 * Compares two edges by the distance of their segment info to a
 * reference point.
 */
class NodeDistanceComparator implements Comparator{
    /** segment info lookup */
    private BoolMap segmentInfos;
    /**
     * This must be set before compare is used, because each edge's opposite end is taken relative
     * to this node.
     */
    private Node node;
    private Point reference;

    /**
     * Creates a comparator for the given reference point.
     * @param reference the reference point.
     * @param segmentInfos the segment info lookup.
     */
    public NodeDistanceComparator(final Point reference, final BoolMap segmentInfos){
        this.reference = reference;
        this.segmentInfos = segmentInfos;
    }

    /**
     * Sets the reference point.
     * @param location the new reference point.
     */
    public void setOrigin(final Point location){
        this.reference = location;
    }

    /**
     * Sets the node whose opposite end is looked up.
     * @param node the node.
     */
    public void setNode(final Node node){
        this.node = node;
    }

    /**
     * Sets the given map as the segment info lookup.
     *
     * @param lookup the segment info lookup.
     */
    public void setLookup(final BoolMap lookup){
        this.segmentInfos = lookup;
    }

    /**
     * Compares two edges by the distance of their segment info to the
     * reference point. Edges without info come first.
     *
     * @param lhs an edge to compare.
     * @param rhs an edge to be compared.
     * @return <code>-1</code>, <code>0</code> or <code>1</code>.
     */
    public int compare(final Object lhs, final Object rhs){
        final double distanceLeft, distanceRight;
        // The lookup is keyed by the opposite node, and any value found must be a SegmentInfo.
        final SegmentInfo info = (SegmentInfo) this.segmentInfos.get(((Edge) lhs).opposite(node));
        final SegmentInfo info2 = (SegmentInfo) this.segmentInfos.get(((Edge) rhs).opposite(node));

        // If both infos are missing the edges compare equal; if only one is missing, that edge
        // sorts first.
        if (info != null || info2 != null) {
            if (info == null) {
                return -1;
            }
            if (info2 == null) {
                return 1;
            }

            // A vertical side measures the x distance, any other side the y distance. A vertical
            // info at x=4 with reference x=10 gives 6.
            if (info.isVerticalSide()) {
                distanceLeft = Math.abs(info.getX() - this.reference.x);
            } else {
                distanceLeft  = Math.abs(info.getY() - this.reference.y);
            }

            if (info2.isVerticalSide()) {
                distanceRight = Math.abs(info2.getX() - this.reference.x);
            } else {
                distanceRight = Math.abs(info2.getY() - this.reference.y);
            }

            // Equal distances return 0, so a stable sort keeps their input order.
            if (distanceLeft < distanceRight) {
                return -1;
            } else if (distanceLeft > distanceRight) {
                return 1;
            }
        }

        return 0;
    }
}
