/*
 * Wraps a graph view and its layout model in a NodeGraphLayer and runs the delegate on that
 * wrapper, then either commits the wrapper's layout (doLayout, applyLayout) or returns a new
 * layout model from it (layoutData, createLayoutData); doLayout and layoutData pass the same graph
 * as both view and model.
 */
package app.layout;

import app.graph.GraphView;

/**
 * Runs the delegate {@link LayoutAlgorithm2 algorithm} on a copy of the
 * graph and writes the result back or returns it as layout data.
 */
public class DelegatingLayoutStage extends AbstractLayoutStage{
    public DelegatingLayoutStage(){
    }

    public DelegatingLayoutStage(LayoutAlgorithm2 layouter){
        setLayouter(layouter);
    }

    public LayoutModel layoutData(AbstractGraphLayouter graph){
        return createLayoutData(graph, graph);
    }

    public LayoutModel createLayoutData(GraphView graph, LayoutModel data){
        NodeGraphLayer wrapper = new NodeGraphLayer(graph, data);
        // With no delegate set, delegateLayout does nothing, so the model comes from the untouched
        // wrapper.
        delegateLayout(wrapper);
        return wrapper.createLayoutModel();
    }

    public void doLayout(AbstractGraphLayouter graph){
        applyLayout(graph, graph);
    }

    public void applyLayout(GraphView graph, LayoutModel lmd){
        LayoutAlgorithm2 d = getLayouter();
        // Without a delegate, nothing is wrapped or committed.
        if(d != null){
            NodeGraphLayer wrapper = new NodeGraphLayer(graph, lmd);
            delegateLayout(wrapper);
            wrapper.commitLayout();
        }
    }

    public boolean canLayout(AbstractGraphLayouter graph){
        LayoutAlgorithm2 d = getLayouter();
        // Returns true when no delegate is set.
        return (d != null)?d.canLayout(graph):true;
    }
}
