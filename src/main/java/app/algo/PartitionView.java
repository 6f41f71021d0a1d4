package app.algo;

import app.graph.Callback;
import app.graph.Graph;
import app.graph.NodeCursor;
import app.util.ChangeRecorder;

/**
 * Shows one partition of a graph at a time: while a partition is shown, the nodes of the other
 * partitions are hidden with their edges. The partition of a node is the int of the map.
 */
public class PartitionView {
  private final Graph graph;
  private final Callback partitions;
  private final ChangeRecorder hider;

  public PartitionView(Graph graph, Callback partitions) {
    this.graph = graph;
    this.partitions = partitions;
    this.hider = new ChangeRecorder(graph);
  }

  /** Starts with all nodes shown. */
  public void prepare() {
    hider.start();
  }

  /** Hides the nodes of every other partition. */
  public void showPartition(Object partition) {
    int p = ((Integer) partition).intValue();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (partitions.getInt(nc.node()) != p) {
        hider.hideNode(nc.node());
      }
    }
  }

  /** Brings back what showing the partition hid. */
  public void hidePartition(Object partition) {
    hider.restore();
  }

  public void restore() {
    hider.restore();
  }
}
