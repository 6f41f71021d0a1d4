package app.layout.orth.util;

/**
 * What the routes of a group are written under, handed down the {@link RouteSearchNode}s of a
 * group. The grid routes have no requirement beyond sharing the locations of their common handles.
 */
class RouteRequirements {
}
