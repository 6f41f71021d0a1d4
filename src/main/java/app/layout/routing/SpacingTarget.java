package app.layout.routing;

/**
 * The object a SpacingInfo places its spacing on.
 */
interface SpacingTarget {
}
