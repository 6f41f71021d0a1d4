package app.layout;

import app.util.LookupAdapter;

/**
 * The provider under the node key while {@link EdgeLabelLayouter} runs: each segment of a chain
 * answers for the edge it stands for, any other element for itself.
 */
class LabelHelper extends LookupAdapter {
    private final EdgeLabelLayouter owner;

    LabelHelper(EdgeLabelLayouter owner) {
        this.owner = owner;
    }

    public Object get(Object key) {
        Object original = EdgeLabelLayouter.getEdgeOwners(owner).get(key);
        return EdgeLabelLayouter.getNodeProvider(owner).get(original != null ? original : key);
    }
}
