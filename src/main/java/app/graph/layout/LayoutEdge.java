package app.graph.layout;

import app.graph.Edge;

/**
 * The layout state of one edge: its ends and the length its spring prefers (0: the run's edge
 * length).
 */
public class LayoutEdge implements Extent {
   private final GraphLayoutInfo owner;
   private final Edge edge;
   private double length;

   LayoutEdge(GraphLayoutInfo owner, Edge edge) {
      this.owner = owner;
      this.edge = edge;
   }

   public Edge getEdge() {
      return this.edge;
   }

   public double getLength() {
      return this.length;
   }

   public void setLength(double length) {
      this.length = length;
   }

   /** The smaller x of the two end centers. */
   public double getStart() {
      return Math.min(this.getLeft().getCenterX(), this.getRight().getCenterX());
   }

   /** The current distance of the end centers. */
   public double getExtent() {
      return this.getLeft().getPosition().distanceTo(this.getRight().getPosition());
   }

   public NodeInfo getLeft() {
      return this.owner.getNodeInfo(this.edge.source());
   }

   public NodeInfo getRight() {
      return this.owner.getNodeInfo(this.edge.target());
   }
}
