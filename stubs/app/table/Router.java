package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): an edge drawing object, reduced to what
 * SettingsRegistry uses: its routing settings, detach, and the lazily loaded class keys of the
 * settings components (loaded by name, as the old class literals were).
 */
public class Router {
    static Class heuristicClass;
    static Class nodeStoreClass;
    static Class layoutClass;
    static Class smootherClass;
    static Class obstaclesClass;
    static Class pathCalculatorClass;
    static Class goalClass;
    static Class startClass;
    static Class costClass;
    static Class neighboursClass;
    static Class bendHandlerClass;
    static Class turnsClass;
    static Class weightsClass;
    static Class listenerClass;
    static Class gridClass;
    static Class routeClass;

    private RoutingSettings settings;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static RoutingSettings getSettings(Router router) {
        return router.settings;
    }

    static void setSettings(Router router, RoutingSettings settings) {
        router.settings = settings;
    }

    /** Lets go of the path computed with the former settings; the stand-in keeps none. */
    void detach() {
    }
}
