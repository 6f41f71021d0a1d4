/*
 * Holds a route segment with its cost, a visited flag and an index, which both constructors leave
 * at their default values.
 */
package app.layout.routing;

final class RoutingState {
   RouteSegment segment;
   double cost;
   boolean visited;
   int index;

   private RoutingState() {
      super();
   }

   RoutingState(RouteContext context) {
      this();
   }
}
