package app.layout.routing;

/**
 * Gives for each node the object that stands for it in the layer constraints of a LayerCompactor:
 * the node itself.
 */
class ConstraintNodeMap extends app.util.DataProviderAdapter {
    private final LayerCompactor outer;

    ConstraintNodeMap(LayerCompactor outer) {
        this.outer = outer;
    }

    @Override
    public Object get(Object obj) {
        return obj;
    }
}
