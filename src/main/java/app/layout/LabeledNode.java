package app.layout;

/**
 * A {@link DataNode} that additionally carries a node label strategy.
 */
public class LabeledNode extends DataNode implements LabelModelProvider {

    /**
     * The label model associated with this node.
     */
    private NodeLabelStrategy label;


    /**
     * Returns the label strategy which is associated with this node.
     * @return the label strategy which is associated with this node
     */
    public NodeLabelStrategy getModelParameter() {
        // Returns the strategy given to setLabel, or null if none was set.
        return label;
    }

    /**
     * Associates a label strategy with this node.
     * @param label the label strategy to associate
     */
    public void setLabel(final NodeLabelStrategy label) {
        this.label = label;
    }
}
