/*
 * Pairs a node with the slot that owns it, and reads the direction, index and depth from that
 * slot.
 */
package app.layout.routing;

import app.graph.Node;

class PortDescriptor {
   Node vertex;
   LayoutSlot owner;

   PortDescriptor(Node vertex, LayoutSlot owner) {
      super();
      this.vertex = vertex;
      this.owner = owner;
   }

   byte getDirection() {
      return this.owner.getKind();
   }

   int getIndex() {
      return this.owner.getIndex();
   }

   /** The weight of the slot's constraint (its depth). */
   int getCount() {
      return this.owner.getDepth();
   }
}
