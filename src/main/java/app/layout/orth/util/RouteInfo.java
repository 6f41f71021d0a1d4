package app.layout.orth.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A route and the location of its path at each handle, first the handle's own point.
 */
class RouteInfo {
   final RouteChain path;
   private final Map segments = new HashMap();

   RouteInfo(RouteChain path) {
      this.path = path;
      for(int i = 0; i < path.size(); i++) {
         this.segments.put(path.get(i), new SegmentInfo(path.get(i).getPoint()));
      }
   }

   SegmentInfo getSegmentInfo(RouteHandle handle) {
      return (SegmentInfo)this.segments.get(handle);
   }

   /** The locations along the route. */
   List locations() {
      List result = new ArrayList();
      for(int i = 0; i < this.path.size(); i++) {
         result.add(this.getSegmentInfo(this.path.get(i)).getLocation());
      }
      return result;
   }
}
