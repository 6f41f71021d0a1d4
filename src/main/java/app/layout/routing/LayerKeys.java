package app.layout.routing;

/**
 * Keys of the layer constraints.
 */
public class LayerKeys {
    /**
     * Graph key: a map from each node (or the object it stands for) to an app.graph.ItemList of
     * its LayoutSlots.
     */
    public static final Object LAYER_KEY = "app.layout.routing.LayerKeys.LAYER_KEY";
}
