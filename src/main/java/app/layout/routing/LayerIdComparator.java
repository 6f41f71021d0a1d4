/*
 * Orders objects ascending by the integer layer id that the callback holds for each; equal ids
 * compare as equal.
 */
package app.layout.routing;

import app.graph.Callback;
import app.util.IntCompare;
import java.util.Comparator;

class LayerIdComparator implements Comparator {
    private final Callback layerId;
    LayerIdComparator(SequenceBuilder i, Callback li) {
        this.layerId = li;
    }
    public int compare(Object o1, Object o2) {
        return IntCompare.compare(layerId.getInt(o1), layerId.getInt(o2));
    }
}
