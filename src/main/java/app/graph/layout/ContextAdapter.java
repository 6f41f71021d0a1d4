package app.graph.layout;

import app.graph.BoolMap;

/**
 * Stands in for the graph's node id provider while the engine runs and answers from the provider
 * the engine saved.
 */
class ContextAdapter implements BoolMap {
   private final LayoutEngine engine;

   ContextAdapter(LayoutEngine engine) {
      this.engine = engine;
   }

   public Object get(Object key) {
      return LayoutEngine.getSavedNodeIdProvider(this.engine).get(key);
   }

   public int getInt(Object key) {
      return LayoutEngine.getSavedNodeIdProvider(this.engine).getInt(key);
   }

   public double getDouble(Object key) {
      return LayoutEngine.getSavedNodeIdProvider(this.engine).getDouble(key);
   }

   public boolean getBool(Object key) {
      return LayoutEngine.getSavedNodeIdProvider(this.engine).getBool(key);
   }
}
