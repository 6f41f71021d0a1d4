package app.util;

/**
 * Another name of {@link MapAdapter}.
 */
public abstract class AbstractMapView extends MapAdapter {
}
