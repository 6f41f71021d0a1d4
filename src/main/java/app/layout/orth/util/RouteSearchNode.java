package app.layout.orth.util;

import app.graph.NodeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of a group that run through the same handles up to the index. Expanding the node gives
 * them all the location of the first route at that handle, fixes the handle, and splits the routes
 * by their next handle: each set of at least two that go on together is a successor.
 */
class RouteSearchNode {
   private final List infos;
   private final int index;
   private final RouteRequirements requirements;

   RouteSearchNode(List infos, int index, RouteRequirements requirements) {
      this.infos = infos;
      this.index = index;
      this.requirements = requirements;
   }

   NodeList getSuccessors() {
      RouteInfo first = (RouteInfo)this.infos.get(0);
      PathPoint shared = first.getSegmentInfo(first.path.get(this.index)).getLocation();
      Map byNext = new LinkedHashMap();
      for(int i = 0; i < this.infos.size(); i++) {
         RouteInfo info = (RouteInfo)this.infos.get(i);
         RouteHandle handle = info.path.get(this.index);
         info.getSegmentInfo(handle).setLocation(shared);
         handle.setFixed(true);
         if(this.index + 1 < info.path.size()) {
            ((List)byNext.computeIfAbsent(info.path.get(this.index + 1), k -> new ArrayList())).add(info);
         }
      }
      NodeList successors = new NodeList();
      for(Object together : byNext.values()) {
         if(((List)together).size() > 1) {
            successors.add(new RouteSearchNode((List)together, this.index + 1, this.requirements));
         }
      }
      return successors;
   }
}
