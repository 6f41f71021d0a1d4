package app.layout.routing;

/**
 * Marker type that selects the package-private constructor of
 * {@link CoordinateIndex}.
 */
class EmptyHolder
{
}
