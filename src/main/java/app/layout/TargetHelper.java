package app.layout;

import app.graph.BoolMap;
import app.graph.Edge;
import app.util.LookupAdapter;

/**
 * The provider under the target key while {@link EdgeLabelLayouter} runs: the segment of a chain at the
 * original edge's target answers for that edge, the other segments have no value.
 */
class TargetHelper extends LookupAdapter {
    private final EdgeLabelLayouter owner;

    TargetHelper(EdgeLabelLayouter owner) {
        this.owner = owner;
    }

    public Object get(Object key) {
        BoolMap provider = EdgeLabelLayouter.getTargetProvider(owner);
        Edge original = (Edge) EdgeLabelLayouter.getEdgeOwners(owner).get(key);
        if (original == null) {
            return provider.get(key);
        }
        return ((Edge) key).target() == original.target() ? provider.get(original) : null;
    }
}
