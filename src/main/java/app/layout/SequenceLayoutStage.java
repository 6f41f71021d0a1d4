package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Sequential concatenation of {@link LayoutAlgorithm  algorithm}
 * instances. The stages are applied to the graph sequentially.
 */
public class SequenceLayoutStage extends AbstractLayoutStage{
    /**
     * Raw list of LayoutAlgorithm stages, in the order in which they are applied.
     */
    private List stages;

    public SequenceLayoutStage(){
        this.stages = new ArrayList();
    }

    public SequenceLayoutStage(LayoutAlgorithm first,
    	LayoutAlgorithm second){
        this();
        this.stages.add(first);
        this.stages.add(second);
    }

    /**
     * Adds the specified stage to the beginning of this sequence.
     * @param layer the LayoutAlgorithm instance to be applied first
     */
    public void prependStage(LayoutAlgorithm layer){
        this.stages.add(0, layer);
    }

    /**
     * Returns the list of the layout algorithm instances which are used in
     * this layout.
     * @return the list of the layout algorithm instances
     * which are used in this layout
     */
    public List getStages(){
        // Returns the live list, so changes made through it affect the next run.
        return this.stages;
    }

    /**
     * Adds the specified stage to the end of this sequence.
     * @param layer the LayoutAlgorithm instance to be applied last
     */
    public void addStage(LayoutAlgorithm layer){
        this.stages.add(layer);
    }

/**
     * Checks if the graph can be layouted by this
     * concatenation of layout stages.
     * @return <code>true</code>, if the first stage can layout
     * the graph, <code>false</code>, otherwise
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        // Each stage is made the delegate of the previous one, and only the first stage is asked.
        // The last stage gets this sequence's own delegate. An empty list makes getStage(-1) throw
        // IndexOutOfBoundsException.
        for(int i = 0; i < (stages.size() - 1); i++){
            ((LayoutAlgorithm)getStage(i)).setLayouter(
                (LayoutAlgorithm)getStage(i + 1));
            if(AbstractGraphLayouter.guard){
                return ((LayoutAlgorithm)getStage(0)).canLayout(graph);
            }
        }
        ((LayoutAlgorithm)getStage(stages.size() - 1)).setLayouter(
            getLayouter());
        return ((LayoutAlgorithm)getStage(0)).canLayout(graph);
    }

    /**
     * Layouts the specified graph.
     * @param graph the graph to be laid out
     */
    public void doLayout(AbstractGraphLayouter graph){
        // The same chaining as in canLayout. It is redone on every call, so stages that were added
        // or reordered since the last run are picked up. Running the first stage runs the rest
        // through their delegates.
        for(int i = 0; i < (stages.size() - 1); i++){
            ((LayoutAlgorithm)getStage(i)).setLayouter(
                (LayoutAlgorithm)getStage(i + 1));
            if(AbstractGraphLayouter.guard){
                return;
            }
        }
        ((LayoutAlgorithm)getStage(stages.size() - 1)).setLayouter(
            getLayouter());
        ((LayoutAlgorithm)getStage(0)).doLayout(graph);
    }

    /**
     * Returns the stage at the specified position in this layout.
     *
     * @param i the index of the stage to return
     * @return the stage at the specified position in this layout.
     * @throws IndexOutOfBoundsException if i is out of range
     * (i <code>&lt;</code> 0 || i <code>&gt;=</code> size())
     */
    private LayoutAlgorithm getStage(int i){
        return (LayoutAlgorithm)stages.get(i);
    }
}
