/*
 * Computes a circular layout: a chosen subset of nodes is placed on a circle, and the remaining
 * nodes are arranged inside it by a force-directed run. layoutNodes and placeNodes both choose the
 * circle nodes in one of two ways. One scores the given initial order by how far each node sits
 * from its neighbours; the other takes the circle from a preceding whole-graph layout. Both then
 * call runRefinePass, which runs a LayoutEngine with repulsive and spring forces and re-places the
 * outer nodes on a circle. Fields carry the shared state between passes: placedNodes marks circle
 * nodes and resultNodes holds their circular order. placedNodes must be created before any pass
 * reads it and is disposed at the end. Helper classes in the package reach this state through the
 * static accessors at the bottom.
 */
package app.layout.circular;

import app.algo.BlockFinder;
import app.algo.PlacementStrategy;
import app.algo.Trees;
import app.geom.ListSorter;
import app.geom.Point;
import app.geom.Rect;
import app.graph.Cursor;
import app.graph.DataProvider;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.ItemList;
import app.graph.LayoutHint;
import app.graph.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.BoundsCalculator;
import app.layout.AbstractGraphLayouter;
import app.graph.layout.impl.LayoutTool;
import app.graph.layout.impl.RandomPlacement;
import app.graph.layout.ForceModelAdapter;
import app.graph.layout.IterationSchedule;
import app.graph.layout.LayoutEngine;
import app.graph.layout.RepulsiveForce2;
import app.graph.layout.SpacingPolicy;
import app.graph.layout.SpringForce;
import app.layout.transform.ScaleAdjuster;
import app.util.ChangeRecorder;
import app.util.IntCompare;
import app.util.SeededRandom;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Places the peripheral nodes of a graph on a circle and arranges the
 * remaining nodes with a force-directed refinement.
 */
class CircularOrganicLayouter extends LayoutBase {

  /** The maximum number of refine passes if nodes overlap. */
  private static final int MAX_REFINE_PASSES = 5;
  
  /**
   * Key under which the graph may offer a LayoutHint data provider; applyLayoutHint hands it the
   * final circle order.
   */
  private static final Object PERIPHERAL_SEQUENCE_KEY = "y.layout.circular.OrganicCyclicLayouter.PERIPHERAL_SEQUENCE_DPKEY";
  
  /**
   * Chooses the circle nodes from a whole-graph layout (runPeripheralPass) instead of scoring the
   * initial order (placeNodesBySequence or runRadialPass).
   */
  private boolean useSequence = false;
  
  /**
   * Nodes that must end up on the circle; layoutNodes replaces null with an empty list so later
   * size and iteration calls can use it.
   */
  private NodeList     fixedNodes;
  /**
   * Node map that exists only while runRadialPass runs: it is created before the engine run and
   * disposed right after, so helpers must not use it outside that window.
   */
  private NodeMap savedNodes;
  /**
   * Boolean marks for nodes on the circle; unmarked nodes are the inner nodes that force runs move
   * and that clearUnfixedPositions and scaleUnfixedPositions change.
   */
  private NodeMap placedNodes;
  /**
   * Spring model of the current pass, replaced by runRadialPass and runRefinePass and exposed to
   * helpers through radialModelOf.
   */
  private SpringForce radialModel;

  /**
   * Upper bound for the circle radius in layoutNodes: the larger of the radius a full perimeter
   * needs and the requested radius; runRefinePass scales the layout down to it.
   */
  private double    maxRadius;
  /**
   * Nodes in the order the layout received them; removeOutlierNodes replaces it with the placement
   * strategy's order.
   */
  private NodeList    initialNodes;
  /**
   * Circle nodes in circular order; getResult returns it and applyLayoutHint passes it on.
   */
  private NodeList    resultNodes;
  /**
   * Node count of the graph at the start of a run; placeDegreeTwoNodes stops once resultNodes
   * reaches it.
   */
  private int       nodeCount;
  
  public boolean getUseSequence() {
    return useSequence;
  }

  public void setUseSequence(boolean useSequence) {
    this.useSequence = useSequence;
  }
  
  /** 
   * Creates a new instance of this class. 
   */
  CircularOrganicLayouter () {
    // Starts with an empty result so the stage-time formula in layoutNodes subtracts zero on a
    // first run.
    resultNodes = new NodeList();     
  }

  public NodeList getResult() {
    return resultNodes;
  }
  
  public void setFixedNodes(NodeList fixedNodes) {
    this.fixedNodes = fixedNodes;
  }
  
  /**
   * Casts the engine's strategy, so the engine must use an IterationSchedule or this throws
   * ClassCastException.
   */
  public void setStageTime(LayoutEngine engine, long stageTime) {
    IterationSchedule stageChain = (IterationSchedule)engine.getStrategy();
    stageChain.setDuration(stageTime);
  }
  
