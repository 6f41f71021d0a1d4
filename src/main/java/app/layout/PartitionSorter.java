package app.layout;

import app.graph.Callback;
import app.graph.EdgeSink;

/**
 * Arranges the partitions that the {@link PartitionedLayoutStage} laid out one by one.
 */
public interface PartitionSorter {
    /**
     * @param partitionMap the partition index (an int) of each node
     * @param interEdges true for each edge between two partitions
     */
    void arrange(AbstractGraphLayouter graph, Callback partitionMap, EdgeSink interEdges);
}
