package app.graph;

import java.util.Iterator;

/**
 * Accepts values for keys. A hint registered with a graph may be handed a result order through
 * apply.
 */
public interface LayoutHint extends WritableMap {
    /**
     * Stores for each element of the list its position in the list, starting at 0.
     */
    default void apply(Graph graph, NodeList order) {
        int i = 0;
        for (Iterator it = order.iterator(); it.hasNext(); i++) {
            setInt(it.next(), i);
        }
    }
}
