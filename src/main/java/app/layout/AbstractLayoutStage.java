package app.layout;

/**
 * Abstract class for {@link LayoutAlgorithm2 layout algorithm} layers
 * that want to delegate the actual layout to another layout algorithm instance.
 */
public abstract class AbstractLayoutStage implements LayoutAlgorithm{
    /**
     * Null means there is no delegate. delegateLayout then does nothing and canDelegateLayout
     * answers true.
     */
    private LayoutAlgorithm2 layouter; /* default value = null */

    public AbstractLayoutStage(){
        // Starts without a delegate.
        this(null);
    }

    public AbstractLayoutStage(LayoutAlgorithm2 layouter){
        this.layouter = layouter;
    }

    /**
     * Sets the layout algorithm instance to delegate to.
     * @param layouter the layout algorithm instance to delegate (core) layout
     * to. An instance of this class automatically delegates to this instance
     * if this property is not <code>null</code>
     */
    public void setLayouter(LayoutAlgorithm2 layouter){
        this.layouter = layouter;
    }

    /**
     * Returns the layout algorithm instance to delegate to.
     * @return the layout algorithm instance to delegate the (core) layout
     * to. An instance of this class automatically delegates to the result
     * of this method if this property is not <code>null</code>.
     */
    public LayoutAlgorithm2 getLayouter(){
        return this.layouter;
    }

    /**
     * Delegates the layout to the (optional) {@link LayoutAlgorithm2 delegate}
     * instance.
     * @param graph the input graph to be interpreted as a layout graph instance
     */
    protected void delegateLayout(AbstractGraphLayouter graph){
        // Without a delegate the core layout is silently skipped.
        if(this.layouter != null){
            this.layouter.doLayout(graph);
        }
    }

    /**
     * Asks the (optional) {@link LayoutAlgorithm2 delegate} instance whether it
     * can lay out the graph.
     * @param graph the input graph to be interpreted as a layout graph
     * @return whether the delegate can lay out the specified graph, or
     * <code>true</code> if there is no delegate
     */
    protected boolean canDelegateLayout(AbstractGraphLayouter graph){
        // A missing delegate counts as able to lay out, so a stage without a delegate never vetoes
        // the graph.
        return (this.layouter != null)?this.layouter.canLayout(
                    graph):true;
    }

}
