package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): all edges of the view, in drawing order.
 */
public class EdgeContext {
    public final List<ElementRef> edges = new ArrayList<>();
}
