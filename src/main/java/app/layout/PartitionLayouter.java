package app.layout;

import app.graph.Callback;

/**
 * A {@link PartitionFinder} whose method is named partition.
 */
public interface PartitionLayouter extends PartitionFinder {
    void partition(AbstractGraphLayouter graph, Callback partitionMap);

    default void findPartitions(AbstractGraphLayouter graph, Callback partitionMap) {
        partition(graph, partitionMap);
    }
}
