package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the weights component of an edge drawing object's
 * routing settings, the key under which SettingsRegistry files it.
 */
public interface Weights {
}
