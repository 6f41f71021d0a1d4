package layout;

import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.geom.LabelMargins;
import app.geom.NodeExtent;
import app.geom.Point;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/** Assigns label rectangles and computes them into so-named interval-list */
class LabelPlacer {
  /** Absolute gap value to use. */
  private static final double DEFAULT_GAP = 30.0d;

  // required vertical gap between neighbor labels
  private double spacing = DEFAULT_GAP;


  /** Creates a new instance of LabelPlacer */
  public LabelPlacer() {
  }
  
  /** Change the gap between labels and between a label and its node */
  public void setSpacing(double gap) {
    spacing = gap;
  }
  
  /** Get the gap that is between labels and between a label and its node */
  public double getSpacing() {
    return spacing;
  }


  /** Computes packed labels and returned it in an ordered list */
  public SortedSet placeLabels(
    final AbstractGraphLayouter layouter,
    final NodeList2 groupNodes, final NodeList2 allNodes,
    final Callback node2IsProcessed, final Map node2EdgeList, final Point areaAlign,
    final boolean packGroupLabels,
    final Callback node2Labels, final Callback node2Extent
  ) {
    // initialize initial label rectangle for group nodes and their group labels
    LabelRegion initialLabels = placeLabel(layouter, groupNodes, node2IsProcessed, (EdgeList)node2EdgeList.get(groupNodes), areaAlign, node2Labels, node2Extent);

    // When packing is on, the packed intervals are returned at once unless
    // LayoutSupport.breakLoops is set. In that case they are dropped and the single interval below
    // is built instead.
    SortedSet labelIntervals;

    if (packGroupLabels) {
      // run actual algorithm
      labelIntervals = LabelPacker.pack(layouter, allNodes, groupNodes, initialLabels, areaAlign, true, spacing);

      if(!LayoutSupport.breakLoops) return labelIntervals;
    }

    // prepare a one line collection
    labelIntervals = new TreeSet(LabelInterval.ORDER);
    // The fallback is one interval three layout widths wide, centered on the layout, at the top y
    // of the initial region. For a box from x=100 to x=300 it runs from -100 to 500.
    Rectangle bbox = layouter.computeBoundingBox();
    double miX = bbox.getMinX();
    double maX = bbox.getMaxX();

    labelIntervals.add( new LabelInterval(
      new Point(miX-(maX-miX), initialLabels.getBounds().getY()),
      new Point(maX+(maX-miX), initialLabels.getBounds().getY()),
      0
    ));

    return labelIntervals;
  }

