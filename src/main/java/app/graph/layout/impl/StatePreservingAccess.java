package app.graph.layout.impl;

/** Marker type of the package-private constructor of {@link StatePreservingLayout}. */
class StatePreservingAccess {
}
