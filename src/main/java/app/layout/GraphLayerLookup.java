package app.layout;

import app.graph.BoolMap;
import app.graph.EdgeSink;

/**
 * A read-only provider over a {@link NodeGraphLayer}: the value of a key is what
 * {@link #lookupNode(Object)} finds for it; keys that it doesn't know are looked up in the sink.
 */
abstract class GraphLayerLookup implements BoolMap {
    private final EdgeSink sink;

    GraphLayerLookup(NodeGraphLayer layer, EdgeSink sink) {
        this.sink = sink;
    }

    abstract Object lookupNode(Object key);

    public Object get(Object key) {
        Object value = lookupNode(key);
        return value != null || sink == null ? value : sink.get(key);
    }

    public int getInt(Object key) {
        return ((Number) get(key)).intValue();
    }

    public double getDouble(Object key) {
        return ((Number) get(key)).doubleValue();
    }

    public boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}
