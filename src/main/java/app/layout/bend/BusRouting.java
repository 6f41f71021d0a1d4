/*
 * Chooses bus segments for a graph. It enlarges the graph bounds by a margin, scans for obstacle
 * rectangles in the horizontal and the vertical direction, and turns each rectangle into a
 * centered candidate segment. It then scores the candidates against the node boxes and keeps up to
 * capacity well-spaced ones per direction. routeEdges runs these steps in order, and computeBounds
 * must come first because the later steps read bounds and expandedBounds. Callers set threshold
 * and capacity beforehand; both start at zero.
 */
package app.layout.bend;

import app.geom.Interval;
import app.geom.Point;
import app.graph.Callback;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeDataMap;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.NodeBox;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bus routing helper.
 */
class BusRouting {
    
	// Sides
    private static final byte SIDE_CENTER = 0;

	/**
	 * Side codes for createSegment: center keeps the requested orientation, top and bottom give
	 * horizontal buses, and left and right give vertical ones; any other code yields null.
	 */
	private static final byte SIDE_RIGHT = 1;

    private static final byte SIDE_BOTTOM = 2;

    private static final byte SIDE_LEFT = 3;

    private static final byte SIDE_TOP = 4;

    /**
     * Settings used by the bus routing.
     */
    private final RouterSettings context;

    /**
     * The graph bounds enlarged by the margin.
     */
    private Rectangle2D expandedBounds;

    /**
     * Fraction of the width and height of the expanded bounds that
     * caps the overlap cost of a single node.
     */
    private final double spacingRatio;

    /**
     * Minimal value a candidate needs to be taken after the first one.
     */
    private double threshold;

    /**
     * Ready flag.
     */
    private boolean ready;

    /**
     * Maximum number of candidates taken per direction.
     */
    private int capacity;

    /**
     * Bounds of the graph.
     */
    private Rectangle2D bounds;

    /**
     * spacingRatio is fixed at 0.4. With capacity still 0, orderEdges accepts no candidate and
     * keeps only the first one of each direction.
     */
    BusRouting(final RouterSettings context) {
        this.context = context;
        this.spacingRatio = 0.4d;
        this.ready = false;
    }

    int getCapacity() {
        return this.capacity;
    }

    void setCapacity(final int capacity) {
        this.capacity = capacity;
    }

    double getThreshold() {
        return this.threshold;
    }

    void setThreshold(final double threshold) {
        this.threshold = threshold;
    }

    boolean isReady() {
        return this.ready;
    }

    void setReady(final boolean ready) {
        this.ready = ready;
    }

    /**
     * Index 0 of every array here is the horizontal scan and index 1 the vertical scan; the
     * candidates are then filtered, scored and ordered by orderEdges.
     */
    List routeEdges(
            final AbstractGraphLayouter layouter,
            final NodeCursor graph) {
        // the direction of the obstacle scan, horizontal or vertical
        final boolean[] horizontal = new boolean[] { true, false };
        // the obstacles found in the scan
        final List[] obstacles = new List[horizontal.length];
        // the candidate bus for the found obstacles
        final List[] candidates0 = new List[horizontal.length];
        // the selected candidates
        final List edges;
        int i;

        // Must precede the scan and track steps, which read expandedBounds and bounds.
        this.computeBounds(layouter, graph);

        for (i = 0; i < horizontal.length; i++) {
            obstacles[i] = new NodeList();
            collectObstacles(layouter, horizontal[i], obstacles[i]);
        }
        for (i = 0; i < horizontal.length; i++) {
            candidates0[i] = new NodeList();
            assignTracks(obstacles[i], candidates0[i], horizontal[i], this.context.isPadded());
        }
        // If padding left some direction without tracks, unpadded tracks are added for both
        // directions; the lists are not cleared, so the padded candidates stay.
        if (anyEmpty(candidates0) && this.context.isPadded()) {
            for (i = 0; i < horizontal.length; i++) {
                assignTracks(obstacles[i], candidates0[i], horizontal[i], false);
            }
        }
        // Last resort: a 20-unit horizontal segment through the center of the expanded bounds,
        // added to the horizontal list only, e.g. center (100, 50) gives (90, 50) to (110, 50).
        if (anyEmpty(candidates0)) {
            final Segment segment = new Segment(
                    this.expandedBounds.getCenterX() - 10,
                    this.expandedBounds.getCenterY(),
                    this.expandedBounds.getCenterX() + 10,
                    this.expandedBounds.getCenterY());
            candidates0[0].add(new Candidate(segment, true, this.expandedBounds));
        }

        edges = this.orderEdges(layouter, candidates0, graph);

        return edges;
    }

