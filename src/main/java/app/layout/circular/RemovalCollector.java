/*
 * Links each visited pair of NodeBox objects as partners and lists every box that appears in at
 * least one pair, once each, whatever number of pairs it shows up in.
 */
package app.layout.circular;

import app.geom.PairVisitor;
import app.graph.ItemList;

/**
 * Collects the node boxes that overlap another one and makes each pair partners.
 */
class RemovalCollector implements PairVisitor {
  private final CircularOrganicLayouter owner;
  private final ItemList overlapping = new ItemList();

  RemovalCollector(CircularOrganicLayouter owner) {
    this.owner = owner;
  }

  public void visit(Object a, Object b) {
    NodeBox first = (NodeBox) a;
    NodeBox second = (NodeBox) b;
    // Linking goes both ways, so the overlaps check of either box rechecks the other.
    first.addPartner(second);
    second.addPartner(first);
    if (!overlapping.contains(first)) {
      overlapping.add(first);
    }
    if (!overlapping.contains(second)) {
      overlapping.add(second);
    }
  }

  ItemList getOverlapping() {
    return overlapping;
  }
}
