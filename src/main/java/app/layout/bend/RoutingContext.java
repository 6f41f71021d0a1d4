package app.layout.bend;

/** The owner of the nodes of a {@link KeyedTree}. */
class RoutingContext {
}
