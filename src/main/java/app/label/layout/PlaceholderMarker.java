package app.label.layout;

/**
 * Empty marker class.
 */
class PlaceholderMarker {}
