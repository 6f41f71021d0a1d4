package app.graph.layout.impl;

/** Marker type of the package-private constructor of {@link ConditionalLayout}. */
class ConditionalLayoutAccess {
}