  /** 
   * Override method of <code>LayoutBase</code>
   */
  @Override
  double layoutNodes (NodeCursor nodes, final double radius) {
        
    // A perimeter of 628 and a requested radius of 80 give 628/(2π) = 100, so the bound is 100.
    maxRadius = Math.max(getLayoutPerimeter() / (Math.PI * 2), radius);
    
    if (fixedNodes == null) {
      fixedNodes = new NodeList();
    }
    
    final Graph layouter = getLayouter();
    
    // Target number of circle nodes: 1 + 4(√n − 1), truncated, or the fixed-node count if larger.
    // For n = 16 this is 1 + 4·3 = 13.
    final int initCount = Math.max(fixedNodes.size(), (int)(1 +
      4.0 * (Math.sqrt(layouter.nodeCount()) - 1)));
    
    this.nodeCount = layouter.nodeCount();
    this.initialNodes = new NodeList(nodes);
    
    // With at most 8 nodes, or fewer nodes than the target circle size, every node goes on the
    // circle. The start angle π/n offsets the first node by half a step.
    if (layouter.nodeCount() <= 8 || layouter.nodeCount() <= initCount - 1) {
      // simply layout the nodes in a circle
      setBaseAngle(Math.PI/(double)layouter.nodeCount());
      resultNodes = initialNodes;
      return super.layoutNodes(initialNodes.getNodeCursor(),radius);
    }

    // Must be created before the passes below, which read and write the marks; it is disposed once
    // refinement ends.
    placedNodes = layouter.createNodeMap();
    
    final LayoutEngine engine = new LayoutEngine(false);
    final SpacingPolicy spacing = new SpacingPolicy();
    engine.addStep(spacing);
    engine.setLayoutEnabled(true);
    
    // Stage time in milliseconds grows as the 0.75 power of the nodes not already in resultNodes.
    // For 16 nodes and an empty result, 16^0.75 = 8 gives 8000 ms; the floor is 500 ms.
    final long graphTime = (long)(1000 * Math.pow(layouter.nodeCount()-resultNodes.size(), .75));
    final long stageTime = Math.max(graphTime, 500);
    
    final IterationSchedule stageChain = new IterationSchedule();
    stageChain.setDuration(stageTime);
    stageChain.setDamping    (0.05);
    stageChain.setThreshold  (0.03);
    engine.setStrategy(stageChain);

    engine.addListener (new ProgressListener ());    
    engine.addListener (new StageListener (this));
    
    double r = 0;
    if(useSequence) {
      // Either pass returns the radius the circle currently has, which the refinement pass then
      // starts from.
      r = runPeripheralPass(engine, spacing);
    } else {
      r = runRadialPass(engine, radius, initCount, spacing);
    }
    r = runRefinePass(engine, r, spacing, getMinDistance());
    
    // The hint is given the final order only after refinement, once resultNodes has been rebuilt.
    applyLayoutHint();
    
    layouter.disposeNodeMap(placedNodes);

    return r;
  }

