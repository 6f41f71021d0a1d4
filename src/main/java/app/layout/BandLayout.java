/*
 * Splits a wide graph drawing into horizontal bands placed one below another, so the result comes
 * closer to a wanted width-to-height ratio or a maximum band width. doLayout first runs the
 * wrapped core layouter, then sweeps over the nodes' x extents to find gaps that no node spans,
 * since only such gaps can hold a band boundary. Edge sources, bends and targets then join the
 * sweep, and bands are cut either at a fixed length or at a length bisected towards the ratio.
 * Edges that leave a band are split at each boundary, given lanes and routed around band ends;
 * finally bands are offset, turned when stacked, and a Compactor runs.
 */
package app.layout;

import app.geom.GeomUtil;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeList;
import app.table.ConstantTable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BandLayout extends AbstractLayoutStage {
    private static final long seed = ConstantTable.wrap(
            -1167323138988313226L,
            1300707761235608103L,
            null).step(48522388755225L);

    /**
     * Spacing between consecutive bands and between a band and the wires routed past it; setGap
     * rejects negative values.
     */
    private double gap = 10;
    /**
     * When true, bands at odd indices are turned by half a turn (mirrored in x and y), so an edge
     * turns around at the end where the next band begins; when false, every band keeps its
     * direction and wires run beside and below the bands.
     */
    private boolean stacked = true;
    /**
     * When true, bands are cut at maxWidth instead of searching a length for aspectRatio, and the
     * split runs even if the drawing is already narrow enough.
     */
    private boolean fillWidth = false;
    /**
     * Wanted width divided by height; without fillWidth a split is tried only when the current
     * ratio is larger, so with 1 an 800 by 200 drawing (ratio 4) is split but a 200 by 800 one is
     * not.
     */
    private double aspectRatio = 1;
    /**
     * Band length in fillWidth mode; createBands subtracts the room for wires and never goes below
     * 100.
     */
    private double maxWidth = 500;
    private boolean reversed = false;
    /**
     * Distance between neighbouring wire lanes; n wires take (n - 1) * edgeSpacing plus a gap.
     */
    double edgeSpacing = 5;

    public double getEdgeSpacing() {
        return this.edgeSpacing;
    }

    public void setEdgeSpacing(double edgeSpacing) {
        if (edgeSpacing < 0) {
            throw new IllegalArgumentException("Negative edge spacing: " + edgeSpacing);
        }
        this.edgeSpacing = edgeSpacing;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public double getGap() {
        return this.gap;
    }

    public void setGap(final double gap) {
        if (gap < 0) {
            throw new IllegalArgumentException();
        }
        this.gap = gap;
    }

    public boolean isStacked() {
        return this.stacked;
    }

    public boolean isFillWidth() {
        return this.fillWidth;
    }

    public void setFillWidth(final boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public double getAspectRatio() {
        return this.aspectRatio;
    }

    public void setAspectRatio(final double aspectRatio) {
        if (aspectRatio <= 0) {
            throw new IllegalArgumentException();
        }
        this.aspectRatio = aspectRatio;
    }

    public double getMaxWidth() {
        return this.maxWidth;
    }

    public void setMaxWidth(final double maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setStacked(final boolean stacked) {
        this.stacked = stacked;
    }

    @Override
    public boolean canLayout(final AbstractGraphLayouter layouter) {
        // With no wrapped core layouter any graph is accepted; otherwise the core decides.
        return this.getLayouter() == null || this.getLayouter().canLayout(layouter);
    }

    @Override
    public void doLayout(final AbstractGraphLayouter layouter) {
        // The core runs first, so the sweep below works on the coordinates it produced.
        if (getLayouter() != null) {
            getLayouter().doLayout(layouter);
        }

        // Returning here also skips the direction passes, which have not been applied yet.
        if ((layouter == null) || (layouter.nodeCount() <= 0)) {
            return;
        }

        double aspectRatio = this.aspectRatio;
        var extraDp = reversed ? new DirectionPass((byte) 2) : null;
        var extraDpInv = reversed ? new DirectionPass((byte) 1) : null;
        // The two passes are applied in this order and undone in reverse order at the end; the
        // wanted ratio is inverted to match, so 2 becomes 0.5.
        if (reversed) {
            extraDp.apply(layouter);
            extraDpInv.apply(layouter);
            aspectRatio = 1 / this.aspectRatio;
        }
        Rectangle bounds = layouter.getBoundingBox();
        var gtaspect = (double) bounds.width / (double) bounds.height;
        var seCmp = new BandComparator(null);

        // Otherwise the drawing is already narrow enough and the core result is kept.
        if (this.fillWidth || aspectRatio < gtaspect) {
            // sweep over the horizontal node extents
            var edges = new EdgeEntry[layouter.edgeIndexBound()][];
            var eventList = buildSweepEvents(layouter, edges);
            eventList.sort(seCmp);

            var bops = new ArrayList<double[]>();
            // sweep to find groups of overlapping nodes
            var intersectionCounter = 0;
            var lasti = ((NodeEvent) eventList.first()).coordinate;
            BandStart bopstart = null;
            // Begin events raise the overlap counter and end events lower it, in sorted order. A
            // BandStart marker goes before the event that lifts the count from 0 and after the one
            // that brings it back to 0, and each stretch is recorded in bops; e.g. nodes spanning
            // 0..40, 30..70 and 100..140 give the groups [0, 70] and [100, 140].
            for (var e = eventList.firstCell(); e != null; e = e.next()) {
                var sestart = (NodeEvent) e.value();
                if (sestart.begin) {
                    // intersection count changed between 0 and 1
                    if (intersectionCounter++ == 0) {
                        bopstart = new BandStart(sestart.coordinate, true);
                        eventList.insertBefore(bopstart, e);
                        lasti = sestart.coordinate;
                    }
                } else {
                    // intersection count changed between 1 and 0
                    if (--intersectionCounter != 0) {
                        continue;
                    }
                    bopstart.end = sestart.coordinate;
                    bopstart = null;
                    e = eventList.insertAfter(new BandStart(sestart.coordinate, false), e);
                    bops.add(new double[]{lasti, sestart.coordinate});
                }
            }

            // Two or more groups mean at least one gap that no node spans; with a single group
            // every node overlaps a neighbour and no boundary is possible.
            if (bops.size() > 1) {
                // add source, bend and target entries of all edges
                collectSlots(layouter, edges, eventList);
                // Sorted again so the new edge entries sit among the node events by x.
                eventList.sort(seCmp);

                // Indexed by node index; passed to every createBands run and read by assignBands.
                var nodeBands = new LabelPlacementInfo[layouter.nodeIndexBound()];
                LabelPlacementInfo[] bands;

                if (this.fillWidth) {
                    bands = createBands(eventList, edges, nodeBands, this.maxWidth);
                } else {
                    bands = chooseBands(eventList, edges, nodeBands, aspectRatio);
                }

                // The order of these steps matters: edge ends need their bands before long
                // segments are split, split segments before crossings are counted, lanes before
                // bands are placed, and placed bands before edges are routed and nodes moved.
                assignBands(layouter, nodeBands, edges);

                insertVirtualNodes(layouter, edges, bands);

                addCrossings(layouter, edges);

                computeLanes(bands);

                positionBands(bands);

                routeEdges(layouter, edges, bands, nodeBands);

                offsetNodes(bands, layouter);

                (new Compactor()).doLayout(layouter);
            }
        }
        // Undone in reverse order of application, also when no split took place.
        if (reversed) {
            extraDpInv.undo(layouter);
            extraDp.undo(layouter);
        }
    }

    private LabelPlacementInfo[] chooseBands(
            NodeList eventList,
            EdgeEntry[][] edges,
            LabelPlacementInfo[] bands0,
            double aspectRatio
    ) {
        // Lower end of the search; the search treats the resulting ratio as growing with band
        // length.
        var lb = 50.0;
        // find boundaries
        var lbb = createBands(eventList, edges, bands0, lb);

        var lbRect = computeBounds(lbb);
        var lbAspect = lbRect.width / lbRect.height;
        // Even the shortest bands are still too wide, so they are the closest result.
        if (aspectRatio < lbAspect) {
            return lbb;
        }

        // Upper end: the whole x span of the events plus 1000, so no event reaches the end of the
        // first band.
        var ub = ((SweepEvent) eventList.lastCell().value()).coordinate
                - ((SweepEvent) eventList.firstCell().value()).coordinate + 1000;
        var ubb = createBands(eventList, edges, bands0, ub);

        var ubRect = computeBounds(ubb);
        var ubAspect = ubRect.width / ubRect.height;
        if (aspectRatio > ubAspect) {
            return ubb;
        }

        // best holds the ratio with the smallest relative error |ratio / wanted - 1|; e.g. for
        // wanted 2, ratios 1.5 and 3 have errors 0.25 and 0.5, so 1.5 wins.
        var best = ubAspect;
        var bestx = ub;
        if (Math.abs(lbAspect / aspectRatio - 1) < Math.abs(best / aspectRatio - 1)) {
            best = lbAspect;
            bestx = lb;
        }

        // bisect the band length towards the wanted aspect ratio
        for (var i = 0; i < 20; i++) {
            var midx = ub * 0.5 + lb * 0.5;
            var midb = createBands(eventList, edges, bands0, midx);
            var midRec = computeBounds(midb);
            var midAs = midRec.width / midRec.height;
            if (Math.abs(midAs / aspectRatio - 1) < Math.abs(best / aspectRatio - 1)) {
                best = midAs;
                bestx = midx;
            }
            if (midAs > aspectRatio) {
                ub = midx;
                ubAspect = midAs;
            } else {
                lb = midx;
                lbAspect = midAs;
            }
            if (ub - lb < 10) {
                break;
            }
        }
        // Built once more with the best length, so the returned bands and anything the event
        // handlers wrote into bands0 and edges come from the same run instead of from the last
        // bisection step.
        return createBands(eventList, edges, bands0, bestx);
    }

    /**
     * Measures the drawing a set of bands would give: it places the bands, unions each shifted
     * band rectangle together with room for its wires, then clears the offsets again.
     */
    private Rectangle2D.Double computeBounds(LabelPlacementInfo[] bands) {
        positionBands(bands);
        var rect = new Rectangle2D.Double(0, 0, -1, -1);
        for (var i = 0; i < bands.length; i++) {
            var info = bands[i];
            // Cloned so the widening below leaves the band's stored bounds unchanged.
            var bandrec = (Rectangle2D.Double) info.bounds.clone();
            bandrec.x += info.dx;
            bandrec.y += info.dy;
            if ((info.wires != null) && (info.wires.size() > 0)) {
                // A stacked odd band is turned, so its wires lie on its left and it grows to the
                // left; other bands grow to the right. The extra width is edgeSpacing per wire
                // plus gap, e.g. 3 wires with spacing 5 and gap 10 add 25.
                if (stacked) {
                    if ((i & 1) == 1) {
                        bandrec.x -= (edgeSpacing * info.wires.size() + gap);
                        bandrec.width += (edgeSpacing * info.wires.size() + gap);
                    } else {
                        bandrec.width += (edgeSpacing * info.wires.size() + gap);
                    }
                } else {
                    bandrec.width += (edgeSpacing * info.wires.size() + gap);
                }
            }
            // Without stacking, the previous band's wires also run past this band: even bands grow
            // to the left by that room, odd ones to the right.
            if ((i > 0) && !stacked && (bands[i - 1].wires != null) && (bands[i - 1].wires.size() > 0)) {
                if ((i & 1) == 0) {
                    bandrec.x -= (edgeSpacing * bands[i - 1].wires.size() + gap);
                    bandrec.width += (edgeSpacing * bands[i - 1].wires.size() + gap);
                } else {
                    bandrec.width += (edgeSpacing * bands[i - 1].wires.size() + gap);
                }
            }
            GeomUtil.union(rect, bandrec, rect);
        }
        // reset the offsets computed by positionBands
        for (var info : bands) {
            info.dy = 0;
            info.dx = 0;
        }
        return rect;
    }

    private NodeList buildSweepEvents(
            AbstractGraphLayouter layouter,
            EdgeEntry[][] edges
    ) {
        var events = new NodeList();
        var cursor = layouter.nodes();
        while (cursor.ok()) {
            var v = cursor.node();
            var layout = layouter.getNodeLayout(v);
            // A node at x 20 with width 30 gives a begin event at 20 and an end event at 50.
            events.add(new NodeEvent(v, layout.getX(), true));
            events.add(new NodeEvent(v, layout.getX() + layout.getWidth(), false));
            cursor.next();
        }
        return events;
    }

    private void collectSlots(
            AbstractGraphLayouter layouter,
            EdgeEntry[][] edges,
            NodeList eventList
    ) {
        var cursor = layouter.edges();
        while (cursor.ok()) {
            var edge = cursor.edge();
            // One slot per bend plus source and target, filled in path order: entry k + 1 belongs
            // to bend k and the last entry to the target, which routeEdges and assignBands rely
            // on.
            var entries = new EdgeEntry[layouter.getEdgeLayout(edge).bendCount() + 2];
            edges[edge.index()] = entries;
            // Type codes 0, 1 and 2 mark source, bend and target; startBand reads type 0 to pick
            // which path point forms the wire's segment.
            eventList.add(entries[0] = new EdgeEntry(edge, layouter.getSourcePoint(edge), 0, (byte) 0));
            var bends = layouter.getBends(edge);
            var i = 0;
            for (var e = bends.firstCell(); e != null; e = e.next()) {
                var bend = (Point) e.value();
                var entry = new EdgeEntry(edge, bend, i, (byte) 1);
                entries[i + 1] = entry;
                eventList.add(entry);
                i++;
            }
            var target = new EdgeEntry(edge, layouter.getTargetPoint(edge), i, (byte) 2);
            entries[i + 1] = target;
            eventList.add(target);
            cursor.next();
        }
    }

    private void offsetNodes(
            final LabelPlacementInfo[] bands,
            final AbstractGraphLayouter appl
    ) {
        // Starts at 1 because positionBands never offsets the first band, so its nodes stay where
        // the core put them.
        for (var i = 1; i < bands.length; i++) {
            var band = bands[i];
            if ((i & 1) != 0 && this.stacked) {
                // odd bands are mirrored when stacked, together with the port offsets
                for (var e = band.nodes.firstCell(); e != null; e = e.next()) {
                    var v = (Node) e.value();
                    var layout = appl.getNodeLayout(v);
                    // Turns the node inside the band's bounds: with bounds from x 100 to 300, a
                    // node at x 120 of width 40 lands at x 240 plus dx, 20 from the right edge as
                    // it was 20 from the left; y is mirrored the same way.
                    layout.setLocation(
                            band.bounds.x + band.dx + (band.bounds.getMaxX() - (layout.getX() + layout.getWidth())),
                            band.dy + band.bounds.y + (band.bounds.y + band.bounds.height)
                                    - (layout.getY() + layout.getHeight()));
                    // Port offsets are negated so each edge end turns with the node and stays at
                    // the same place on it.
                    for (var edge = v.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                        var offset = appl.getEdgePath(edge).getTargetPoint();
                        appl.setTargetOffset(edge, new Point(-offset.x, -offset.y));
                    }
                    for (var edge = v.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                        var offset = appl.getEdgePath(edge).getSourcePoint();
                        appl.setSourceOffset(edge, new Point(-offset.x, -offset.y));
                    }
                }
            } else {
                // Bands that are not turned are only shifted by their offsets.
                var posx = band.dx;
                var posy = band.dy;
                for (var e = band.nodes.firstCell(); e != null; e = e.next()) {
                    var layout = appl.getNodeLayout((Node) e.value());
                    layout.setLocation(layout.getX() + posx, layout.getY() + posy);
                }
            }
        }
    }

    private void routeEdges(
            AbstractGraphLayouter appl,
            EdgeEntry[][] edges,
            LabelPlacementInfo[] bands,
            LabelPlacementInfo[] nodeBands
    ) {
        var cursor = appl.edges();
        while (cursor.ok()) {
            var edge = cursor.edge();
            // Entry i belongs to the i-th bend counted from 1, as entry 0 is the source;
            // insertVirtualNodes keeps bends and entries in step.
            var i = 1;
            var bends = appl.getBends(edge);
            var route = new NodeList();
            var entries = edges[edge.index()];
            var band = entries[0].band;
            var prevPoint = appl.getSourcePoint(edge);
            for (var e = bends.firstCell(); e != null; e = e.next()) {
                var point = (Point) e.value();
                var entry = entries[i];
                var pointBand = entry.band;
                // When the bend lies in another band than the previous point, the detour around
                // the band ends goes in first, computed from untranslated coordinates.
                addDetour(pointBand, band, bands, prevPoint, point, route, entry.lane);
                prevPoint = point;
                band = pointBand;
                // Bends in a turned band are turned exactly like its nodes in offsetNodes.
                if (stacked && (pointBand.index & 1) != 0) {
                    // mirrored band
                    var y = pointBand.dy + pointBand.bounds.y
                            + (pointBand.bounds.y + pointBand.bounds.height - point.y);
                    var x = pointBand.bounds.x + pointBand.dx + (pointBand.bounds.getMaxX() - point.x);
                    route.add(new Point(x, y));
                } else {
                    route.add(new Point(point.x + pointBand.dx, point.y + pointBand.dy));
                }
                i++;
            }
            var target = appl.getTargetPoint(edge);
            var last = entries[entries.length - 1];
            // The target needs a detour only when it lies in another band than the last bend or,
            // without bends, the source; endpoints themselves are not added, only inner bends.
            if (entries[entries.length - 1].band != band) {
                addDetour(last.band, band, bands, prevPoint, target, route, last.lane);
            }
            appl.setInnerBends(edge, route);
            cursor.next();
        }
    }

    /**
     * Sets each band's offsets: every non-empty band is aligned on the left with the last
     * non-empty band before it and put below it, then bands move right to leave room for wires. It
     * also sets each band's index from its array position.
     */
    private void positionBands(LabelPlacementInfo[] bands) {
        var last = bands[0];
        for (var i = 1; i < bands.length; i++) {
            var prev = last;
            var band = bands[i];
            band.index = i;
            // A band with negative width holds nothing and keeps its offsets; the next band goes
            // below the last band that holds something.
            if (band.bounds.width < 0.0) {
                continue;
            }
            // Aligns left edges: the band's x plus dx equals the previous band's x plus its dx.
            var dx = prev.bounds.x + prev.dx - band.bounds.x;
            double dy;
            if (stacked) {
                dy = prev.bounds.getMaxY() + prev.dy - band.bounds.y + gap;
            } else {
                // Without stacking, the wires of the band above run below it, so n wires take (n -
                // 1) * edgeSpacing plus a second gap; 3 wires with spacing 5 and gap 10 give 30
                // instead of 10.
                var size = prev.wires.size();
                if (size > 0) {
                    dy = prev.dy + prev.bounds.getMaxY() - band.bounds.y + size * edgeSpacing - edgeSpacing + gap * 2.0;
                } else {
                    dy = prev.dy + prev.bounds.getMaxY() - band.bounds.y + gap;
                }
            }
            band.dx = dx;
            band.dy = dy;
            last = band;
        }
        if (!stacked) {
            // make room for the wires running beside each band
            for (var i = 1; i < bands.length; i++) {
                var prev = bands[i - 1];
                var band = bands[i];
                if (prev.wires.size() > 0) {
                    band.dx += prev.wires.size() * edgeSpacing - edgeSpacing + gap;
                }
            }
            return;
        }
        // When stacked, an odd band and the even band after it both move by the odd band's wire
        // room, e.g. bands 1 and 2 by band 1's wires, bands 3 and 4 by band 3's.
        for (var i = 1; i < bands.length; i++) {
            var owner = bands[(i & 1) == 1 ? i : i - 1];
            var band = bands[i];
            if (owner.wires != null && owner.wires.size() > 0) {
                band.dx += owner.wires.size() * edgeSpacing - edgeSpacing + gap;
            }
        }
    }

    private void computeLanes(LabelPlacementInfo[] bands) {
        for (var i = 0; i < bands.length; i++) {
            var band = bands[i];
            // After sorting, lanes are numbered from 0 and a new lane begins at each change of
            // position, so positions 10, 10 and 25 give lanes 0, 0 and 1.
            band.crossings.sort(new CrossingComparator(this));
            var lane = -1;
            var max = -Double.MAX_VALUE;
            var min = Double.MAX_VALUE;
            var current = Double.MAX_VALUE;
            for (var e = band.crossings.firstCell(); e != null; e = e.next()) {
                var entry = (EdgeEntry) e.value();
                // crossings at the same position share a lane
                if (current != entry.position) {
                    lane++;
                    current = entry.position;
                }
                entry.lane = lane;
                max = Math.max(max, entry.position);
                min = Math.min(min, entry.position);
            }
            // The bounds grow by a zero-width strip from the lowest to the highest crossing at the
            // previous band's boundary and at this one, and the next band grows the same way at
            // this boundary, so the wires lie inside the measured extents.
            if (band.crossings.size() > 0) {
                if (i > 0) {
                    GeomUtil.union(band.bounds,
                            new Rectangle2D.Double(bands[i - 1].boundary, min, 0.0, max - min), band.bounds);
                    GeomUtil.union(band.bounds,
                            new Rectangle2D.Double(band.boundary, min, 0.0, max - min), band.bounds);
                } else {
                    GeomUtil.union(band.bounds,
                            new Rectangle2D.Double(band.boundary, min, 0.0, max - min), band.bounds);
                }
                if (i < bands.length - 1) {
                    GeomUtil.union(bands[i + 1].bounds,
                            new Rectangle2D.Double(band.boundary, min, 0.0, max - min), bands[i + 1].bounds);
                }
            }
        }
    }

    private void addCrossings(
            AbstractGraphLayouter appl,
            EdgeEntry[][] edges
    ) {
        var cursor = appl.edges();
        while (cursor.ok()) {
            var entries = edges[cursor.edge().index()];
            var prev = entries[0];
            for (var i = 1; i < entries.length; i++) {
                var entry = entries[i];
                // A step between bands crosses the boundary of the lower-indexed band, since a
                // band's boundary is its right end; going from band 2 to band 1 crosses band 1's
                // boundary.
                var bandDiff = entry.band.index - prev.band.index;
                if (bandDiff != 0) {
                    var prevPoint = EdgeEntry.getPoint(prev);
                    var point = EdgeEntry.getPoint(entry);
                    LabelPlacementInfo band;
                    if (bandDiff > 0) {
                        band = prev.band;
                    } else {
                        band = entry.band;
                    }
                    // position is the y where the segment meets that boundary, stored on the later
                    // entry.
                    entry.position = interpolate(point, prevPoint, band);
                    band.crossings.add(entry);
                }
                prev = entry;
            }
            cursor.next();
        }
    }

    private void insertVirtualNodes(
            final AbstractGraphLayouter appl,
            final EdgeEntry[][] edges,
            final LabelPlacementInfo[] bands
    ) {
        var cursor = appl.edges();
        while (cursor.ok()) {
            var edge = cursor.edge();
            var entries = edges[edge.index()];
            var prev = entries[0];
            var i = 1;
            while (i < entries.length) {
                var entry = entries[i];
                var bandDiff = entry.band.index - prev.band.index;
                // add a bend on every band boundary that a segment skips
                while (bandDiff > 1 || bandDiff < -1) {
                    if (bandDiff > 0) {
                        // The entries are rebuilt with the new entry at slot i and the bend list
                        // gets it at i - 1 because that list has no source; later entries are
                        // renumbered and the new array replaces the stored one.
                        List<EdgeEntry> list = new ArrayList<>(Arrays.asList(entries));
                        var band = bands[prev.band.index + 1];
                        var prevPoint = EdgeEntry.getPoint(prev);
                        var prevBand = prev.band;
                        var y = interpolate(EdgeEntry.getPoint(entry), prevPoint, prevBand);
                        var split = new Point(prevBand.boundary, y);
                        var virtual = prev = new EdgeEntry(edge, split, i, (byte) 1);
                        virtual.band = band;
                        list.add(i, virtual);
                        var bends = appl.getBends(edge);
                        bends.add(i - 1, split);
                        appl.setInnerBends(edge, bends);
                        for (var k = i + 1; k < list.size(); k++) {
                            EdgeEntry.setIndex(list.get(k), k);
                        }
                        entries = list.toArray(new EdgeEntry[list.size()]);
                        edges[edge.index()] = entries;
                        // i moves past the new entry so it points at the original entry again.
                        i++;
                        bandDiff--;
                    } else {
                        List<EdgeEntry> list = new ArrayList<>(Arrays.asList(entries));
                        // Going back, the boundary crossed is that of the band one lower, so the
                        // new bend lies on it and belongs to it.
                        var band = bands[prev.band.index - 1];
                        var prevPoint = EdgeEntry.getPoint(prev);
                        var y = interpolate(EdgeEntry.getPoint(entry), prevPoint, band);
                        var split = new Point(band.boundary, y);
                        var virtual = prev = new EdgeEntry(edge, split, i, (byte) 1);
                        virtual.band = band;
                        list.add(i, virtual);
                        var bends = appl.getBends(edge);
                        bends.add(i - 1, split);
                        appl.setInnerBends(edge, bends);
                        for (var k = i + 1; k < list.size(); k++) {
                            EdgeEntry.setIndex(list.get(k), k);
                        }
                        entries = list.toArray(new EdgeEntry[list.size()]);
                        edges[edge.index()] = entries;
                        i++;
                        bandDiff++;
                    }
                }
                // Once the step spans at most one band, the current entry becomes prev.
                prev = entries[i];
                i++;
            }
            cursor.next();
        }
    }

    private void assignBands(
            final AbstractGraphLayouter appl,
            final LabelPlacementInfo[] bands,
            final EdgeEntry[][] edges
    ) {
        var cursor = appl.nodes();
        while (cursor.ok()) {
            var v = cursor.node();
            // The band recorded for this node; every edge end at the node takes it.
            var band = bands[v.index()];
            // incoming edges end in the band of their target
            for (var edge = v.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
                var entries = edges[edge.index()];
                entries[entries.length - 1].band = band;
            }
            // outgoing edges start in the band of their source
            for (var edge = v.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
                edges[edge.index()][0].band = band;
            }
            cursor.next();
        }
    }

    /**
     * Cuts the sorted events into bands no longer than maxLen minus the room for wires, starting a
     * band only where no node spans the position. Each closed band keeps the wire list it had, and
     * the next band starts with a copy, since those wires continue.
     */
    private LabelPlacementInfo[] createBands(
            NodeList eventList,
            EdgeEntry[][] edges,
            LabelPlacementInfo[] bands0,
            double maxLen
    ) {
        var bands = new ArrayList<LabelPlacementInfo>();
        var nodes = new NodeList();
        var wires = new NodeList();
        var last = -Double.MAX_VALUE;
        var bandStart = ((SweepEvent) eventList.first()).coordinate;
        var reserved = 0.0;
        // The first band always exists, even when no boundary is ever cut.
        var band = new LabelPlacementInfo(Double.MAX_VALUE);
        bands.add(band);
        var maxEnd = bandStart;
        for (var e = eventList.firstCell(); e != null; e = e.next()) {
            var ev = (SweepEvent) e.value();
            // a new band may only start where no node overlaps
            if (last < ev.coordinate && ev.coordinate > maxEnd) {
                var size = wires.size();
                // With 4 wires, spacing 5 and gap 10 the wires need 25, so maxLen 500 leaves 475;
                // the band after a cut also gives up the room of the cut through reserved, and the
                // length never drops below 100.
                var wireSpace = size > 0 ? size * edgeSpacing - edgeSpacing + gap : 0.0;
                var len = Math.max(maxLen - reserved - wireSpace, 100.0);
                // Closes full-length bands until the event fits, so a long stretch can yield
                // several bands; boundary is set before startBand, which interpolates the wires at
                // it.
                while (ev.coordinate >= bandStart + len) {
                    var bandWires = wires;
                    wires = new NodeList(wires);
                    last = Math.max(last, bandStart + len);
                    reserved = wireSpace;
                    bandStart = last;
                    len = Math.max(Math.max(maxLen - reserved - wireSpace, 100.0), bandStart - ev.getEnd() + 1.0);
                    band.wires = bandWires;
                    band.boundary = last;
                    band = startBand(band, bands, wires, last);
                }
                // An event starting inside the band but running past its end opens a new band at
                // its own start, unless the current band's height is negative.
                if (ev.coordinate > bandStart && ev.getEnd() > bandStart + len) {
                    var bandWires = wires;
                    wires = new NodeList(wires);
                    var split = ev.coordinate;
                    reserved = wireSpace;
                    bandStart = split;
                    if (band.bounds.height >= 0.0) {
                        Math.max(Math.max(maxLen - reserved - wireSpace, 100.0), bandStart - ev.getEnd() + 1.0);
                        band.wires = bandWires;
                        band.boundary = split;
                        band = startBand(band, bands, wires, split);
                    }
                }
            }
            maxEnd = Math.max(maxEnd, ev.getEnd());
            last = ev.coordinate;
            // Handled after any cut, so the event goes into the band that starts here.
            ev.handle(nodes, wires, band, edges, bands0);
        }
        // The last band ends at the last event.
        band.boundary = last;
        return bands.toArray(new LabelPlacementInfo[bands.size()]);
    }

    private LabelPlacementInfo startBand(
            LabelPlacementInfo band,
            ArrayList<LabelPlacementInfo> bands,
            NodeList wires,
            double start
    ) {
        var next = new LabelPlacementInfo(Double.MAX_VALUE);
        // The index equals the band's position in the list.
        next.index = bands.size();
        bands.add(next);
        // Each wire's height at the boundary comes from the segment between its point and a path
        // point: the one at index 1 for a source entry, else the one at the entry's index.
        if (wires.size() > 0) {
            // vertical extent of the wires crossing the boundary
            var min = Double.MAX_VALUE;
            var max = -Double.MAX_VALUE;
            for (var e = wires.firstCell(); e != null; e = e.next()) {
                var entry = (EdgeEntry) e.value();
                var edge = EdgeEntry.getEdge(entry);
                NodeList path = ((AbstractGraphLayouter) edge.getGraph()).getPath(edge);
                var point = EdgeEntry.getPoint(entry);
                Object other;
                if (EdgeEntry.getType(entry) == 0) {
                    other = path.get(1);
                } else {
                    other = path.get(EdgeEntry.getIndex(entry));
                }
                var y = interpolate(point, (Point) other, band);
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
            var bounds = band.bounds;
            // The closing band and the new one both get a strip one unit wide covering the wire
            // heights; without wires the new band keeps the bounds it was created with.
            GeomUtil.union(bounds, new Rectangle2D.Double(band.boundary, min, 1.0, max - min), bounds);
            next.bounds.setFrame(start, min, 1.0, max - min);
            return next;
        }
        return next;
    }

    private double interpolate(Point p, Point q, LabelPlacementInfo band) {
        // For a vertical segment every y lies on it, so the middle is used.
        if (p.x == q.x) {
            return (q.y + p.y) * 0.5;
        }
        // The y of the line through q and p at x = boundary; q (0, 0), p (100, 50) and boundary 40
        // give 20.
        return q.y + (p.y - q.y) * (band.boundary - q.x) / (p.x - q.x);
    }

    private void addDetour(
            LabelPlacementInfo to,
            LabelPlacementInfo from,
            LabelPlacementInfo[] bands,
            Point p,
            Point q,
            NodeList route,
            int lane
    ) {
        // Appends the bends that lead an edge from band from to band to, one turn per boundary, in
        // final coordinates.
        var bandDiff = to.index - from.index;
        if (bandDiff != 0) {
            var laneOffset = lane * edgeSpacing;
            if (bandDiff > 0) {
                for (var h = from.index; h < to.index; h++) {
                    var band = bands[h];
                    // Lane 0 runs farthest out: with 3 crossings and spacing 5, lanes 0, 1 and 2
                    // lie 10, 5 and 0 beyond the band plus gap.
                    var wireSpace = band.crossings.size() * edgeSpacing - edgeSpacing;
                    var y = interpolate(p, q, band);
                    var next = bands[h + 1];
                    var rect = band.bounds;
                    // Out at the boundary, right past the band, down into the room below it, left
                    // past the next band's left edge, down to the same height in the next band and
                    // right to the boundary there.
                    if (!this.stacked) {
                        route.add(new Point(band.boundary + band.dx, y + band.dy));
                        var right = rect.getMaxX() + band.dx + gap;
                        route.add(new Point(right + wireSpace - laneOffset, y + band.dy));
                        var bottom = band.dy + rect.getMaxY() + gap + wireSpace - laneOffset;
                        route.add(new Point(right + wireSpace - laneOffset, bottom));
                        route.add(new Point(next.bounds.x + next.dx - gap - laneOffset, bottom));
                        route.add(new Point(next.bounds.x + next.dx - gap - laneOffset, y + next.dy));
                        route.add(new Point(band.boundary + next.dx, y + next.dy));
                    } else if ((to.index & 1) != 1) {
                        var mirroredY = rect.y + band.dy + (rect.y + rect.height - y);
                        route.add(new Point(band.bounds.x + band.dx + (rect.getMaxX() - band.boundary), mirroredY));
                        var left = Math.min(band.bounds.x + band.dx - gap, next.bounds.x + next.dx - gap);
                        route.add(new Point(left - laneOffset, mirroredY));
                        var nextY = y + next.dy;
                        route.add(new Point(left - laneOffset, nextY));
                        route.add(new Point(band.boundary + next.dx, nextY));
                    } else {
                        route.add(new Point(band.boundary + band.dx, y + band.dy));
                        var right = Math.max(band.bounds.getMaxX() + band.dx + gap,
                                next.bounds.getMaxX() + next.dx + gap);
                        route.add(new Point(right + wireSpace - laneOffset, y + band.dy));
                        var mirroredY = next.dy + next.bounds.y + (next.bounds.y + next.bounds.height - y);
                        route.add(new Point(right + wireSpace - laneOffset, mirroredY));
                        route.add(new Point(next.dx + next.bounds.x + (next.bounds.getMaxX() - band.boundary),
                                mirroredY));
                    }
                }
                return;
            }
            // Going back, each step leaves band h at its start, which is the boundary of the band
            // before it.
            for (var h = from.index; h > to.index; h--) {
                var band = bands[h];
                var prev = bands[h - 1];
                var wireSpace = prev.crossings.size() * edgeSpacing - edgeSpacing;
                var y = interpolate(q, p, prev);
                if (this.stacked) {
                    var rect = prev.bounds;
                    // Going into a turned band: left past both bands, over to the mirrored height,
                    // and to the mirrored boundary point of the earlier band.
                    if ((to.index & 1) == 1) {
                        var mirroredY = rect.y + prev.dy + (rect.y + rect.height - y);
                        route.add(new Point(prev.boundary + band.dx, y + band.dy));
                        var left = Math.min(prev.bounds.x + prev.dx, band.bounds.x + band.dx);
                        route.add(new Point(left - gap - laneOffset, y + band.dy));
                        route.add(new Point(left - gap - laneOffset, mirroredY));
                        route.add(new Point(prev.dx + prev.bounds.x + (prev.bounds.getMaxX() - prev.boundary),
                                mirroredY));
                    } else {
                        // Leaving a turned band from its right side, right past both bands and
                        // into the earlier band at its boundary.
                        var prevY = y + prev.dy;
                        var mirroredY = band.dy + band.bounds.y + (band.bounds.y + band.bounds.height - y);
                        var right = Math.max(band.bounds.getMaxX() + band.dx, prev.bounds.getMaxX() + prev.dx);
                        route.add(new Point(band.dx + band.boundary + band.bounds.getMaxX() - band.boundary,
                                mirroredY));
                        route.add(new Point(right + gap + wireSpace - laneOffset, mirroredY));
                        route.add(new Point(right + gap + wireSpace - laneOffset, prevY));
                        route.add(new Point(prev.boundary + prev.dx, prevY));
                    }
                } else {
                    // Left past this band, up into the room below the earlier band, right past
                    // that band, up to the height there and left to its boundary.
                    route.add(new Point(prev.boundary + band.dx, y + band.dy));
                    route.add(new Point(band.bounds.x + band.dx - gap - laneOffset, y + band.dy));
                    var bottom = prev.dy + prev.bounds.getMaxY() + gap + wireSpace - laneOffset;
                    route.add(new Point(band.bounds.x + band.dx - gap - laneOffset, bottom));
                    route.add(new Point(prev.bounds.getMaxX() + prev.dx + gap + wireSpace - laneOffset, bottom));
                    route.add(new Point(prev.bounds.getMaxX() + prev.dx + gap + wireSpace - laneOffset,
                            y + prev.dy));
                    route.add(new Point(prev.boundary + prev.dx, y + prev.dy));
                }
            }
        }
    }
}
