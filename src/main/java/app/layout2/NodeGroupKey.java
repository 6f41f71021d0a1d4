/*
 * Builds a key from the nodes of two cursors plus a marker; nodes seen in any order or more than
 * once collapse into sets, so equal keys mean equal predecessor sets, successor sets and markers.
 */
package app.layout2;

import app.graph.NodeCursor;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Equal for nodes with the same predecessors, the same successors and the same marker.
 */
class NodeGroupKey {
  private final Set predecessors = new HashSet();
  private final Set successors = new HashSet();
  private final Object marker;

  NodeGroupKey(NodeCursor predecessors, NodeCursor successors, Object marker) {
    // Consumes the caller's cursors, leaving each at its end.
    for (; predecessors.ok(); predecessors.next()) {
      this.predecessors.add(predecessors.node());
    }
    for (; successors.ok(); successors.next()) {
      this.successors.add(successors.node());
    }
    this.marker = marker;
  }

  public boolean equals(Object o) {
    if (!(o instanceof NodeGroupKey)) {
      return false;
    }
    NodeGroupKey k = (NodeGroupKey) o;
    // Objects.equals lets two null markers match.
    return predecessors.equals(k.predecessors) && successors.equals(k.successors) && Objects.equals(marker, k.marker);
  }

  public int hashCode() {
    return Objects.hash(predecessors, successors, marker);
  }
}
