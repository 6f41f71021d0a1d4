package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the listener of an edge drawing object's routing
 * settings, told by SettingsRegistry when the settings are attached to a router.
 */
public interface Listener {
    void attach(Router router);
}