  private double runPeripheralPass(LayoutEngine engine, SpacingPolicy spacing) {
    final AbstractGraphLayouter layouter = getLayouter();
    
    // With a fixed center the current positions are kept; otherwise a fresh layout of the whole
    // graph is computed first.
    if (!isCenterFixed()) {
      resultNodes = new NodeList();
      // edges that are added for the initial layout and removed afterwards
      EdgeList blocks = new EdgeList();
      // Edges added to make the graph biconnected exist only during the initial layout and are
      // removed right after it.
      if(!BlockFinder.isBiconnected(layouter)) {
        blocks = BlockFinder.makeBiconnected(layouter);
      }
      // initial layout of the whole graph
      LayoutTool tool = new LayoutTool();
      tool.setTolerance(0.3);
      tool.setIncremental(true);
      tool.setCompact(true);
      tool.setFactor(0.5);
      tool.setSpacingX(getMinDistance());
      tool.setSpacingY(getMinDistance());
      tool.run();  
      tool.doLayout(layouter);
      if (blocks.size() > 0) {
        for (EdgeCursor c = blocks.edges(); c.ok(); c.next()) {
          layouter.removeEdge(c.edge());
        }
      }
      if(!isAutoAdjust()) {
        // scale the layout to the configured spacing
        ScaleAdjuster scaler = new ScaleAdjuster();
        // Scales the layout so its farthest node center lands at the configured spacing: spacing
        // 200 and a farthest center at 400 give factor 0.5.
        scaler.setScale(getSpacing() / maxRadius());
        scaler.apply(layouter);
      }
    }
    // place the nodes on a circle
    CircularLayout sequencer = new CircularLayout();
    // The circular sequencer uses placedNodes as its selector, so the marks it sets decide which
    // nodes count as circle nodes.
    sequencer.setNodeSelector(placedNodes);
    sequencer.setAutoRadius(isAutoAdjust());
    Point offset = null;
    Rectangle2D rect = BoundsCalculator.calcBounds(layouter, layouter.nodes());
    offset = new Point (rect.getCenterX(), rect.getCenterY());
    double offsetX = offset.getX();
    double offsetY = offset.getY();
    // move the center of the bounds to the origin
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      // Shifts every node so that the bounding-box center lies at the origin; the radius checks
      // later measure distances from the origin.
      layouter.moveNode(nc.node(), -offsetX, -offsetY);
    }
    if (isCenterFixed()) {
      // With a fixed center the circle is pushed outside the existing drawing by its half
      // diagonal: bounds of 60 by 80 give √(30² + 40²) = 50.
      double hr1 = rect.getHeight() / 2;
      double hr2 = rect.getWidth() / 2;
      double hypRadius = Math.sqrt (hr1 * hr1 + hr2 * hr2);
      sequencer.setRadiusOffset (hypRadius);
      sequencer.setCompact (false);
    } else {
      sequencer.setRadiusOffset(getNodeSpacing());
      sequencer.setCompact(false);
    }
    if (!isAutoAdjust())
      sequencer.setFixedRadius(getSpacing());
    sequencer.doLayout(layouter);
    // The sequencer's node order replaces resultNodes, and its radius becomes the starting radius
    // for refinement.
    resultNodes = sequencer.getNodeOrder();
    return sequencer.getRadius();
  }

  private double runRadialPass(LayoutEngine engine, double radius, int initCount, SpacingPolicy spacing) {
    final AbstractGraphLayouter layouter = getLayouter();
    savedNodes = layouter.createNodeMap();
    double r2 = radius;
    final PlacementStrategy ps = getPlacementStrategy();
    // Only with a fixed center and a CenterStrategy are the circle nodes chosen by distance from
    // the centroid; otherwise they come from the initial order.
    if (isCenterFixed() && ps instanceof CenterStrategy) {
      removeOutlierNodes();
      Node node = (Node) resultNodes.first();
      double cX = ((CenterStrategy)ps).getCenter().getX();
      double cY = ((CenterStrategy)ps).getCenter().getY();
      // adapt start angle
      double angle = Math.atan2( layouter.getCenterY(node) - cY,
                                 layouter.getCenterX(node) - cX);
      setBaseAngle(angle);
      // initial placement on circle at the specified center
      r2 = super.layoutNodes(resultNodes.getNodeCursor(), radius);
    } else {
      placeNodesBySequence(initCount, layouter.nodeCount());
      setBaseAngle(Math.PI / resultNodes.getNodeCursor().size());
      r2 = super.layoutNodes(resultNodes.getNodeCursor(), radius);
    }
    // Inner nodes are collapsed to the origin so the spring run starts them from the center.
    clearUnfixedPositions();
    // adjust positions using a special spring embedder
    radialModel = new RadialPlacement (this);
    // Rest length and tolerance both follow the circle radius: for r2 = 100 the stiffness is 20,
    // and the adjustment step allows 20 units of deviation.
    radialModel.setRestLength (r2);
    radialModel.setStiffness (0.2 * r2);
    ForceModelAdapter mdl2 =
      new ForceModelAdapter(radialModel, ForceModelAdapter.SPRING, 0, 1);
    mdl2.setWeight(1.);
    mdl2.setType(ForceModelAdapter.RADIAL);
    
    engine.addForceSource (mdl2);
    RadialAdjustment mdl3 = new RadialAdjustment(this);
    engine.addPostAction(mdl3);
    mdl3.setRadius(r2);
    mdl3.setTolerance(0.2*r2);

    engine.setSpacingY(getMinDistance());
    engine.setSpacingX(getMinDistance());
    spacing.setScale(2);
    // Both radial models are removed after this run, so the refinement pass starts with only its
    // own forces.
    engine.layoutCore (layouter);
    engine.removePostAction (mdl3);
    engine.removeForceSource (mdl2);

    layouter.disposeNodeMap(savedNodes);

    double maxRadius = maxRadius();
    // Nodes within max(nodeSpacing/2, minDistance) of the farthest node are added to the circle,
    // and resultNodes is rebuilt in comparator order.
    markOuterNodes(maxRadius, Math.max(getNodeSpacing()/2, getMinDistance()));
    // Inner nodes with exactly two placed neighbours that are next to each other on the circle are
    // inserted between them.
    placeDegreeTwoNodes();
    // initial placement on circle with computed radius
    Node node = (Node) resultNodes.first();
    // The start angle is measured about the origin, so the new circle keeps the first node's
    // current direction at the measured radius.
    double angle = Math.atan2(layouter.getCenterY(node), layouter.getCenterX(node));
    setBaseAngle(angle);
    return super.layoutNodes(resultNodes.getNodeCursor(), maxRadius);
  }
  
  private double runRefinePass(LayoutEngine engine, double radius, SpacingPolicy spacing, double springSpace) {
    // With auto-adjust and a fixed center, the radius is never below the one the layout perimeter
    // requires.
    if (isAutoAdjust() && isCenterFixed())
      radius = Math.max(radius, getLayoutPerimeter() / (Math.PI * 2));
    final AbstractGraphLayouter layouter = getLayouter();
    // scale down the graph if required
    if (isAutoAdjust() && radius > maxRadius) {
      double factor = maxRadius / radius;
      ScaleAdjuster s = new ScaleAdjuster();
      s.setScale(factor);
      s.setRescale(false);
      s.apply(layouter);
      radius = maxRadius;
    }
    spacing.setMinSpacing(3.0);
    engine.setSpacingX    (springSpace);
    engine.setSpacingY    (springSpace);
    
    // Repulsion between nodes acts up to the larger of the spring spacing and the node spacing, at
    // a quarter of the spring's weight.
    ForceModelAdapter mdl1 =
      new ForceModelAdapter (new RepulsiveForce2(), ForceModelAdapter.REPULSIVE,
                             0, Math.max(springSpace, getNodeSpacing()));
    ((RepulsiveForce2)mdl1.getForce()).setSpacing( springSpace);
    mdl1.setWeight(0.25);
    mdl1.setType(ForceModelAdapter.SPACING);
    engine.addForceSource (mdl1);

    radialModel = new SpringForce ();
    // Springs rest just inside the circle. Radius 200, spring space 30 and node spacing 40 give
    // minDist 20 and a rest length of 180.
    final double minDist = Math.max (springSpace / 2, getNodeSpacing() / 2);
    radialModel.setRestLength (radius - minDist);
    radialModel.setStiffness (minDist);
    
    ForceModelAdapter mdl2 =
      new ForceModelAdapter (radialModel, ForceModelAdapter.SPRING, 0, 1);
    engine.addForceSource (mdl2);
    mdl2.setWeight(1.);

    // adjust positions using a spring embedder
    long bftime=0;
    // With auto-adjust on the radial path, the schedule's current duration is kept. Otherwise it
    // is recomputed from the inner-node count: 20 nodes with 4 on the circle give 16^0.75 · 1000 =
    // 8000 ms. Either value is raised to at least 200 ms.
    if(isAutoAdjust() && !useSequence) {
      bftime = ((IterationSchedule) engine.getStrategy()).getDuration();
    }
    else
      bftime = (long)(1000 * Math.pow(layouter.nodeCount()-resultNodes.size(), .75));
    setStageTime(engine, Math.max(200, bftime));
    engine.layoutCore (layouter);

    if(isAutoAdjust()) {
      // A fixed seed makes the random moves repeat exactly from run to run.
      RandomPlacement rp = new RandomPlacement(
        new SeededRandom(42L), springSpace);
      rp.doLayout(layouter);
    }
 
    double maxRadius = maxRadius();
    setOuterNodes:
    markOuterNodes(maxRadius, getNodeSpacing() / 2);
    // initial placement on circle with computed radius
    Node node = (Node) resultNodes.first();
    double angle = Math.atan2(layouter.getCenterY(node), layouter.getCenterX(node));
    if (isAutoAdjust()) {
      setBaseAngle(angle);
      // With auto-adjust the circle gets the measured radius. Otherwise the base class sizes the
      // circle, and the radius is read back from the first node's distance to the origin.
      maxRadius = super.layoutNodes(resultNodes.getNodeCursor(), maxRadius);
    } else {
      setBaseAngle(angle);
      // Radius 0 is passed here: the circle gets the radius its nodes need.
      super.placeNodes(resultNodes.getNodeCursor(), 0);
      maxRadius = Math.hypot(layouter.getCenterX(node), layouter.getCenterY(node));
    }
    double avDist = 0;
    // avDist ends up as the largest width or height among the circle nodes, used below as
    // clearance and step size.
    for (NodeCursor c = resultNodes.getNodeCursor(); c.ok(); c.next()) {
      Rect rect = layouter.getNodeBounds(c.node());
      avDist = Math.max(avDist, rect.getHeight());
      avDist = Math.max(avDist, rect.getWidth());
    }
    // Ratio above 1 spreads inner nodes outward, as far as the ring the run held them in allows;
    // inner nodes the run left beyond the circle's radius less the largest side are brought back
    // in. maxRadius 120, largest side 20, radius 80 and inner nodes out to 60 give 1.25; inner
    // nodes out to 125 give 0.8.
    double inner = innerRadius();
    double eins = (maxRadius - avDist) / Math.max(radius, inner);
    if (eins > 1 || inner > maxRadius - avDist)
      scaleUnfixedPositions(eins);

    // enlarge the layout step by step while nodes still overlap
    if (isAutoAdjust()) {
      // Boxes are inflated by half the spring space, so two boxes count as overlapping when their
      // nodes are closer than that space.
      ItemList toDoList = buildOverlapList(layouter.nodes(), springSpace);
      pruneOutside(toDoList, springSpace);
      double old = maxRadius;
      // Each pass grows the radius by a fifth of the largest node side, but by at least 5. From
      // 100 with delta 5, the first pass scales by 105/100 and the next by 110/105.
      double delta = Math.max(avDist/5, 5);
      int cnt = 0;
      // Stops as soon as no overlaps remain, or after MAX_REFINE_PASSES enlargements, whichever
      // comes first.
      while (!toDoList.isEmpty() && cnt++ < MAX_REFINE_PASSES) {
        double next = old + delta;
        scaleNodePositions(next / old);
        pruneOutside(toDoList, springSpace);
        old = next;
      }
    }
    
    // The returned radius is the one measured before the overlap loop.
    return maxRadius;
  }

  /**
   * Scale the node positions using the specified scale.
   */
  private void scaleNodePositions (final double scale) {
    // Scales every node, including circle nodes, about the origin, so the circle keeps its center.
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      Node node   = nc.node();
      double oldX = layouter.getCenterX(node);
      double oldY = layouter.getCenterY(node);
      layouter.setCenter(node, oldX * scale, oldY * scale);
    }
  }
  /**
   * Grows the rectangle by the given amount on every side: a 10 by 10 box grown by 3 becomes 16 by
   * 16 at an origin shifted by −3.
   */
  private static Rect inflateRectangle(Rect rect, double extend) {
    return new Rect(
      rect.getX() - extend,
      rect.getY() - extend,
      rect.getWidth() + 2 * extend,
      rect.getHeight()  + 2 * extend);
  }
  /**
   * Drops entries that no longer overlap within the spacing, so the list shrinks as scaling
   * spreads the nodes.
   */
  private void pruneOutside(ItemList toDoList, double space) {
    for (Cursor c = toDoList.cursor(); c.ok(); c.next()) {
      NodeBoundsFilter bi = (NodeBoundsFilter)c.current();
      if (!bi.overlaps(space))
        toDoList.removeAt(c);
    }
  }
  /**
   * Create the list of node boxes that overlap.
   */
  private ItemList buildOverlapList(NodeCursor nc, double space) {
    // container to collect the node boxes
    ItemList toDoList = new ItemList();
    // get the inflated bounding boxes of all nodes
    double hDist = 0.5 * space;
    for ( ; nc.ok(); nc.next()) {
      Node node = nc.node();
      Rect rect = inflateRectangle(getLayouter().getNodeBounds(node), hDist);
      toDoList.add (new NodeBox (node, rect));
    }
    // collect the overlapping boxes
    RemovalCollector bi = new RemovalCollector(this);
    // The sorter feeds the boxes to the collector, and the collector's overlapping set is returned
    // in place of the full list.
    ListSorter.process (toDoList, bi);
    return bi.getOverlapping();
  }

  /** 
  * Selects the peripheral nodes from the sequence of the initial nodes.
  */
  private void placeNodesBySequence (int precision, int limit) {
    // Temporary map holding each node's sort weight; disposed together with the index map at the
    // end.
    final AbstractGraphLayouter layouter = getLayouter();
    final NodeMap wrapper = layouter.createNodeMap();

    int size = layouter.nodeCount();
    
    // determine initial nodes that are fixed
    if (fixedNodes != null) {
      // Fixed nodes are marked first and get weight −1 below, so they always sort to the front.
      for (Iterator init = fixedNodes.iterator(); init.hasNext(); ) {
        Node node = (Node)init.next();
        placedNodes.setBool(node, true);
      }
    }

    // get the nodes in the order in which they have been placed
    Node[]     order     = initialNodes.toNodeArray();
    // calculate the indices of the nodes  
    NodeMap indices   = layouter.createNodeMap();
    int index = 0;
    for (NodeCursor nc = initialNodes.getNodeCursor(); nc.ok(); nc.next()) {
      indices.setInt(nc.node(), index);
      ++index;
    }
    
    // In a tree, leaves get weight 0, which lets all of them onto the circle regardless of
    // precision.
    boolean b = Trees.isTree(layouter);
    
    // weight the nodes by the distances to their neighbors in the sequence
    for (int i = 0; i < order.length; ++i) {
      Node node = order[i];
      if (placedNodes.getBool(node)) {
        wrapper.setInt(node, -1);
      }
      else if(b && node.degree() == 1) {
        wrapper.setInt(node, 0);
      }
      else {
        int average = 0;
        
        // The weight sums, over all edges, the circular gap to the neighbour minus one. With 10
        // nodes, index 1 and neighbour at 8, the gap is min(7, 3) − 1 = 2; adjacent neighbours add
        // 0.
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
          int next = indices.getInt(ec.edge().opposite(node));
          // calculate the positive distance between the two relatives
          int dist = 0;
          if (i > next)
            dist = Math.min(i - next, next + size - i) - 1;
          else
            dist = Math.min(next - i, size + i - next) - 1;
          average += dist;
        }
        // store the summed distances to the neighbor nodes
        wrapper.setInt(node, average);
      }
    }
     
    // sort array of nodes according to the calculated map
    IntCompare.sort(order, IntCompare.byInt(wrapper));
    
    int count = 0;
    for (int i = 0; i < limit; ++i) {
      Node node = order[i];
      // Takes nodes in sorted order until precision are chosen, but any node with weight at most 0
      // is always taken.
      if (count < precision || wrapper.getInt(node) <= 0) {
        placedNodes.setBool(node, true);
        ++count;
      }
    }
    
    // store the placed nodes in their initial order
    NodeList toPlace = new NodeList();
    // The chosen nodes keep the initial order so the circle follows the input sequence.
    for (NodeCursor nc = initialNodes.getNodeCursor(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      final boolean flag = placedNodes.getBool(node);
      if (flag) {
        toPlace.add (node);
      }
    }
    resultNodes = toPlace;
    int dist = resultNodes.size();
    
    if(dist <= limit) {
      placeDegreeTwoNodes();
    }
    
    layouter.disposeNodeMap(wrapper);
    layouter.disposeNodeMap(indices);
  }
  
  private void placeDegreeTwoNodes() {
    // Nothing to insert once every node is on the circle.
    if(resultNodes.size() >= nodeCount)
      return;
    
    // store the nodes that have to be placed
    NodeList toPlace = new NodeList();
    for (NodeCursor nc0 = getLayouter().nodes(); nc0.ok(); nc0.next()) {
      final Node node = nc0.node();
      final boolean flag = placedNodes.getBool(node);
      if (!flag) {
        toPlace.add (node);
      }
    }
    
    boolean flag;
    // Repeats full sweeps because each insertion can give another node two adjacent placed
    // neighbours; a sweep that inserts nothing ends the loop.
    do {
      // terminate loop if no new nodes are placed
      flag = false;
      for (NodeCursor nc = toPlace.getNodeCursor(); nc.ok(); nc.next()) {
        Node node1 = nc.node();

        // find all placed neighbors of the current node
        NodeList neighbors = new NodeList();
        for (NodeCursor adjacentNodes = node1.neighbors(); adjacentNodes.ok(); adjacentNodes.next()) {
          final Node adjacent = adjacentNodes.node();
          final boolean flag0 = placedNodes.getBool(adjacent);
          if (flag0) {
            neighbors.add (adjacent);
          }
        }
        // Only nodes whose exactly two placed neighbours are next to each other on the circle are
        // inserted; the check is tried from each neighbour's cell.
        if (neighbors.size() == 2) {
          Node node21  = (Node) neighbors.first();
          Node node22  = (Node) neighbors.last();
          ListCell neigh1 = resultNodes.findCell(node21);
          ListCell neigh2 = resultNodes.findCell(node22);

          // place node between two neighbored positions
          if (resultNodes.findOther(neigh1) == neigh2) {
            resultNodes.setCluster(node1, neigh1);
            placedNodes.setBool(node1, true);
            toPlace.remove(node1);
            flag = true;
          }
          // try the same starting from the other relative
          else if (resultNodes.findOther(neigh2) == neigh1) {
            resultNodes.setCluster(node1, neigh2);
            placedNodes.setBool(node1, true);
            toPlace.remove(node1);
            flag = true;
          }
        }
        // stop if all nodes are placed
        if (resultNodes.size() >= nodeCount)
          return;
      }
    } while (flag);
  }

  /**
   * Scale the positions of the nodes that are not yet placed.
   */
  private void scaleUnfixedPositions (final double scale) {
    // Moves only inner nodes, scaling their distance from the origin while circle nodes stay put.
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      Node node   = nc.node();
      final boolean flag = placedNodes.getBool(node);
      if (!flag) {
        double oldX = layouter.getCenterX(node);
        double oldY = layouter.getCenterY(node);
        layouter.setCenter(node, oldX * scale, oldY * scale);
      }
    }
  }
  
  /**
   * The largest distance of a node not yet placed from the origin.
   */
  private double innerRadius() {
    // Zero when every node is on the circle.
    double inner = 0;
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      if (!placedNodes.getBool(node)) {
        inner = Math.max(inner, Math.hypot(layouter.getCenterX(node), layouter.getCenterY(node)));
      }
    }
    return inner;
  }

  /**
   * Calculate the maximal radius of the set of nodes.
   */
  private double maxRadius() {
    // Distance of the farthest node center from the origin, or 0 for an empty graph.
    double maxRadius = 0;
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      double x = layouter.getCenterX(node);
      double y = layouter.getCenterY(node);
      maxRadius = Math.max(maxRadius, Math.sqrt(x * x + y * y));
    }
    return maxRadius;
  }
  
  /**
   * Marks the nodes that lie on the outer circle as placed and collects
   * all placed nodes in sorted order.
   */
  private void markOuterNodes(double maxRadius, double epsilon) {
    NodeList faceNodes = new NodeList();
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
      Node node  = nodes.node();
      double x = layouter.getCenterX(node);
      double y = layouter.getCenterY(node);
      // A node counts as outer when its center lies within epsilon of the farthest one: for
      // maxRadius 100 and epsilon 15, anything at 85 or more.
      double ti = Math.sqrt(x * x + y * y);
      boolean b = ti >= maxRadius-epsilon;      
      if (b) {
        placedNodes.setBool(node, true);
      }
      // Nodes marked earlier also stay in the list, so the result holds every placed node, not
      // only the new outer ones.
      boolean flag2 = placedNodes.getBool(node);
      if (flag2) {
        faceNodes.add (node);
      }
    }
    // order the nodes
    faceNodes.sort(new NodeOrderComparator(this, layouter));
    resultNodes = faceNodes;
  }

  /**
   * Implementation of the algorithm.
   */
  @Override
  void placeNodes (NodeCursor nodes, double rad)
  {
    final AbstractGraphLayouter layouter = getLayouter();
    // The map is created here because placeNodesBySequence and the refinement pass read it.
    placedNodes = layouter.createNodeMap();
    
    this.initialNodes = new NodeList(nodes);

    final LayoutEngine engine = new LayoutEngine(false);
    final SpacingPolicy spacing = new SpacingPolicy();
    engine.addStep(spacing);
    engine.setLayoutEnabled(true);

    engine.addListener (new ProgressListener ());
    engine.addListener (new StageListener (this));

    nodeCount = layouter.nodeCount();
    
    if(!useSequence) {
      // On this path the circle gets at least 8 nodes chosen by neighbour distance.
      int initialCount = 8; 
    
      // choose the peripheral nodes from the initial sequence
      placeNodesBySequence(initialCount, nodeCount);
      
      // When the graph is small or every node was chosen, all nodes go on one circle and the
      // method returns at once.
      if (layouter.nodeCount() <= 8 || layouter.nodeCount() <= resultNodes.size()) {
        setBaseAngle(Math.PI/(double)layouter.nodeCount());
        super.placeNodes(initialNodes.getNodeCursor(), 0);
        resultNodes = initialNodes;
        return;
      } else {
        setBaseAngle(Math.PI/(double)resultNodes.size());
        super.placeNodes(resultNodes.getNodeCursor(), 0);
      }
      clearUnfixedPositions();
      // The spring spacing shrinks with graph size: spacing 100 and 25 nodes give 100/√25 = 20.
      runRefinePass(engine, getSpacing(), spacing,
                      getSpacing()/Math.sqrt(layouter.nodeCount()));
    }
    else {
      runPeripheralPass(engine, spacing);
      runRefinePass(engine, getSpacing(), spacing,
                      getSpacing()/Math.sqrt(layouter.nodeCount()));
    }

    layouter.disposeNodeMap(placedNodes);
    
    applyLayoutHint();
  }
  
  private void applyLayoutHint() {
    final AbstractGraphLayouter layouter = getLayouter();
    DataProvider provider = layouter.getDataProvider(PERIPHERAL_SEQUENCE_KEY);
    // Only a provider that is a LayoutHint is used; any other provider under this key is ignored.
    if(provider != null && provider instanceof LayoutHint) {
      ((LayoutHint)provider).apply(layouter, resultNodes);
    }
  }

  /**
   * Reset the positions of the nodes that are not placed.
   */
  void clearUnfixedPositions()
  {
    final AbstractGraphLayouter layouter = getLayouter();
    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next())
    {
      Node node = nodes.node();
      // Inner nodes move to the origin; circle nodes keep their positions.
      if(!placedNodes.getBool(node))
        layouter.setCenter   (node,0.,0.);
    }
  }

  /** Determines the peripheral nodes while ignoring nodes that lie far
  * away from the centroid of all nodes.
  */
  private void removeOutlierNodes() {
    final AbstractGraphLayouter layouter = getLayouter();

    Point position;
    position = computeCentroid(layouter.nodes());
    double sum=0, squares=0, avDist=0, deviation=0;
    // Uses the whole graph's count for mean and deviation. The deviation is the sample formula
    // (nΣd² − (Σd)²)/(n(n−1)): distances 1, 2 and 3 give (42 − 36)/6 = 1.
    double count = layouter.nodeCount();
    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      double pos = position.distanceTo(
                layouter.getCenter(node));
      sum += pos;
      squares += pos * pos;
    }
    avDist = sum / count;
    deviation = (count * squares - sum * sum) / 
                          (count * (count-1));
    // A negative variance can only come from rounding, so it is clamped to zero.
    if (deviation < 0) 
      deviation = 0.;
    else 
      deviation = Math.sqrt(deviation);

    NodeList toRemove = new NodeList();
    // With a spread of 0.1 or less no node is treated as an outlier.
    if (deviation > 0.1) {
      for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
        Node node = nodes.node();
        double pos = position.distanceTo(
                  layouter.getCenter(node));
        // Nodes more than two deviations from the mean distance are outliers.
        if (pos < avDist - 2.0 * deviation ||
            pos > avDist + 2.0 * deviation) {
          toRemove.add (node);
        }
      }
    }
    
    // Outliers are recorded before the sequencer runs and restored after it, so the circle is
    // chosen without them.
    ChangeRecorder handler = new ChangeRecorder(layouter);
    handler.record(toRemove);
      
    CircularLayout sequencer = new CircularLayout();
    sequencer.setCompact (true);
    sequencer.setCenter(position);
    sequencer.setNodeSelector(placedNodes);
    sequencer.setAutoRadius (false);
    sequencer.setFixedRadius (avDist);
    sequencer.setRadiusOffset(avDist);
    sequencer.setCompact (true);
    sequencer.doLayout(layouter);
    NodeList circleNodes = sequencer.getNodeOrder();
    handler.restore();

    // The circle's own centroid and mean distance define the new center and ring.
    position = computeCentroid(circleNodes.getNodeCursor());
    
    avDist=0;
    count=circleNodes.size();
    for (NodeCursor nodes = circleNodes.getNodeCursor(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      double pos = position.distanceTo(
                layouter.getCenter(node));
      avDist += pos;
    }
    avDist /= count;

    for (NodeCursor nodes = layouter.nodes(); nodes.ok(); nodes.next()) {
      Node node = nodes.node();
      double newPos = position.distanceTo(
                layouter.getCenter(node));
      // Every node within one node spacing inside that ring, or beyond it, is marked as a circle
      // node.
      if(newPos >= avDist - getNodeSpacing())
        placedNodes.setBool(node, true);
    }
    
    if (fixedNodes != null) {
      for (Iterator init = fixedNodes.iterator(); init.hasNext(); ) {
        Node node = (Node)init.next();
        placedNodes.setBool(node, true);
      }
    }
    resultNodes = new NodeList();
    PlacementStrategy ps = getPlacementStrategy();
    // The strategy's center is moved to the new centroid before it orders the nodes, so the order
    // and the later start angle refer to that center.
    if (ps instanceof CenterStrategy) {
      ((CenterStrategy)ps).setCenter(
        new Point(position.getX(), position.getY()));
    }
    initialNodes = new NodeList(ps.orderNodes(layouter));

    // resultNodes keeps the strategy's order, restricted to marked nodes.
    for (NodeCursor ncIter = initialNodes.getNodeCursor(); ncIter.ok(); ncIter.next()) {
      Node nodeCur = ncIter.node();
      if(placedNodes.getBool(nodeCur))
        resultNodes.addLast(nodeCur);
    }
  }
  
  Point computeCenter() {
    AbstractGraphLayouter layouter = getLayouter();
    Rectangle2D rect = BoundsCalculator.calcBounds(layouter, layouter.nodes());
    return new Point (rect.getCenterX(), rect.getCenterY());
  }
  
  private Point computeCentroid(NodeCursor nc) {
    AbstractGraphLayouter layouter = getLayouter();
    double x = 0, y = 0;
    // Rewinds the cursor first, so a cursor that was already used can be passed in; an empty
    // cursor yields NaN coordinates.
    for (nc.toFirst(); nc.ok(); nc.next()) {
      Node n = nc.node();
      x += layouter.getCenterX(n);
      y += layouter.getCenterY(n);
    }
    x/=nc.size();
    y/=nc.size();
    return new Point (x, y);
  }

  // accessors used by the helper classes of this package

  static NodeList resultNodesOf(CircularOrganicLayouter layouter) {
    return layouter.resultNodes;
  }

  static NodeMap savedNodesOf(CircularOrganicLayouter layouter) {
    return layouter.savedNodes;
  }

  static NodeMap placedNodesOf(CircularOrganicLayouter layouter) {
    return layouter.placedNodes;
  }

  static SpringForce radialModelOf(CircularOrganicLayouter layouter) {
    return layouter.radialModel;
  }
}
