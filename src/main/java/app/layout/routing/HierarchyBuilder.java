package app.layout.routing;

/**
 * The owner of a ParentIdMapper; the mapper reads nothing from it.
 */
class HierarchyBuilder {
}
