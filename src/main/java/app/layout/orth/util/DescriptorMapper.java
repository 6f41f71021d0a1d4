/*
 * A data provider that answers from one of the stage's saved providers: the saved check
 * descriptors for edges flagged in routeFlags, the saved bend descriptors otherwise.
 */
package app.layout.orth.util;

import app.util.DataProviderAdapter;

class DescriptorMapper extends DataProviderAdapter {

   private final PolylineRouteStage stage;

   DescriptorMapper(PolylineRouteStage stage) {
      this.stage = stage;
   }

   /**
    * If the chosen saved provider is null, the result is null; there is no fallback to the other
    * provider.
    */
   public Object get(Object dataHolder) {
      return PolylineRouteStage.routeFlagsOf(stage).getBool(dataHolder)
              ? PolylineRouteStage.savedCheckDescriptorsOf(stage) != null ? PolylineRouteStage.savedCheckDescriptorsOf(stage)
                      .get(dataHolder)
                      : null
              : PolylineRouteStage.savedBendDescriptorsOf(stage) != null ? PolylineRouteStage.savedBendDescriptorsOf(stage)
                      .get(dataHolder)
                      : null;
   }
}
