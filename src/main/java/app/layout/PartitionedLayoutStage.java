package app.layout;

import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.table.Lookup;
import app.util.ChangeRecorder;

/**
 * Layout stage that partitions the graph before the delegate layout.
 * <p>
 * A {@link PartitionFinder PartitionFinder} assigns a partition index to
 * each node. Edges that connect nodes of different partitions are marked and
 * hidden while the delegate layout algorithm runs. Afterwards the optional
 * {@link PartitionSorter PartitionSorter} and {@link LayoutDataProvider placer}
 * are applied to the partitions.
 * </p>
 */
public class PartitionedLayoutStage extends AbstractLayoutStage{
    PartitionFinder partitionFinder; /* default value = null */
    PartitionSorter partitionSorter; /* default value = null */
    LayoutDataProvider partitionPlacer; /* default value = null */

    private static final long seed = Lookup.of(8493336640803630255L, 1206346750546933795L, null).resolve(10180514006899L);

    /**
     * Returns whether this stage can be applied to the input graph.
     * @param graph the input graph
     * @return whether this stage can be applied to the input graph
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        return canDelegateLayout(graph);
    }

    /**
     * Invokes the core layout algorithm.
     * @param graph the input graph
     * @throws IllegalStateException if no partition finder is set
     */
    public void doLayout(AbstractGraphLayouter graph){
        long key = seed ^ 0xb3935610660L;
    	boolean flag = AbstractGraphLayouter.guard;
        //
        // partition graph
        //
        PartitionFinder pf = partitionFinder;
        // The finder is required. The sorter and the placer are optional.
        if(pf == null){
            throw new IllegalStateException(
            	"PartitionFinder must not be null");
        }

        // register a node map for the partition indices
        final Callback connectedMap = graph.createNodeMap();
        

        // The finder writes an int partition index for each node into this map.
        pf.findPartitions(graph, connectedMap);

        //
        // mark the edges between different partitions
        //
        final EdgeSink selectionMap = graph.createEdgeMap();

        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
            final Edge edge = ec.edge();
            // True marks an edge between different partitions. For example, end nodes in
            // partitions 0 and 2 give true, and two nodes in partition 1 give false.
            selectionMap.setBool(edge, connectedMap.getInt(
                edge.source()) != connectedMap.getInt(
				edge.target()));
            if(flag){
                break;
            }
        }

        //
        // layout components
        //
        if(getLayouter() != null){
            // register a ChangeRecorder to hide the marked edges
            final ChangeRecorder r = new ChangeRecorder(
            	graph);

            final EdgeList selectedEdges = 
            	new EdgeList(graph.edges(), selectionMap);
            // Only the marked edges are hidden, so the delegate lays out each partition without
            // its cross edges.
            r.hideEdges(selectedEdges);

            // Runs only when a delegate exists. Otherwise no edges are hidden and no core layout
            // takes place.
            getLayouter().doLayout(graph);

            // restore "normal" state
            r.unhideAll();
        }

        PartitionSorter ps = partitionSorter;
        if(ps != null){
            // The sorter and the placer run after all edges are restored, and they get both maps
            // before the maps are disposed.
            ps.arrange(graph, connectedMap, selectionMap);
        }
        if(partitionPlacer != null){
            partitionPlacer.place(graph, connectedMap, 
            selectionMap);
        }

        //
        // deregister the selection map
        //
        graph.disposeEdgeMap(selectionMap);

        // deregister the partition map
        graph.disposeNodeMap(connectedMap);
    }

    /**
     * Returns the partition-finder.
     * @return the partition-finder
     */
    public PartitionFinder getPartitionFinder(){
        return partitionFinder;
    }

    /**
     * set the partition-finder
     * @param partitionFinder the partition-finder
     */
    public void setPartitionFinder(PartitionFinder partitionFinder){
        this.partitionFinder = partitionFinder;
    }

    /**
     * Returns the partition sorter.
     * @return the partition sorter
     */
    public PartitionSorter getPartitionSorter(){
        return partitionSorter;
    }

    /**
     * set the partition sorter
     * @param partitionSorter the partition sorter
     */
    public void setPartitionSorter(
    	PartitionSorter partitionSorter){
        this.partitionSorter = partitionSorter;
    }

    /**
     * Returns the partition-placer that is used to place the individual
     * partitions.
     * @return the partition-placer
     */
    public LayoutDataProvider getPartitionPlacer(){
        return partitionPlacer;
    }

    /**
     * set the partition placer
     * @param partitionPlacer the partition placer
     */
    public void setPartitionPlacer(
    	LayoutDataProvider partitionPlacer){
        this.partitionPlacer = partitionPlacer;
    }
}
