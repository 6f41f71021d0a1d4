package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.graph.NodeList;

/**
 * The model of an edge label: turns a model value into the label's box along its edge and back.
 */
public interface EdgeLabelStrategy {
    /** The value a label of this model gets when none is set. */
    Object defaultValue();

    /** The box of a label of the given size for the given model value. */
    OrientedBox computeLayout(NodeExtent labelSize, EdgePath path, NodeBox source, NodeBox target, Object value);

    /** The model value that describes the given box best. */
    Object computeValue(OrientedBox box, EdgePath path, NodeBox source, NodeBox target);

    /** The candidate boxes ({@link EdgeLabelBox}es) the label may take. */
    NodeList createLabelList(EdgeLabelSpec label, EdgePath path, NodeBox source, NodeBox target);

    default Object getDefaultParameter() {
        return defaultValue();
    }

    default Object createModelParameter() {
        return defaultValue();
    }

    default OrientedBox getLabelPlacement(NodeExtent labelSize, EdgePath path, NodeBox source, NodeBox target, Object value) {
        return computeLayout(labelSize, path, source, target, value);
    }

    default NodeList getLabelCandidates(EdgeLabelSpec label, EdgePath path, NodeBox source, NodeBox target) {
        return createLabelList(label, path, source, target);
    }
}
