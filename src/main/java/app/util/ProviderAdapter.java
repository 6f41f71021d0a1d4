package app.util;

/**
 * Another name of {@link MapAdapter}.
 */
public abstract class ProviderAdapter extends MapAdapter {
}
