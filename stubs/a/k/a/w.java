package a.k.a;

/**
 * Stand-in (graph view layer, not rebuilt): the proxy component of a node drawing object, the key
 * under which app.table.RealizerConfigRegistry files it.
 */
public interface w {
}
