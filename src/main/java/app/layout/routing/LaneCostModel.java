/*
 * Scores a lane candidate over a path of layers. computeCosts caches, for each layer, the largest
 * peak of its cells and the sum of their totals, both as measured by Candidate, plus 30 for each
 * gap between cells. setPath marks that cache stale. totalCost adds the peaks with 30 between
 * layers, takes the largest layer total, and returns the sum of both squared.
 */
package app.layout.routing;

import app.graph.ClusterId;
import app.graph.Node;
import app.graph.NodeList2;

class LaneCostModel {
   private NodeTable path;
   private NodeList2 bends;
   private Object key;
   /**
    * Starts true so the first computeCosts builds the table; setPath sets it again.
    */
   private boolean dirty;
   private double[][] costs;
   private final Candidate candidate;

   public LaneCostModel(Candidate candidate, Node firstBend, int key) {
      super();
      this.candidate = candidate;
      this.dirty = true;
      this.bends = new NodeList2(firstBend);
      this.key = new Integer(key);
   }

   public Object getKey() {
      return this.key;
   }

   public NodeTable getPath() {
      return this.path;
   }

   public NodeList2 getBends() {
      return this.bends;
   }

   public void setPath(NodeTable path) {
      this.path = path;
      this.dirty = true;
   }

   public void addBend(Node bend) {
      this.bends.add(bend);
   }

   /**
    * Example: layers with costs {10, 50} and {20, 70} give length 10 + 30 + 20 = 60 and breadth
    * 70, so 60 * 60 + 70 * 70 = 8500; without a path the result is 0.
    */
   public double totalCost() {
      boolean singlePass = LayoutContext.singlePass;
      double breadth = 0.0D;
      double length = 0.0D;
      this.computeCosts();
      if (this.costs != null) {
         int layerIndex = 0;

         while(layerIndex < this.path.size()) {
            if (layerIndex > 0) {
               length += (double)30.0F;
            }

            length += this.costs[layerIndex][0];
            breadth = Math.max(breadth, this.costs[layerIndex][1]);
            ++layerIndex;
            if (singlePass) {
               break;
            }
         }
      }

      return length * length + breadth * breadth;
   }

   /**
    * Returns null without a path and the cached array while it is not dirty; otherwise it rebuilds
    * one row of peak and total for each layer.
    */
   public double[][] computeCosts() {
      boolean singlePass = LayoutContext.singlePass;
      if (this.path == null) {
         return null;
      } else if (!this.dirty) {
         return this.costs;
      } else {
         this.costs = new double[this.path.size()][2];
         int layerIndex = 0;

         while(layerIndex < this.path.size()) {
            LayoutState layer = this.path.getNode(layerIndex);
            double peak = 0.0D;
            double total = 0.0D;
            if (singlePass) {
               return this.costs;
            }

            for(ClusterId cell = layer.getCells().getHead(); cell != null; cell = cell.getNext()) {
               Node node = (Node)cell.getValue();
               peak = Math.max(peak, Candidate.peakOf(this.candidate, node));
               total += Candidate.totalOf(this.candidate, node);
               if (singlePass) {
                  this.dirty = false;
                  return this.costs;
               }
            }

            this.costs[layerIndex][0] = peak;
            // Example: three cells with totals 10, 20 and 30 give 60 + 2 * 30 = 120.
            this.costs[layerIndex][1] = total + (double)(layer.getCells().size() - 1) * (double)30.0F;
            ++layerIndex;
            if (singlePass) {
               break;
            }
         }

         this.dirty = false;
         return this.costs;
      }
   }
}
