package app.layout.routing;

/**
 * The routing run a RoutingState belongs to.
 */
class RouteContext {
}
