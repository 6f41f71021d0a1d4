/*
 * Passes the low value, edges, extra and result straight through to the wrapped context and
 * decides on its own whether the chain is fixed.
 */
package app.layout.routing;

import java.util.Collection;
import app.graph.Edge;
import app.layout.CostValue;

class PortChainLayout extends ChainedItemWrapper {
   PortChainLayout(Edge edge, PortContext context) {
      super(edge, context);
   }

   public CostValue getLow() {
      return this.delegate.getLow();
   }

   public Collection getEdges() {
      return this.delegate.getEdges();
   }

   public Object getExtra() {
      return this.delegate.getExtra();
   }

   public Object getResult() {
      return this.delegate.getResult();
   }

   /**
    * A satisfied low value makes the chain fixed and a blocked one makes it not fixed; with no low
    * value, or one in neither state, isDone decides.
    */
   public boolean isFixed() {
      CostValue low = this.delegate.getLow();
      if (low != null) {
         if (low.isSatisfied()) {
            return true;
         }

         if (low.isBlocked()) {
            return false;
         }
      }

      return this.isDone();
   }
}