    /**
     * Sorts each direction's intervals in place with EdgeComparator. The first is always taken;
     * later ones are taken only while count is below capacity and length reaches threshold.
     * Example with capacity 3 and threshold 5: lengths 10, 4, 9 yield only the 10, since the walk
     * stops at the 4. Each taken interval becomes an attached Candidate on the same endpoints.
     */
    List pickEdges(
            final AbstractGraphLayouter layouter,
            final List[] candidates) {
        // Sized for up to capacity entries from each of the two directions.
        final List result = new ArrayList(2 * this.capacity);
        boolean[] horizontal = new boolean[] { true, false };

        int i;
        for (i = 0; i < horizontal.length; i++){
            if(!candidates[i].isEmpty()){
                Collections.sort(candidates[i], new EdgeComparator(this));
                int count = 0;

                for(final Object candidate1 : candidates[i]){
                    final Interval edge = (Interval) candidate1;
                    if (count > 0 && (edge.length() < this.threshold || count >= this.capacity)) {
                        break;
                    }

                    final Point source = edge.getStart();
                    final Point target = edge.getEnd();
                    final Candidate candidate = new Candidate(new Segment(source.getX(), source.getY(), target.getX(), target.getY()));
                    candidate.attach(layouter);
                    result.add(candidate);
                    count += 1;
                }

            }
        }

        return result;
    }

    /**
     * For each non-empty direction, filters candidates by weight, then scores and sorts them by
     * cost. It accepts them greedily while under capacity and spaced from those already accepted;
     * rejected candidates have their edge removed from the layouter. The merged list is sorted
     * again by score so both directions interleave, and the cost map goes to the layouter.
     */
    private List orderEdges(
            final AbstractGraphLayouter layouter,
            final List[] directional,
            final NodeCursor graph) {
        // sorted candidate buses
        final EdgeSink edgeCosts =
                layouter.createEdgeMap();

        /**
         * Add up to {@link #capacity} conflict-free, acceptable
         * candidates to the final solution.
         */
        List result = new ArrayList(2 * this.capacity);
        for (int i = 0, length = directional.length; i < length; i++) {
            final List current = directional[i];
            if (current.size() == 0) {
                continue;
            }

            final List sortedCandidates = this.selectCandidates(current);

            this.assignCosts(layouter, sortedCandidates, graph, edgeCosts);            
            int count = 0;
            for (int j = 0; j < sortedCandidates.size(); j++) {
                final Candidate candidate = (Candidate)sortedCandidates.get(j);
                // result already holds accepted candidates of earlier directions, but only buses
                // of the same orientation can clash.
                if ((count >= this.capacity) || !this.isFree(result, candidate)) {
                    layouter.removeEdge(candidate.getEdge());
                    continue;
                }

                result.add(candidate);
                count++;
            }
            // sortedCandidates is non-empty here, because selectCandidates keeps the first element
            // of any non-empty list.
            if (count == 0) {
                // keep at least one candidate of this direction
                result.add(sortedCandidates.get(0));
            }
        }
        Collections.sort(result, this.createComparator(edgeCosts));

        layouter.applyEdgeMap(edgeCosts);


        return result;
    }

    /**
     * Sorts the list in place with CandidateOrder and keeps the leading run whose weight exceeds
     * threshold, always including the first. Example with threshold 2: weights 5, 3, 1, 4 keep 5
     * and 3; the 4 after the 1 is dropped. A NaN weight also ends the run, because the comparison
     * is false.
     */
    private ArrayList selectCandidates(final List unsorted) {
        Collections.sort(unsorted, new CandidateOrder(this));

        final ArrayList result = new ArrayList(unsorted.size());
        for (final Object anUnsorted : unsorted) {
            final Candidate candidate = (Candidate) anUnsorted;
            if (!(candidate.getWeight() > this.threshold) && !result.isEmpty()) {
                break;
            }

            result.add(candidate);
        }

        return result;
    }

