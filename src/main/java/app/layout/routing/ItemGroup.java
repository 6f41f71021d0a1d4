package app.layout.routing;

/**
 * The edge group (bundle) an edge belongs to.
 */
class ItemGroup {
}
