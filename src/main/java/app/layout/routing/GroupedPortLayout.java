/*
 * Wraps the port context of one edge and reports the delegate's high value and candidates on one
 * of two sides. When this wrapper is flipped but the delegate is not, they are reported as the low
 * value and the edges, and the high side reports null. In every other case they stay on the high
 * side and the low side reports null. withValue builds a new ChainItem from both sides, with one
 * side replaced and the done state copied.
 */
package app.layout.routing;

import java.util.Collection;
import app.layout.CostValue;
import app.graph.Edge;

class GroupedPortLayout extends SourceNodeInfo {
   private final Edge node;
   private boolean flipped;

   GroupedPortLayout(Edge node, PortContext context) {
      super(node, context);
      this.node = node;
      // The flip state starts from the context's, but setFlipped can change it later and so move
      // the delegate's values to the other side.
      this.setFlipped(context.isFlipped());
   }

   public Edge getEdge() {
      return this.node;
   }

   public boolean isFlipped() {
      return this.flipped;
   }

   public void setFlipped(boolean flipped) {
      this.flipped = flipped;
   }

   public CostValue getHighValue() {
      if (this.flipped && !this.delegate.isFlipped()) {
         return null;
      } else {
         return this.delegate.getHighValue();
      }
   }

   public CostValue getLow() {
      return !this.flipped || this.delegate.isFlipped() ? null : this.delegate.getHighValue();
   }

   public Collection getCandidates() {
      return this.flipped && !this.delegate.isFlipped() ? null : this.delegate.getCandidates();
   }

   public Collection getEdges() {
      return !this.flipped || this.delegate.isFlipped() ? null : this.delegate.getCandidates();
   }

   /**
    * replaceHigh true uses value as high and keeps the current low; false does the reverse. A
    * flipped wrapper passes low and its edges in the slots where an unflipped one passes high and
    * candidates, and marks the item flipped.
    */
   public PortContext withValue(boolean replaceHigh, CostValue value) {
      CostValue high = replaceHigh ? value : this.getHighValue();
      CostValue low = replaceHigh ? this.getLow() : value;
      ChainItem item;
      if (this.isFlipped()) {
         item = new ChainItem(this.getEdge(), this.getOwner(), low, this.getEdges(), high, this.getCandidates());
         item.setFlipped(true);
         if (!LayoutContext.singlePass) {
            item.setFixed(this.isDone());
            return item;
         }
      }

      item = new ChainItem(this.getEdge(), this.getOwner(), high, this.getCandidates(), low, this.getEdges());
      item.setFixed(this.isDone());
      return item;
   }
}
