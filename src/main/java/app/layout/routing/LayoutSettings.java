package app.layout.routing;

/**
 * The settings the layered layout hands to the data of its real nodes.
 */
class LayoutSettings {
}