    /**
     * Sums each candidate's capped per-node gaps, stores the rounded sum in edgeCosts under the
     * candidate's edge, then sorts the list in place by that score. Node boxes are copied into a
     * node map first, so the inner loop reads ready rectangles.
     */
    private void assignCosts(
            final AbstractGraphLayouter layouter,
            final List candidates,
            final NodeCursor graph,
            final EdgeSink edgeCosts) {
        // An empty list leaves edgeCosts and the layouter untouched.
        if (candidates.isEmpty()) {
            return;
        }

        final Callback mapping = layouter.createNodeMap();
        graph.toFirst();
        for (;graph.ok(); graph.next()) {
            mapping.set(graph.node(),
                    toRectangle(layouter.nodeBoxOf(graph.node())));
        }

        // Per-node caps are 40% of the expanded width and height; with an expanded width of 200,
        // one node adds at most 80 along x.
        final double edgeMargin = this.spacingRatio * this.expandedBounds.getWidth();
        final double horizontalMargin = this.spacingRatio * this.expandedBounds.getHeight();

        for (Object candidate1 : candidates) {
            final Candidate candidate = (Candidate) candidate1;
            candidate.attach(layouter);

            double cost = 0;
            for (graph.toFirst(); graph.ok(); graph.next()) {
                final Rectangle2D node = (Rectangle2D) mapping.get(graph.node());
                // gap between candidate and node along the x axis
                final double horizontalOverlap = Math.min(
                        Math.abs(overlapAlongRect(candidate.getBounds(), node, true)),
                        edgeMargin);
                // gap between candidate and node along the y axis
                final double verticalOverlap = Math.min(
                        Math.abs(overlapAlongRect(candidate.getBounds(), node, false)),
                        horizontalMargin);
                // intervalGap gives 0 when the projections touch or overlap, so the cost grows
                // with distance from the nodes. Example: a candidate spanning x 0 to 10 and a node
                // spanning 30 to 50 add 20 when their y spans overlap.
                cost = cost + horizontalOverlap + verticalOverlap;
            }
            // Rounds half up to a whole number: 12.5 becomes 13 and 12.4 becomes 12.
            edgeCosts.setDouble(candidate.getEdge(), Math.floor(cost + 0.5d));
        }

        layouter.applyEdgeMap(mapping);

        Collections.sort(candidates, this.createComparator(edgeCosts));
    }

