package app.layout.orth.util;

import app.graph.BoolMap;
import app.util.DataProviderAdapter;

/**
 * Stands under the source candidate key while {@link PolylineRouteStage} runs: a reversed edge reads the provider
 * saved from the key of its other end, any other edge the one saved from this key, null without one.
 */
class NodeDescriptorMapper extends DataProviderAdapter {
   private final PolylineRouteStage stage;

   NodeDescriptorMapper(PolylineRouteStage stage) {
      this.stage = stage;
   }

   public Object get(Object dataHolder) {
      BoolMap saved = PolylineRouteStage.routeFlagsOf(this.stage).getBool(dataHolder)
            ? PolylineRouteStage.savedOverridesOf(this.stage) : PolylineRouteStage.savedNodeDescriptorsOf(this.stage);
      return saved != null ? saved.get(dataHolder) : null;
   }
}
