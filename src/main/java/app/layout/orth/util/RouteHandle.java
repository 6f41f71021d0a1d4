package app.layout.orth.util;

/**
 * A state of the path search: a grid point of the partition reached in a direction, with the cost
 * so far and the handle it was reached from.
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

   RouteHandle(int vertex, int direction) {
      this.vertex = vertex;
      this.direction = direction;
   }

   void setPredecessor(RouteHandle predecessor) {
      this.predecessor = predecessor;
   }

   void setQueued(boolean queued) {
      this.queued = queued;
   }
}
