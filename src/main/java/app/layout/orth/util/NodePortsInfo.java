/*
 * Tracks how many uses each candidate port of a node's PortSpec has, so callers can split
 * candidates into those with spare capacity and those that are full. fromNode finds or creates the
 * info through the graph's data providers. incrementCount and decrementCount adjust the
 * per-candidate count. The two list methods compare that count with each PortCapacity's capacity,
 * and a candidate with no recorded count counts as free.
 */
package app.layout.orth.util;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.Candidate;
import app.layout.PortCapacity;
import app.layout.PortSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class NodePortsInfo {
   /**
    * Use count per Candidate, boxed as Integer; a missing entry means the candidate is unused.
    */
   private final Map portCounts;
   private PortSpec graph;
   /**
    * Data provider key under which the graph may hold a NodeMap caching one instance per node.
    */
   static final Object NODE_PORTS_INFO_KEY = "y.layout.router.polyline.NodePortsInfo.NODE_PORTS_INFO_DPKEY";

   private NodePortsInfo(PortSpec spec) {
      this.graph = spec;
      this.portCounts = new HashMap();
   }

   // Returns the cached info of the node, creating and caching it when a port spec is registered
   public static NodePortsInfo fromNode(Node node) {
      NodeMap infoMap = (NodeMap)node.getGraph().getDataProvider(NODE_PORTS_INFO_KEY);
      NodePortsInfo info = infoMap != null?(NodePortsInfo)infoMap.get(node):null;
      // Without a cache map, every call builds a fresh instance, so counts recorded on one are not
      // seen by the next caller.
      if(info == null) {
         BoolMap specs = node.getGraph().getDataProvider(PortSpec.KEY);
         if(specs != null) {
            PortSpec spec = (PortSpec)specs.get(node);
            // A node without a port spec yields null, not an empty info.
            if(spec != null) {
               info = new NodePortsInfo(spec);
               if(infoMap != null) {
                  infoMap.set(node, info);
               }
            }
         }
      }

      return info;
   }

   public List getPortsWithCount() {
      boolean singlePass = EdgeRouter.SINGLE_PASS;
      ArrayList result = new ArrayList();
      if(this.graph != null) {
         Iterator capacities = this.graph.candidates();

         while(capacities.hasNext()) {
            PortCapacity capacity = (PortCapacity)capacities.next();
            Candidate candidate = capacity.getCandidate();
            Integer count = (Integer)this.portCounts.get(candidate);
            // A candidate is listed while its count is below capacity: with capacity 2, count 1
            // qualifies and count 2 does not.
            if(count == null || capacity.getCapacity() > count.intValue()) {
               result.add(candidate);
               if(singlePass) {
                  break;
               }
            }
         }

         return result;
      } else {
         return result;
      }
   }

   public List getPortsWithoutCount() {
      boolean singlePass = EdgeRouter.SINGLE_PASS;
      ArrayList result = new ArrayList();
      if(this.graph != null) {
         Iterator capacities = this.graph.candidates();

         while(capacities.hasNext()) {
            PortCapacity capacity = (PortCapacity)capacities.next();
            Candidate candidate = capacity.getCandidate();
            Integer count = (Integer)this.portCounts.get(candidate);
            // Complement of getPortsWithCount for each candidate: only those with a recorded count
            // at or above their capacity.
            if(count != null && capacity.getCapacity() <= count.intValue()) {
               result.add(candidate);
               if(singlePass) {
                  break;
               }
            }
         }

         return result;
      } else {
         return result;
      }
   }

   public void decrementCount(Candidate candidate) {
      // Only counts already recorded are lowered; there is no floor, so a count can drop to zero
      // or below and the candidate then counts as free again.
      if(this.portCounts.containsKey(candidate)) {
         Integer count = (Integer)this.portCounts.get(candidate);
         this.portCounts.put(candidate, new Integer(count.intValue() - 1));
      }

   }

   public void incrementCount(Candidate candidate) {
      // An existing count goes up by one and returns; a first use stores 1.
      if(this.portCounts.containsKey(candidate)) {
         Integer count = (Integer)this.portCounts.get(candidate);
         this.portCounts.put(candidate, new Integer(count.intValue() + 1));
         if(!EdgeRouter.SINGLE_PASS) {
            return;
         }
      }

      this.portCounts.put(candidate, new Integer(1));
   }
}
