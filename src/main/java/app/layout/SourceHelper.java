package app.layout;

import app.graph.BoolMap;
import app.graph.Edge;
import app.util.LookupAdapter;

/**
 * The provider under the source key while {@link EdgeLabelLayouter} runs: the segment of a chain at the
 * original edge's source answers for that edge, the other segments have no value.
 */
class SourceHelper extends LookupAdapter {
    private final EdgeLabelLayouter owner;

    SourceHelper(EdgeLabelLayouter owner) {
        this.owner = owner;
    }

    public Object get(Object key) {
        BoolMap provider = EdgeLabelLayouter.getSourceProvider(owner);
        Edge original = (Edge) EdgeLabelLayouter.getEdgeOwners(owner).get(key);
        if (original == null) {
            return provider.get(key);
        }
        return ((Edge) key).source() == original.source() ? provider.get(original) : null;
    }
}
