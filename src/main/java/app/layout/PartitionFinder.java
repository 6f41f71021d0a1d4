package app.layout;

import app.graph.Callback;

/**
 * Finds the partitions of a graph for the {@link PartitionedLayoutStage}.
 */
public interface PartitionFinder {
    /**
     * Writes the partition index (an int) of each node into the map.
     */
    void findPartitions(AbstractGraphLayouter graph, Callback partitionMap);
}
