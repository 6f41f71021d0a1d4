package app.label.layout;

import app.graph.Callback;
import app.graph.Node;

import java.util.Comparator;

/**
 * Used for priorizing labels so more important labels are labeled first.
 */
final class PriorityComparator implements Comparator {

  /** The labeled nodes. */
  private final Callback kNodes;
  /** The labels. */
  private final LabelElement[] kLabels;
  /** The nodes priorities. */
  private final Callback kPrio;

  /**
   * Creates a new PriorityComparator instance.
   *
   * @param labels The labels to place
   * @param node2index The nodes
   * @param data The priority of the nodes
   */
  PriorityComparator(LabelElement[] labels, Callback node2index, Callback data) {
    this.kLabels = labels;
    this.kNodes = node2index;
    this.kPrio = data;
  }

  /**
   * Compares the given two labels and their position to decide if it is more important to label the first node than the second node.
   *
   * @param o1 One of the nodes to check
   * @param o2 The other node to check
   * @return The comparison between the given two nodes
   */
  public int compare(final Object o1, final Object o2) {
    final Node n1 = (Node) o1;
    final Node n2 = (Node) o2;
    // kNodes maps each node to its index in kLabels, so every compared node needs a valid index.
    final boolean l1Selected = kLabels[kNodes.getInt(n1)].isSelected();
    final boolean l2Selected = kLabels[kNodes.getInt(n2)].isSelected();
    // Selected labels sort before all others, and two selected labels are equal regardless of
    // priority.
    if (l1Selected && l2Selected) {
      return 0;
    }
    if (l1Selected) {
      return -1;
    }
    if (l2Selected) {
      return 1;
    }
    // Higher priority sorts first; equal or NaN priorities return 0.
    if (kPrio.getDouble(n1) < kPrio.getDouble(n2)) {
      return 1;
    } else if (kPrio.getDouble(n2) < kPrio.getDouble(n1)) {
      return -1;
    }
    return 0;
  }

  /**
   * Compares the given object to this priority comparator.
   *
   * @param o The object to compare this priority with
   * @return wether or not the given object is equal to this priority comparator
   */
  public boolean equals(Object o) {
    // Equality depends on the identity of the label array, not its contents, which matches
    // hashCode.
    return this == o || o instanceof PriorityComparator && kLabels == ((PriorityComparator) o).kLabels;
  }

  /**
   * Calculates the hashcode of this comparator.
   *
   * @return the hascode of this comparator
   */
  public int hashCode() {
    return (kLabels != null ? kLabels.hashCode() : 0);
  }
}