  /** places label for one level, three times the layout width wide */
  private LabelRegion placeLabel(
    final AbstractGraphLayouter layouter,
    final NodeList2 groupNodes, final Callback node2IsProcessed, final EdgeList relevantEdges, final Point areaAlign,
    final Callback node2Labels, final Callback node2Extent
  ) {
    // When breakLoops is set, every loop below stops after its first pass. The relevant-edge loop
    // stops before handling any edge, so no candidate slot is filled.
    boolean abort = LayoutSupport.breakLoops;

    // compute area size
    Rectangle bbox = layouter.computeBoundingBox();
    double miX = bbox.getMinX();
    double maX = bbox.getMaxX();
    double miY = bbox.getMinY();
    double maY = bbox.getMaxY();
    double areaHeight = maY - miY;

    // compute group node bbox
    Rectangle2D groupNodeBBox = BoundsCalculator.calcBounds(layouter, groupNodes.cursor());
    // Group node offsets stored further down are measured from this top edge.
    double nodeTop = groupNodeBBox.getMinY();

    // determine which edges are perimeters in the level
    BoolMap edge2IsPartial = layouter.getDataMap(LayoutSupport.partialKey);

    // if label of single node group node
    if (node2Labels.getBool(groupNodes.getNode())) {
      // get context graph state
      GraphContext state = new GraphContext(layouter);

      // get other graph topology stuff useful here
      Node keyNode = groupNodes.getNode();
      EdgeList leftPerimeters, rightPerimeters;
      leftPerimeters = state.leftEdges(keyNode);
      rightPerimeters = state.rightEdges(keyNode);

      // check empty lists, by taking any edge for each side, if no perimeter edges exist
      if ((leftPerimeters == null || leftPerimeters.size() == 0) && (rightPerimeters == null || rightPerimeters.size() == 0)) {
        leftPerimeters.add(keyNode.firstEdge());
        rightPerimeters.add(keyNode.lastEdge());
      }

      double lookDomain = 0.0d;

      // is there a perimeter edge above
      boolean perimeterAbove = false;
      // upperY starts at the area top and only grows, so perimeterAbove is set only if a partial
      // left edge has its source center strictly below the area top.
      double upperY = miY;
      for(EdgeCursor left = leftPerimeters.cursor(); left.valid(); left.next()) {
        Edge leftEdge = left.edge();
        if (edge2IsPartial != null && edge2IsPartial.getBool(leftEdge)) {
          if (layouter.getNodeCenterY(leftEdge.getSource()) > upperY) {
            upperY = layouter.getNodeCenterY(leftEdge.getSource());
            perimeterAbove = true;
          }
        }
        if (abort) break;
      }

      // is there a perimeter edge below
      boolean perimeterBelow = false;
      // lowerY starts at the area bottom and only shrinks; the same rule holds with targets of
      // partial right edges.
      double lowerY = maY;
      for(EdgeCursor right = rightPerimeters.cursor(); right.valid(); right.next()) {
        Edge rightEdge = right.edge();
        if (edge2IsPartial != null && edge2IsPartial.getBool(rightEdge)) {
          if (layouter.getNodeCenterY(rightEdge.getTarget()) < lowerY) {
            lowerY = layouter.getNodeCenterY(rightEdge.getTarget());
            perimeterBelow = true;
          }
        }
        if (abort) break;
      }

      // current extent of the group node
      NodeExtent freeExtent = (NodeExtent)node2Extent.get(keyNode);

      // if there are perimeters on both sides, the gap between them may enlarge the label height
      double firstLabelHeight = freeExtent.getHeight();
      // The label height never drops below the current extent. With perimeters on both sides it
      // grows to their gap: extent 40, upperY 100 and lowerY 180 give 80.
      double secondLabelHeight;
      if(perimeterAbove && perimeterBelow){
        secondLabelHeight = lowerY - upperY;
        if(abort) secondLabelHeight = firstLabelHeight;
      }else{
        secondLabelHeight = firstLabelHeight;
      }
      double labelHeight = Math.max(firstLabelHeight, secondLabelHeight);

      // resize extent
      NodeExtent realExtent = new NodeExtent(freeExtent.getWidth(), labelHeight);
      // The enlarged extent goes into both the callback map and the layouter, so later lookups
      // through either agree.
      node2Extent.put(keyNode, realExtent);
      layouter.setNodeSize(keyNode, realExtent);

      // vertical position of the label area
      double areaStart = 0.0d;

      // inner insets
      LabelMargins labelMargins = LabelMargins.of(layouter.getDataMap(GroupingKeys.GROUP_NODE_INSETS_KEY).get(keyNode));

      // Both sides give the midpoint between the perimeters. Only above places it half a label
      // height plus spacing plus top inset past upperY, and only below mirrors that with the
      // bottom inset. With neither, areaStart stays 0.
      if (perimeterAbove && perimeterBelow) {
        areaStart = (lowerY + upperY)/2.0d;
      }
      else if (perimeterAbove && !perimeterBelow) {
        areaStart = upperY + (realExtent.getHeight()/2.0d) + spacing + labelMargins.topGap;
      }
      else if (!perimeterAbove && perimeterBelow) {
        areaStart = lowerY - (realExtent.getHeight()/2.0d) - spacing - labelMargins.bottomGap;
      }
      double areaY = areaStart;
      double areaHeight2 = labelHeight;

      // free memory
      state.release();

      // deliver
      return new LabelRegion(miX - (maX-miX), areaY - ((perimeterAbove || perimeterBelow) ? areaHeight2/2.0d : 0.0d), (maX-miX)*3.0d, areaHeight2, new Point(areaAlign.getX(), areaY));
    }

    // store each group node's top offset relative to the group bounds
    Callback processed2Reserved = layouter.createNodeMap();
    for(NodeCursor groupNodeIt = groupNodes.cursor(); groupNodeIt.valid(); groupNodeIt.next()) {
      Node groupNode = groupNodeIt.node();
      double beginY = layouter.getNodeTopLeft(groupNode).getY();
      processed2Reserved.put(groupNode, beginY - nodeTop);
      if (abort) break;
    }

    // create helper structure
    LabelSlot[] potentialLabelYs = new LabelSlot[relevantEdges.size()];
    int index = 0;
    for(EdgeCursor relevantEdgeIt = relevantEdges.cursor(); relevantEdgeIt.valid(); relevantEdgeIt.next(), index++) {
      Edge relevantEdge = relevantEdgeIt.edge();

      // only consider partial edges
      if(abort) break;
      if((edge2IsPartial != null) && !edge2IsPartial.getBool(relevantEdge)) continue;

      // differ edge direction
      if (node2IsProcessed.getBool(relevantEdge.getSource())) {
        // Side 0 lies spacing past the bottom of the processed source, less the target's offset.
        double labeledY = layouter.getNodeCenterY(relevantEdge.getSource()) + layouter.getNodeHeight(relevantEdge.getSource())/2.0d + spacing - processed2Reserved.getDouble(relevantEdge.getTarget());
        potentialLabelYs[index] = new LabelSlot(labeledY, (byte) 0);
      }
      if (node2IsProcessed.getBool(relevantEdge.getTarget())) {
        double topHeight = layouter.getNodeHeight(relevantEdge.getSource());
        // Side 1 lies spacing before the top of the processed target, less the source height and
        // the source's offset.
        double labeledY = layouter.getNodeCenterY(relevantEdge.getTarget()) - layouter.getNodeHeight(relevantEdge.getTarget())/2.0d - spacing - topHeight - processed2Reserved.getDouble(relevantEdge.getSource());
        potentialLabelYs[index] = new LabelSlot(labeledY, (byte) 1);
      }
    }
    // free memory
    layouter.releaseNodeMap(processed2Reserved);

    // find area that covers maximum number of positions
    int maxCovered = 0;
    double areaY = 0.0d;
    double onTop = areaHeight, onBottom = areaHeight;
    // Each non-null slot is tried once as a candidate; the inner loop always breaks after one
    // pass. Each slot counts itself.
    for(int currentlevelIndex = 0; currentlevelIndex < potentialLabelYs.length; currentlevelIndex++) {
      for(; potentialLabelYs[currentlevelIndex] != null; ) {
        double currentPos = potentialLabelYs[currentlevelIndex].position();
        int covers = 0;
        double actTopDistance = areaHeight, actBottomDistance = areaHeight;
        for(int posidx=0; posidx < potentialLabelYs.length; posidx++) {
          if(potentialLabelYs[posidx] == null) continue;
          // Side 1 slots at or past the candidate count, as do side 0 slots at or before it. The
          // nearest distance on each side is kept, capped at areaHeight.
          if ((potentialLabelYs[posidx].position() >= currentPos) && (potentialLabelYs[posidx].side() == 1) ) {
            double distance = potentialLabelYs[posidx].position() - currentPos;
            if (distance < actTopDistance)
              actTopDistance = distance;
            covers++;
          }
          if ((potentialLabelYs[posidx].position() <= currentPos) && (potentialLabelYs[posidx].side() == 0)) {
            double distance = currentPos - potentialLabelYs[posidx].position();
            if (distance < actBottomDistance)
              actBottomDistance = distance;
            covers++;
          }
        }
        // Strictly greater keeps the earliest candidate on ties.
        if (covers > maxCovered) {
          maxCovered = covers;
          onTop = actTopDistance;
          onBottom = actBottomDistance;
          areaY = currentPos;
        }
        break;
      }
      if(abort) break;
    }

    // With no usable slot, both distances stay areaHeight, giving height 2*areaHeight around y 0.
    // With onTop 20 and onBottom 30 the height is 50 and the region starts 30 before areaY.
    double labelHeight = onTop + onBottom;
    // The anchor is shifted by half the group bounding box height.
    areaY += groupNodeBBox.getHeight()/2.0d;

    // deliver
    return new LabelRegion(miX - (maX-miX), areaY-onBottom, (maX-miX)*3.0d, labelHeight, new Point(areaAlign.getX(), areaY));
  }
}
