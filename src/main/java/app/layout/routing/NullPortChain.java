package app.layout.routing;

import java.util.Collection;
import app.layout.CostValue;
import app.graph.Edge;
import app.graph.Node;

/**
 * Placeholder port chain with code 6. All reference getters return null, the two cost values are
 * fixed constants, the setters do nothing, and withValue returns this same instance.
 */
class NullPortChain implements OrientedEdgeInfo {
   private static final CostValue highValue = CostValue.of((byte)2);
   private static final CostValue lowValue = CostValue.of((byte)1);

   public byte getCode() {
      return 6;
   }

   public Node getLowValue() {
      return null;
   }

   public Edge getNode() {
      return null;
   }

   public CostValue getHighValue() {
      return highValue;
   }

   public Collection getCandidates() {
      return null;
   }

   public CostValue getLow() {
      return lowValue;
   }

   public Collection getEdges() {
      return null;
   }

   public Object getValue() {
      return null;
   }

   public Object getResult() {
      return null;
   }

   public Object getExtra() {
      return null;
   }

   public boolean isFlipped() {
      return false;
   }

   public boolean isFixed() {
      return false;
   }

   public ItemGroup getOwner() {
      return null;
   }

   public void setFixed(boolean fixed) {
   }

   public boolean isDone() {
      return false;
   }

   public void setFlipped(boolean flipped) {
   }

   public PortContext withValue(boolean replaceHigh, CostValue value) {
      return this;
   }
}
