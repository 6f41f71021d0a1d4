package app.graph.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's state of one graph for one run: a LayoutNode per node, taken from the node boxes
 * when made, and a LayoutEdge per edge. It keeps the sums of the node positions and dampings, and
 * the largest move of the current step. applyTo writes the centers back to the graph.
 */
public class GraphLayoutInfo implements LayoutInfo, LayoutState {
   private final AbstractGraphLayouter graph;
   private final Map<Node, LayoutNode> nodes = new HashMap<>();
   private final Map<Edge, LayoutEdge> edges = new HashMap<>();
   private final MutableVector3 positionSum = new DefaultVector3();
   private final MutableVector3 squaredPositionSum = new DefaultVector3();
   private double dampingSum;
   private double squaredDampingSum;
   private double maxMove;
   private RunContext context;

   public GraphLayoutInfo(AbstractGraphLayouter graph) {
      this.graph = graph;
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
         LayoutNode node = new LayoutNode(this, nc.node());
         this.nodes.put(nc.node(), node);
         this.dampingSum += node.getDamping();
         this.squaredDampingSum += node.getDamping() * node.getDamping();
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
         this.edges.put(ec.edge(), new LayoutEdge(this, ec.edge()));
      }
   }

   void setContext(RunContext context) {
      this.context = context;
   }

   public AbstractGraphLayouter getLayoutGraph() {
      return this.graph;
   }

   public AbstractGraphLayouter getGraph() {
      return this.graph;
   }

   public LayoutNode getLayoutNode(Node node) {
      return this.nodes.get(node);
   }

   public NodeInfo getNodeInfo(Node node) {
      return this.nodes.get(node);
   }

   public LayoutEdge getEdgeInfo(Edge edge) {
      return this.edges.get(edge);
   }

   public NodeInfo nodeInfo(Node node) {
      return this.getNodeInfo(node);
   }

   public LayoutNode nodeValue(Node node) {
      return this.getLayoutNode(node);
   }

   public LayoutEdge edgeValue(Edge edge) {
      return this.getEdgeInfo(edge);
   }

   public Map<Node, app.geom.Point> getData() {
      Map<Node, app.geom.Point> centers = new HashMap<>();
      for (Map.Entry<Node, LayoutNode> e : this.nodes.entrySet()) {
         centers.put(e.getKey(), new app.geom.Point(e.getValue().getCenterX(), e.getValue().getCenterY()));
      }
      return centers;
   }

   public int getNodeCount() {
      return this.nodes.size();
   }

   public double getMinX() {
      double min = Double.MAX_VALUE;
      for (LayoutNode node : this.nodes.values()) {
         min = Math.min(min, node.getMinX());
      }
      return min;
   }

   public double getMinY() {
      double min = Double.MAX_VALUE;
      for (LayoutNode node : this.nodes.values()) {
         min = Math.min(min, node.getMinY());
      }
      return min;
   }

   public double getMaxX() {
      double max = -Double.MAX_VALUE;
      for (LayoutNode node : this.nodes.values()) {
         max = Math.max(max, node.getMaxX());
      }
      return max;
   }

   public double getMaxY() {
      double max = -Double.MAX_VALUE;
      for (LayoutNode node : this.nodes.values()) {
         max = Math.max(max, node.getMaxY());
      }
      return max;
   }

   public double getSpacingX() {
      return this.context == null ? LayoutEngine.DEFAULT_SPACING_X : this.context.getEngine().getSpacingX();
   }

   public double getSpacingY() {
      return this.context == null ? LayoutEngine.DEFAULT_SPACING_Y : this.context.getEngine().getSpacingY();
   }

   public double getPadding() {
      return this.context == null ? 0.0D : this.context.getNodeDistance();
   }

   /** The edge length of the run over the engine's mean spacing. */
   public double getScale() {
      return this.context == null ? 1.0D : this.context.getEdgeLength() / ((this.getSpacingX() + this.getSpacingY()) / 2.0D);
   }

   /** The size of the box around all nodes; z is the spread of the node z values. */
   public Vector3 getBounds() {
      double n = Math.max(1, this.nodes.size());
      double varianceZ = this.squaredPositionSum.getZ() / n - Math.pow(this.positionSum.getZ() / n, 2);
      return new DefaultVector3(this.getMaxX() - this.getMinX(), this.getMaxY() - this.getMinY(), Math.sqrt(Math.max(0.0D, varianceZ)));
   }

   public int getIteration() {
      return this.context == null ? 0 : this.context.getIteration();
   }

   /** The mean damping of the nodes. */
   public double getDamping() {
      return this.nodes.isEmpty() ? 0.0D : this.dampingSum / this.nodes.size();
   }

   /** The largest distance a node moved since the last call of resetMaxMove. */
   public double getMaxMove() {
      return this.maxMove;
   }

   public void resetMaxMove() {
      this.maxMove = 0.0D;
   }

   void nodeMoved(LayoutNode node, double oldX, double oldY, double oldZ, double x, double y, double z) {
      double dx = x - oldX;
      double dy = y - oldY;
      double dz = z - oldZ;
      this.maxMove = Math.max(this.maxMove, Math.sqrt(dx * dx + dy * dy + dz * dz));
   }

   /**
    * Writes every node's size and center to the graph.
    */
   public void applyTo(AbstractGraphLayouter graph) {
      for (Map.Entry<Node, LayoutNode> e : this.nodes.entrySet()) {
         graph.setNodeSizeXY(e.getKey(), e.getValue().getWidth(), e.getValue().getHeight());
         graph.setNodeCenterXY(e.getKey(), e.getValue().getCenterX(), e.getValue().getCenterY());
      }
   }

   /**
    * Forgets the moves and the run context; the node states stay.
    */
   public void reset() {
      this.maxMove = 0.0D;
      this.context = null;
   }

   static AbstractGraphLayouter graphOf(GraphLayoutInfo info) {
      return info.graph;
   }

   static MutableVector3 positionSum(GraphLayoutInfo info) {
      return info.positionSum;
   }

   static MutableVector3 squaredPositionSum(GraphLayoutInfo info) {
      return info.squaredPositionSum;
   }

   static void addDamping(GraphLayoutInfo info, double d) {
      info.dampingSum += d;
   }

   static void addSquaredDamping(GraphLayoutInfo info, double d) {
      info.squaredDampingSum += d;
   }

   /** Keeps the damping sums from drifting below zero by rounding. */
   static void dampingChanged(GraphLayoutInfo info) {
      info.dampingSum = Math.max(0.0D, info.dampingSum);
      info.squaredDampingSum = Math.max(0.0D, info.squaredDampingSum);
   }
}
