package app.layout;

import app.graph.BoolMap;

/**
 * The partition placer of the {@link PartitionedLayoutStage}: runs after the partitions are laid
 * out, e.g. to route the edges between them.
 */
public interface LayoutDataProvider {
    /**
     * @param nodeMap the partition index (an int) of each node
     * @param edgeMap true for each edge between two partitions
     */
    void place(AbstractGraphLayouter graph, BoolMap nodeMap, BoolMap edgeMap);
}
