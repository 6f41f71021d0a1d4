/*
 * Orders edges for lane assignment through a chain of tie-breakers. Bends via BendComparator come
 * first, then sameNodeOrder, then the sources by distanceOrder, then tieOrder, fallbackOrder and
 * last each edge's order number. A source with a negative entry in nodeRanks is not compared
 * itself. Instead its edge is placed by the target of its previous edge, or of its next edge when
 * there is no previous one. fallbackOrder is the only comparator that can be replaced after
 * construction.
 */
package app.layout.routing;

import java.util.Comparator;
import app.util.FallbackAware;
import app.util.IntCompare;
import app.graph.Edge;
import app.graph.Node;

final class LaneOrderComparator implements Comparator, FallbackAware, LayoutGraph {
   private final Comparator primaryOrder;
   private final Comparator distanceOrder;
   private final Comparator parallelOrder;
   private final Comparator sameNodeOrder;
   private final Comparator tieOrder;
   private Comparator fallbackOrder;
   private final int[] nodeRanks;
   private final EdgeInfoMap layering;

   LaneOrderComparator(int[] nodeRanks, Comparator primaryOrder, Comparator distanceOrder, Comparator parallelOrder, Comparator sameNodeOrder, Comparator tieOrder, Comparator fallbackOrder, EdgeInfoMap layering) {
      super();
      this.nodeRanks = nodeRanks;
      this.layering = layering;
      this.primaryOrder = primaryOrder;
      this.distanceOrder = distanceOrder;
      this.parallelOrder = parallelOrder;
      this.sameNodeOrder = sameNodeOrder;
      this.fallbackOrder = fallbackOrder;
      this.tieOrder = tieOrder;
   }

   public Comparator getFallbackOrder() {
      return this.fallbackOrder;
   }

   public void setFallbackOrder(Comparator fallbackOrder) {
      this.fallbackOrder = fallbackOrder;
   }

   public int compare(Object left, Object right) {
      Edge firstEdge = (Edge)left;
      Edge secondEdge = (Edge)right;
      Node firstTarget = firstEdge.getTarget();
      Node secondTarget = secondEdge.getTarget();
      // The bend comparison decides first; only a tie falls through to the later steps.
      int result = BendComparator.compareBends(firstEdge, secondEdge, this.parallelOrder, this.nodeRanks, this.layering);
      if (result != 0) {
         return result;
      } else {
         result = this.sameNodeOrder.compare(firstEdge, secondEdge);
         if (result != 0) {
            return result;
         } else {
            Node firstSource = firstEdge.getSource();
            Node secondSource = secondEdge.getSource();
            // a negative rank means the source is compared through its neighbouring edge
            if (this.nodeRanks[firstSource.getIndex()] < 0) {
               Edge firstNeighbor = firstEdge.getPrevEdge() == null ? firstEdge.getNextEdge() : firstEdge.getPrevEdge();
               Node firstNeighborTarget = firstNeighbor.getTarget();
               if (this.nodeRanks[secondSource.getIndex()] < 0) {
                  Edge secondNeighbor = secondEdge.getPrevEdge() == null ? secondEdge.getNextEdge() : secondEdge.getPrevEdge();
                  Node secondNeighborTarget = secondNeighbor.getTarget();
                  // Each value tells on which side of its neighbour's target the edge's own target
                  // lies.
                  int firstOrder = this.distanceOrder.compare(firstTarget, firstNeighborTarget);
                  int secondOrder = this.distanceOrder.compare(secondTarget, secondNeighborTarget);
                  // Targets on opposite sides decide at once: an edge whose target precedes its
                  // neighbour's target sorts after one whose target follows its neighbour's
                  // target.
                  if (firstOrder < 0) {
                     if (secondOrder > 0) {
                        return 1;
                     }
                  } else if (secondOrder < 0) {
                     return -1;
                  }

                  // Targets on the same side: the neighbour targets are compared in reverse order,
                  // then the neighbour edges by parallelOrder and sameNodeOrder, also reversed.
                  int neighborResult = this.distanceOrder.compare(secondNeighborTarget, firstNeighborTarget);
                  if (neighborResult != 0) {
                     return neighborResult;
                  } else {
                     neighborResult = this.parallelOrder.compare(secondNeighbor, firstNeighbor);
                     if (neighborResult != 0) {
                        return neighborResult;
                     } else {
                        neighborResult = this.sameNodeOrder.compare(secondNeighbor, firstNeighbor);
                        if (neighborResult != 0) {
                           return neighborResult;
                        } else {
                           neighborResult = IntCompare.compare(firstSource.getIndex(), secondSource.getIndex());
                           // Multiplying by firstOrder flips the index comparison when the first
                           // target precedes its neighbour's target and turns it into 0 when they
                           // tie; for example, indices 3 and 5 with firstOrder -1 give 1.
                           return firstOrder * neighborResult;
                        }
                     }
                  }
               } else {
                  // Only the first source has a negative rank: the result depends on the first
                  // edge alone, its neighbour's target against its own target.
                  return this.distanceOrder.compare(firstNeighborTarget, firstTarget);
               }
            } else if (this.nodeRanks[secondSource.getIndex()] < 0) {
               // Only the second source has a negative rank: the result depends on the second edge
               // alone.
               Node secondNeighborTarget = secondEdge.getPrevEdge() == null ? secondEdge.getNextEdge().getTarget() : secondEdge.getPrevEdge().getTarget();
               return this.distanceOrder.compare(secondTarget, secondNeighborTarget);
            } else {
               // Neither rank is negative, so the source nodes themselves are compared.
               result = this.distanceOrder.compare(firstSource, secondSource);
               if (result != 0) {
                  return result;
               } else {
                  result = this.tieOrder.compare(firstEdge, secondEdge);
                  if (result != 0) {
                     return result;
                  } else {
                     result = this.fallbackOrder.compare(firstEdge, secondEdge);
                     return result != 0 ? result : IntCompare.compare(firstEdge.getOrder(), secondEdge.getOrder());
                  }
               }
            }
         }
      }
   }
}
