/*
 * Keeps named RealizerConfig bundles in a map and attaches them to NodeRealizer objects. register
 * builds a RealizerConfig from a map keyed by Class objects, and lookup reads one component back
 * by its Class. applyConfig and applyNewConfig set a realizer's config and then call refresh,
 * which runs the config's nodeUpdater if one is present and invalidates the realizer's layout and
 * bounds. configNames is a read-only, live view of the map's keys.
 */
package app.table;

import a.k.*;
import a.k.a.w;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RealizerConfigRegistry {
   /**
    * This class never puts the default config into configMap, so it does not appear in configNames
    * and getConfig cannot return it.
    */
   private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");
   /**
    * Maps a config name to its RealizerConfig; registering a name that already exists replaces the
    * earlier entry.
    */
   Map configMap = new HashMap();
   /**
    * Set in the constructor as an unmodifiable view of configMap's keys, so it reflects later
    * register and unregister calls without being rebuilt.
    */
   Set configNames;

   /**
    * Returns a new empty map for callers to fill with Class keys and component values before
    * passing it to register.
    */
   public Map createConfigMap() {
      return new HashMap();
   }

   public void register(String name, Map configs) {
      // Components are copied out of configs at this point, so later changes to that map do not
      // reach the registered config. Realizers that already hold a replaced RealizerConfig keep
      // the old one.
      RealizerConfig config = createConfig(name, configs);
      this.configMap.put(name, config);
   }

   /**
    * Returns the component of the named config whose slot matches type, comparing Class objects by
    * identity; for example, the class used for layoutConfig returns reg.layoutConfig. A missing
    * name, or a type that matches no slot, gives null, whereas getConfig throws.
    */
   public Object lookup(String name, Class type) {
      RealizerConfig reg = (RealizerConfig)this.configMap.get(name);
      if (reg == null) {
         return null;
      } else {
         // the class keys are resolved lazily and cached on NodeRealizer
         return type == (NodeRealizer.layoutConfigClass == null ? (NodeRealizer.layoutConfigClass = NodeRealizer.loadClass("a.k.aw")) : NodeRealizer.layoutConfigClass) ? reg.layoutConfig
            : type == (NodeRealizer.labelConfigClass == null ? (NodeRealizer.labelConfigClass = NodeRealizer.loadClass("a.k.aL")) : NodeRealizer.labelConfigClass) ? reg.labelConfig
            : type == (NodeRealizer.portConfigClass == null ? (NodeRealizer.portConfigClass = NodeRealizer.loadClass("a.k.aB")) : NodeRealizer.portConfigClass) ? reg.portConfig
            : type == (NodeRealizer.arrowConfigClass == null ? (NodeRealizer.arrowConfigClass = NodeRealizer.loadClass("a.k.jK")) : NodeRealizer.arrowConfigClass) ? reg.arrowConfig
            : type == (NodeRealizer.shapeConfigClass == null ? (NodeRealizer.shapeConfigClass = NodeRealizer.loadClass("a.k.c")) : NodeRealizer.shapeConfigClass) ? reg.shapeConfig
            : type == (NodeRealizer.fillConfigClass == null ? (NodeRealizer.fillConfigClass = NodeRealizer.loadClass("a.k.kV")) : NodeRealizer.fillConfigClass) ? reg.fillConfig
            : type == (NodeRealizer.borderConfigClass == null ? (NodeRealizer.borderConfigClass = NodeRealizer.loadClass("a.k.cs")) : NodeRealizer.borderConfigClass) ? reg.borderConfig
            : type == (NodeRealizer.colorConfigClass == null ? (NodeRealizer.colorConfigClass = NodeRealizer.loadClass("a.k.cp")) : NodeRealizer.colorConfigClass) ? reg.colorConfig
            : type == (NodeRealizer.textConfigClass == null ? (NodeRealizer.textConfigClass = NodeRealizer.loadClass("a.k.cD")) : NodeRealizer.textConfigClass) ? reg.textConfig
            : type == (NodeRealizer.sizeConfigClass == null ? (NodeRealizer.sizeConfigClass = NodeRealizer.loadClass("a.k.A")) : NodeRealizer.sizeConfigClass) ? reg.sizeConfig
            : type == (NodeRealizer.containerConfigClass == null ? (NodeRealizer.containerConfigClass = NodeRealizer.loadClass("a.k.e")) : NodeRealizer.containerConfigClass) ? reg.containerConfig
            : type == (NodeRealizer.proxyConfigClass == null ? (NodeRealizer.proxyConfigClass = NodeRealizer.loadClass("a.k.a.w")) : NodeRealizer.proxyConfigClass) ? reg.proxyConfig
            : type == (NodeRealizer.edgeConfigClass == null ? (NodeRealizer.edgeConfigClass = NodeRealizer.loadClass("a.k.kv")) : NodeRealizer.edgeConfigClass) ? reg.edgeConfig
            : type == (NodeRealizer.nodeUpdaterClass == null ? (NodeRealizer.nodeUpdaterClass = NodeRealizer.loadClass("a.k.j4")) : NodeRealizer.nodeUpdaterClass) ? reg.nodeUpdater
            : type == (NodeRealizer.graphicsProviderClass == null ? (NodeRealizer.graphicsProviderClass = NodeRealizer.loadClass("a.k.b2")) : NodeRealizer.graphicsProviderClass) ? reg.graphicsProvider
            : type == (NodeRealizer.styleConfigClass == null ? (NodeRealizer.styleConfigClass = NodeRealizer.loadClass("a.k.bF")) : NodeRealizer.styleConfigClass) ? reg.styleConfig
            : type == (NodeRealizer.defaultConfigClass == null ? (NodeRealizer.defaultConfigClass = NodeRealizer.loadClass("a.k.b8")) : NodeRealizer.defaultConfigClass) ? reg.defaultConfig
            : null;
      }
   }

   /**
    * Returns the DEFAULT config created together with this registry.
    */
   RealizerConfig getDefaultConfig() {
      return this.defaultConfig;
   }

   RealizerConfig getConfig(String mapName) {
      RealizerConfig reg = (RealizerConfig)this.configMap.get(mapName);
      if (reg == null) {
         // An unknown name throws here, so applyConfig fails before it touches the realizer.
         throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + mapName + "\"");
      } else {
         return reg;
      }
   }

   public void applyConfig(NodeRealizer realizer, String mapName) {
      RealizerConfig reg = this.getConfig(mapName);
      // Identity check: re-applying the config a realizer already holds skips refresh, so the
      // updater does not run and nothing is invalidated.
      if (realizer.config != reg) {
         realizer.config = reg;
         refresh(realizer);
      }
   }

   /**
    * Callers get the read-only key view; calling add or remove on it throws
    * UnsupportedOperationException.
    */
   public Set getConfigNames() {
      return this.configNames;
   }

   public void unregister(String mapName) {
      // Realizers already using the removed config keep their reference; only later getConfig and
      // applyConfig calls for this name fail.
      this.configMap.remove(mapName);
   }

   static void refresh(NodeRealizer realizer) {
      // The updater runs first and layout and bounds are invalidated afterwards, so the
      // invalidation follows whatever the updater changed.
      j4 nu = realizer.config.nodeUpdater;
      if (nu != null) {
         nu.update(realizer);
      }

      realizer.invalidateLayout();
      realizer.invalidateBounds();
   }

   static void applyNewConfig(NodeRealizer realizer, String mapName, Map configs) {
      // Builds a config for this realizer alone, without adding it to any registry map, and
      // refresh runs whether or not the config differs.
      realizer.config = createConfig(mapName, configs);
      refresh(realizer);
   }

   private static RealizerConfig createConfig(String mapName, Map configs) {
      // Each slot is filled by looking up its Class key in configs; a missing key leaves the slot
      // null, and a value of the wrong type throws ClassCastException at the cast.
      RealizerConfig registry = new RealizerConfig(mapName);
      registry.layoutConfig = (aw)configs.get(NodeRealizer.layoutConfigClass == null ? (NodeRealizer.layoutConfigClass = NodeRealizer.loadClass("a.k.aw")) : NodeRealizer.layoutConfigClass);
      registry.labelConfig = (aL)configs.get(NodeRealizer.labelConfigClass == null ? (NodeRealizer.labelConfigClass = NodeRealizer.loadClass("a.k.aL")) : NodeRealizer.labelConfigClass);
      registry.portConfig = (aB)configs.get(NodeRealizer.portConfigClass == null ? (NodeRealizer.portConfigClass = NodeRealizer.loadClass("a.k.aB")) : NodeRealizer.portConfigClass);
      registry.arrowConfig = (jK)configs.get(NodeRealizer.arrowConfigClass == null ? (NodeRealizer.arrowConfigClass = NodeRealizer.loadClass("a.k.jK")) : NodeRealizer.arrowConfigClass);
      registry.shapeConfig = (c)configs.get(NodeRealizer.shapeConfigClass == null ? (NodeRealizer.shapeConfigClass = NodeRealizer.loadClass("a.k.c")) : NodeRealizer.shapeConfigClass);
      registry.fillConfig = (kV)configs.get(NodeRealizer.fillConfigClass == null ? (NodeRealizer.fillConfigClass = NodeRealizer.loadClass("a.k.kV")) : NodeRealizer.fillConfigClass);
      registry.borderConfig = (cs)configs.get(NodeRealizer.borderConfigClass == null ? (NodeRealizer.borderConfigClass = NodeRealizer.loadClass("a.k.cs")) : NodeRealizer.borderConfigClass);
      registry.colorConfig = (cp)configs.get(NodeRealizer.colorConfigClass == null ? (NodeRealizer.colorConfigClass = NodeRealizer.loadClass("a.k.cp")) : NodeRealizer.colorConfigClass);
      registry.textConfig = (cD)configs.get(NodeRealizer.textConfigClass == null ? (NodeRealizer.textConfigClass = NodeRealizer.loadClass("a.k.cD")) : NodeRealizer.textConfigClass);
      registry.sizeConfig = (A)configs.get(NodeRealizer.sizeConfigClass == null ? (NodeRealizer.sizeConfigClass = NodeRealizer.loadClass("a.k.A")) : NodeRealizer.sizeConfigClass);
      registry.containerConfig = (e)configs.get(NodeRealizer.containerConfigClass == null ? (NodeRealizer.containerConfigClass = NodeRealizer.loadClass("a.k.e")) : NodeRealizer.containerConfigClass);
      registry.proxyConfig = (w)configs.get(NodeRealizer.proxyConfigClass == null ? (NodeRealizer.proxyConfigClass = NodeRealizer.loadClass("a.k.a.w")) : NodeRealizer.proxyConfigClass);
      registry.edgeConfig = (kv)configs.get(NodeRealizer.edgeConfigClass == null ? (NodeRealizer.edgeConfigClass = NodeRealizer.loadClass("a.k.kv")) : NodeRealizer.edgeConfigClass);
      registry.nodeUpdater = (j4)configs.get(NodeRealizer.nodeUpdaterClass == null ? (NodeRealizer.nodeUpdaterClass = NodeRealizer.loadClass("a.k.j4")) : NodeRealizer.nodeUpdaterClass);
      registry.graphicsProvider = (b2)configs.get(NodeRealizer.graphicsProviderClass == null ? (NodeRealizer.graphicsProviderClass = NodeRealizer.loadClass("a.k.b2")) : NodeRealizer.graphicsProviderClass);
      registry.styleConfig = (bF)configs.get(NodeRealizer.styleConfigClass == null ? (NodeRealizer.styleConfigClass = NodeRealizer.loadClass("a.k.bF")) : NodeRealizer.styleConfigClass);
      registry.defaultConfig = (b8)configs.get(NodeRealizer.defaultConfigClass == null ? (NodeRealizer.defaultConfigClass = NodeRealizer.loadClass("a.k.b8")) : NodeRealizer.defaultConfigClass);
      return registry;
   }

   public RealizerConfigRegistry() {
      // The view wraps the live keySet, so it can only be built after configMap exists; field
      // initialisers run before this constructor body.
      this.configNames = Collections.unmodifiableSet(this.configMap.keySet());
   }

   RealizerConfigRegistry(AccessMarker marker) {
      // Delegates to the public constructor; the AccessMarker argument is not read.
      this();
   }
}
