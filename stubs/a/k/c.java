package a.k;

/**
 * Stand-in (graph view layer, not rebuilt): the shape component of a node drawing object, the key
 * under which app.table.RealizerConfigRegistry files it.
 */
public interface c {
}
