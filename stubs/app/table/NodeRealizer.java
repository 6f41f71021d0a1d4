package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): a node's drawing object, reduced to what
 * RealizerConfigRegistry uses: its configuration, the two invalidations, and the lazily loaded
 * class keys of the configuration components (loaded by name, as the old class literals were).
 */
public class NodeRealizer {
    static Class layoutConfigClass;
    static Class labelConfigClass;
    static Class portConfigClass;
    static Class arrowConfigClass;
    static Class shapeConfigClass;
    static Class fillConfigClass;
    static Class borderConfigClass;
    static Class colorConfigClass;
    static Class textConfigClass;
    static Class sizeConfigClass;
    static Class containerConfigClass;
    static Class proxyConfigClass;
    static Class edgeConfigClass;
    static Class nodeUpdaterClass;
    static Class graphicsProviderClass;
    static Class styleConfigClass;
    static Class defaultConfigClass;

    RealizerConfig config;
    boolean layoutValid = true;
    boolean boundsValid = true;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    void invalidateLayout() {
        layoutValid = false;
    }

    void invalidateBounds() {
        boundsValid = false;
    }
}
