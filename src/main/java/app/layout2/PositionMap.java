/*
 * Map view whose get casts the key to Node and returns the context's position for it. A key that
 * is not a Node throws ClassCastException.
 */
package app.layout2;

import app.graph.Node;
import app.util.MapAdapter;

class PositionMap extends MapAdapter {
    private final LayoutContext2 context;

    PositionMap (LayoutContext2 context) {
        this.context = context;
    }

    public Object get (Object key) {
        return context.getPosition((Node) key);
    }
}
