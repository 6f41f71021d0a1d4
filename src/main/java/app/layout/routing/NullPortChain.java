/*
 * Implements OrientedEdgeInfo with no node, edge, group or candidates, and with a state that no
 * setter changes. isReversed, isFixed, isNegated and isMarked report false whatever was set.
 */
package app.layout.routing;

import java.util.Collection;
import app.layout.CostValue;
import app.graph.Edge;
import app.graph.Node;

/**
 * Placeholder port chain with code 6. All reference getters return null, the two cost values are
 * fixed constants, the setters do nothing, and createWithConstraint returns this same instance.
 */
class NullPortChain implements OrientedEdgeInfo {
   /**
    * Shared by all instances: the source constraint is the cost value of code 2 and the target
    * constraint the value of code 1.
    */
   private static final CostValue highValue = CostValue.of((byte)2);
   private static final CostValue lowValue = CostValue.of((byte)1);

   public byte getEdgeType() {
      return 6;
   }

   public Node getNode() {
      return null;
   }

   public Edge getEdge() {
      return null;
   }

   public CostValue getSourceConstraint() {
      return highValue;
   }

   public Collection getSourceCandidates() {
      return null;
   }

   public CostValue getTargetConstraint() {
      return lowValue;
   }

   public Collection getTargetCandidates() {
      return null;
   }

   public Object getSourceGroupId() {
      return null;
   }

   public Object getGroupId() {
      return null;
   }

   public Object getTargetGroupId() {
      return null;
   }

   public boolean isReversed() {
      return false;
   }

   public boolean isFixed() {
      return false;
   }

   public boolean isNegated() {
      return false;
   }

   public ItemGroup getItemGroup() {
      return null;
   }

   public void setMarked(boolean fixed) {
   }

   public boolean isMarked() {
      return false;
   }

   public void setReversed(boolean flipped) {
   }

   /**
    * Both arguments are ignored, so constraining this chain yields the same object.
    */
   public PortContext createWithConstraint(boolean replaceHigh, CostValue value) {
      return this;
   }
}
