package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.graph.NodeList;

/**
 * The model of a node label: where around its node a node label may be placed.
 */
public interface NodeLabelStrategy {
    /** The value a label of this model gets when none is set. */
    Object defaultValue();

    /** The box of a label of the given size for the given model value. */
    OrientedBox computeLayout(NodeExtent labelSize, NodeBox node, Object value);

    /** The model value that describes the given box best. */
    Object computeValue(OrientedBox box, NodeBox node);

    /** The candidate boxes ({@link NodeLabelBox}es) the label may take. */
    NodeList createLabelList(LabelModelProvider label, NodeBox node);

    default Object getDefaultParameter() {
        return defaultValue();
    }

    default OrientedBox getLabelPlacement(NodeExtent labelSize, NodeBox node, Object value) {
        return computeLayout(labelSize, node, value);
    }

    default Object createModelParameter(OrientedBox box, NodeBox node) {
        return computeValue(box, node);
    }

    default NodeList getLabelCandidates(LabelModelProvider label, NodeBox node) {
        return createLabelList(label, node);
    }
}
