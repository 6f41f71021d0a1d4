package app.label.layout;

/**
 * Marker type for the package-private constructor of {@link AngleComparator}.
 */
class ConstructorMarker {}
