package app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): a drawn element with its hidden and selected state and,
 * for a node, the edges drawn at it in drawing order.
 */
public class ElementRef {
    public boolean hidden;
    public boolean selected;
    public final List<ElementRef> edges = new ArrayList<>();
}
