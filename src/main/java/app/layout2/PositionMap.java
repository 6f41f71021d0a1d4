package app.layout2;

import app.graph.Node;
import app.util.MapAdapter;

class PositionMap extends MapAdapter {
    private final LayoutContext2 this$0;

    PositionMap (LayoutContext2 this$0) {
        this.this$0 = this$0;
    }

    /**
     * Keys must be Nodes; any other key throws ClassCastException.
     */
    public Object get (Object key) {
        return this$0.getPosition((Node) key);
    }
}
