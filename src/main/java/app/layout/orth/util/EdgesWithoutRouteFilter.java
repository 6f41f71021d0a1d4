/*
 * A boolean data provider that answers true exactly for the objects held in the given set.
 */
package app.layout.orth.util;

import app.util.DataProviderAdapter;

import java.util.HashSet;

class EdgesWithoutRouteFilter extends DataProviderAdapter {

   private final HashSet edgesWithoutRoute;
   private final EdgeRouter router;

   EdgesWithoutRouteFilter(EdgeRouter router, HashSet edgesWithoutRoute) {
      this.router = router;
      this.edgesWithoutRoute = edgesWithoutRoute;
   }

   /**
    * The set is stored by reference, so edges added to it later are reported too.
    */
   public boolean getBool(Object edge) {
      return edgesWithoutRoute.contains(edge);
   }
}
