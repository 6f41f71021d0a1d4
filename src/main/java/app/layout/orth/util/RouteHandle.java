package app.layout.orth.util;

/**
 * A state of the path search: a grid point of the partition reached in a direction, with the cost
 * so far and the handle it was reached from. Two handles are equal when they stand at the same
 * grid point in the same direction.
 */
class RouteHandle {
   /** The heap entry while the handle is queued, otherwise null. */
   HeapNode node;
   final int vertex;
   /** 0 right, 1 down, 2 left, 3 up; -1 at a start. */
   final int direction;
   double cost;
   RouteHandle predecessor;
   private boolean queued;
   /** The partition cell whose corner is the handle's grid point. */
   private final Node cell;
   private PathPoint point;
   private boolean fixed;
   private double offset;

   RouteHandle(int vertex, int direction, Node cell, PathPoint point) {
      this.vertex = vertex;
      this.direction = direction;
      this.cell = cell;
      this.point = point;
   }

   /** A copy at the same place with the same predecessor, not queued and without cost. */
   RouteHandle(RouteHandle other) {
      this(other.vertex, other.direction, other.cell, other.point);
      this.predecessor = other.predecessor;
      this.fixed = other.fixed;
      this.offset = other.offset;
   }

   void setPredecessor(RouteHandle predecessor) {
      this.predecessor = predecessor;
   }

   void setQueued(boolean queued) {
      this.queued = queued;
   }

   Node getCell() {
      return this.cell;
   }

   /** The side the handle was reached towards, or null at a start. */
   AnchorKind getDirection() {
      return this.direction < 0 ? null : DIRECTIONS[this.direction];
   }

   private static final AnchorKind[] DIRECTIONS = {AnchorKind.RIGHT, AnchorKind.BOTTOM, AnchorKind.LEFT, AnchorKind.TOP};

   PathPoint getPoint() {
      return this.point;
   }

   void setPoint(PathPoint point) {
      this.point = point;
   }

   /** A fixed handle lies on a route start that several routes share. */
   void setFixed(boolean fixed) {
      this.fixed = fixed;
   }

   /** The distance of the route from the handle's point across its direction; the grid routes keep 0. */
   void setOffset(double offset) {
      this.offset = offset;
   }

   public boolean equals(Object o) {
      return o instanceof RouteHandle && ((RouteHandle)o).vertex == this.vertex && ((RouteHandle)o).direction == this.direction;
   }

   public int hashCode() {
      return this.vertex * 5 + this.direction + 1;
   }
}
