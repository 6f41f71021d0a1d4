/*
 * Splits a layouter's graph into partitions through Partitioner, within a minimum and maximum
 * count. The maximum is widened by the number of blocks that BlockFinder reports, and the minimum
 * is capped by the graph's own partition limit.
 */
package app.layout;

import app.algo.BlockFinder;
import app.algo.Partitioner;
import app.graph.Callback;

public class PartitionStage implements PartitionLayouter
{

  int minPartitionCount;
  int maxPartitionCount;

  public PartitionStage() {
    // The minimum starts at 0 and the maximum at Integer.MAX_VALUE, so by default the count has no
    // upper bound.
    maxPartitionCount = Integer.MAX_VALUE;
  }

  public void partition( AbstractGraphLayouter graph, Callback layer ) {

    int minParts = minPartitionCount;
    int maxParts = maxPartitionCount;
    Object[] blocks = BlockFinder.findBlocks( graph );
    if( blocks.length > 1 ) {
      // allow one more partition for every additional block, unless that overflows
      maxParts += blocks.length - 1;
      // For example, a maximum of 5 with 3 blocks gives 7; Integer.MAX_VALUE with 2 blocks wraps
      // to a negative value, so the configured maximum is used instead.
      if( maxParts <= 0 ) {
        maxParts = maxPartitionCount;
      }
    }
    // The minimum passed on is the smaller of the configured minimum and
    // graph.getPartitionLimit().
    Partitioner.partition( graph, layer, false, Math.min( minParts, graph.getPartitionLimit() ),
                        maxParts, null );
  }

  public int getMaxPartitionCount() {
    return maxPartitionCount;
  }

  public void setMaxPartitionCount( int maxPartitionCount ) {
    if( maxPartitionCount < 0 ) {
      throw new IllegalArgumentException(
        "Negative maximum partition count: " + maxPartitionCount );
    }
    this.maxPartitionCount = maxPartitionCount;
  }

  public int getMinPartitionCount() {
    return minPartitionCount;
  }

  public void setMinPartitionCount( int minPartitionCount ) {
    if( minPartitionCount < 0 ) {
      throw new IllegalArgumentException(
        "Negative minimum partition count: " + minPartitionCount );
    }
    this.minPartitionCount = minPartitionCount;
  }
}