    /**
     * A candidate clashes with an accepted bus of the same orientation whose position is strictly
     * within twice the gap. Example with gap 5 and a bus at 100: positions 91 to 109 clash, but 90
     * and 110 do not. An empty collection accepts everything.
     */
    private boolean isFree(final Collection busbars, final Candidate candidate) {
        for (final Object busbar : busbars) {
            final Candidate busbar1 = (Candidate) busbar;

            final boolean sameOrientation = (busbar1.isVertical() == candidate.isVertical());
            if (sameOrientation) {
                final double position = candidate.getPosition();

                final double distance1 = busbar1.getPosition() - (2.0 * this.context.getGap());
                final double distance2 = busbar1.getPosition() + (2.0 * this.context.getGap());

                final boolean inDistance = distance1 < position && position < distance2;
                if (inDistance) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * This method computes the {@link #bounds} and
     * {@link #expandedBounds} for the given input.
     */
    private void computeBounds(
            final AbstractGraphLayouter layouter,
            final NodeCursor graph) {
        // The margin is the larger of the margin and gap settings. Padded mode adds the padding
        // once; otherwise the margin is doubled. Example: margin 10, gap 15 and padding 4 give 19
        // when padded and 30 when not, applied on every side.
        this.bounds = BoundsCalculator.compute(layouter, graph);

        final int padding = Math.max(this.context.getMargin(), this.context.getGap());
        final double diff = this.context.isPadded() ? (padding + this.context.getPadding()) : padding * 2;

        this.expandedBounds = new Rectangle2D.Double(
                bounds.getX() - diff, bounds.getY() - diff,
                bounds.getWidth() + 2 * diff, bounds.getHeight() + 2 * diff);
    }

    private void addDebugBoxes(final AbstractGraphLayouter layouter, final List[] obstacles) {
        final NodeDataMap displayMap =
                (NodeDataMap) layouter.getProperty("y.layout.router.BusRouter.DEBUG_INFO_DPKEY");

        for (int i = 0; i < obstacles.length; i++) {
            for (Object anObstacle : obstacles[i]) {
                final Rectangle2D box = (Rectangle2D) anObstacle;

                final Node node = layouter.createNode();
                layouter.setNodeSizeXY(node, box.getWidth(), box.getHeight());
                layouter.setNodeLocationXY(node, box.getX(), box.getY());
                displayMap.set(node, "bbRectangle");
            }
        }
    }

    /**
     * ScanCallback gathers the obstacles found while ObstacleScanner scans the layouter's nodes
     * and edges inside expandedBounds in one direction; assignTracks reads them as Rectangle2D.
     */
    private void collectObstacles(
            final AbstractGraphLayouter layouter,
            final boolean horizontal,
            final List result) {
        final ScanCallback adapter = new ScanCallback(this, result);

        ObstacleScanner.scan(adapter, layouter, horizontal,
                this.expandedBounds, layouter.getNodes(),
                layouter.getEdges());
    }

    /**
     * Appends one center track per obstacle and skips boxes that createSegment rejects. The
     * Candidate flag is true when the box lies wholly outside the unexpanded graph bounds.
     */
    private void assignTracks(
            final Collection rectangles,
            final List result,
            final boolean horizontal,
            final boolean padded) {
        for (final Object rectangle : rectangles) {
            final Rectangle2D box = (Rectangle2D) rectangle;

            final Segment segment = createSegment(
                    box, SIDE_CENTER, horizontal,
                    padded, context.getSettings().getOffset(),
                    context.getPadding());
            if (segment == null) {
                continue;
            }

            boolean readjusted = !this.bounds.intersects(box);
            result.add(new Candidate(segment, readjusted, box));
        }
    }

    private Comparator createComparator(
            final EdgeSink edgeCosts) {
        return new ScoreComparator(this, edgeCosts);
    }

    private static double overlapAlong(
            final Segment r1, final Segment r2, final boolean horizontal) {
        final double r1x1 = horizontal ? r1.getStartX() : r1.getStartY();
        final double r1x2 = horizontal ? r1.getEndX() : r1.getEndY();
        final double min1 = Math.min(r1x1, r1x2);
        final double max1 = Math.max(r1x1, r1x2);
        final double r2x1 = horizontal ? r2.getStartX() : r2.getStartY();
        final double r2x2 = horizontal ? r2.getEndX() : r2.getEndY();
        final double min2 = Math.min(r2x1, r2x2);
        final double max2 = Math.max(r2x1, r2x2);

        return intervalGap(min1, max1, min2, max2);
    }

    /**
     * Projects both rectangles onto the chosen axis and returns the signed gap between the
     * projections.
     */
    private static double overlapAlongRect(
            final Rectangle2D r1, final Rectangle2D r2, final boolean horizontal) {
        return intervalGap(
                horizontal ? r1.getX() : r1.getY(),
                horizontal ? r1.getX() + r1.getWidth() : r1.getY() + r1.getHeight(),
                horizontal ? r2.getX() : r2.getY(),
                horizontal ? r2.getX() + r2.getWidth() : r2.getY() + r2.getHeight());
    }

    /**
     * Signed gap between two closed intervals. It is positive when the second lies after the
     * first, negative when it lies before, and 0 when they touch or overlap. For example, [0,10]
     * and [15,20] give 5, [15,20] and [0,10] give -5, and [0,10] and [10,20] give 0.
     */
    private static double intervalGap(
            final double min1, final double max1, final double min2, final double max2) {
        if (max2 < min1) {
            return max2 - min1;
        } else if (max1 < min2) {
            return min2 - max1;
        } else {
            return 0;
        }
    }

	/**
     * Creates a bus segment at the requested side of the given node
     * rectangle either vertically or horizontally.
     *
     * @param nodeBox the node rectangle to start with
     * @param side the side of the node rectangle to consider,
     * i.e., {@link #SIDE_TOP}, {@link #SIDE_BOTTOM},
     * {@link #SIDE_RIGHT}, {@link #SIDE_LEFT} or {@link #SIDE_CENTER}
     * @param horizontal the orientation of the bus segment
     * @return the bus segment, or null if none fits
     */
    static Segment createSegment(
            final Rectangle2D nodeBox,
            final byte side, final boolean horizontal,
            final boolean aligned, final Point offset, final int padding) {
        double vx1;
        double vx2;
        final boolean newHorizontal;
        double coord;

        // Ceil on minimum sides and floor on maximum sides keep the coordinate inside the box;
        // e.g. a box from y 10.3 to 40.7 puts a top bus at 11 and a bottom bus at 40.
        switch (side) {
            case SIDE_CENTER:
                newHorizontal = horizontal;
                coord = horizontal
                        ? Math.ceil(nodeBox.getCenterY())
                        : Math.ceil(nodeBox.getCenterX());
                break;
            case SIDE_TOP:
                newHorizontal = true;
                coord = Math.ceil(nodeBox.getMinY());
                break;
            case SIDE_BOTTOM:
                newHorizontal = true;
                coord = Math.floor(nodeBox.getMaxY());
                break;
            case SIDE_LEFT:
                newHorizontal = false;
                coord = Math.ceil(nodeBox.getMinX());
                break;
            case SIDE_RIGHT:
                newHorizontal = false;
                coord = Math.floor(nodeBox.getMaxX());
                break;
            default:
                return null;
        }

        // The extent along the bus is rounded inward: a box from x 3.2 to 17.8 gives 4 to 17.
        vx1 = newHorizontal ? Math.ceil(nodeBox.getMinX()) : Math.ceil(nodeBox.getMinY());
        vx2 = newHorizontal ? Math.floor(nodeBox.getMaxX()) : Math.floor(nodeBox.getMaxY());
        // Aligned mode clips the coordinate to the box's cross range and snaps both ends through
        // RouterSettings. It uses the offset's x for horizontal buses and its y for vertical ones,
        // with padding as spacing.
        if (aligned) {
            final int position = (int)(newHorizontal ? offset.getX() : offset.getY());
            final int edgeGapSize = padding;
            final double n1b = newHorizontal ? nodeBox.getMinY() : nodeBox.getMinX();
            final double n1e = newHorizontal ? nodeBox.getMaxY() : nodeBox.getMaxX();
            coord = RouterSettings.clipToRange(coord, position, edgeGapSize, n1b, n1e);
            vx1 = RouterSettings.snapToGrid(vx1, position, edgeGapSize, true);
            vx2 = RouterSettings.snapToGrid(vx2, position, edgeGapSize, false);

            // Only aligned mode applies this check. Unaligned, a box under one unit long yields
            // reversed ends, e.g. 3.2 to 3.8 gives 4 to 3.
            if (Double.isNaN(coord) || Double.isNaN(vx1) || Double.isNaN(vx2)
                    || vx2 < vx1) {
                return null;
            }
        }

        return newHorizontal
                ? new Segment(vx1, coord, vx2, coord)
                : new Segment(coord, vx1, coord, vx2);
    }

    /**
     * Copies the node box into a new Rectangle2D.Double so java.awt geometry calls apply.
     */
    static Rectangle2D toRectangle(NodeBox box) {
        return new Rectangle2D.Double(
                box.getX(), box.getY(), box.getWidth(), box.getHeight());
    }

     /**
      * Returns true for a null array or any empty element; an empty array gives false.
      */
     static boolean anyEmpty(final Collection[] parts) {
        if (parts == null) {
            return true;
        }

        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Package-level access to a given instance's settings and ready flag.
     */
    static RouterSettings contextOf(final BusRouting routing) { return routing.context;}

    static boolean readyOf(final BusRouting routing) { return routing.ready; }

    
}
