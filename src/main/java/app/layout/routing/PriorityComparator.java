/*
 * Orders objects by the double that priorityDP returns for each of them.
 */
package app.layout.routing;

import java.util.Comparator;

class PriorityComparator implements Comparator {
    private final app.graph.BoolMap priorityDP;

    PriorityComparator(app.graph.BoolMap priorityDP) {
        this.priorityDP = priorityDP;
    }

    // Higher priorities come first.
    @Override
    public int compare(Object obj, Object obj2) {
        // Negating both values turns ascending order into descending: 5 and 2 become -5 and -2, so
        // 5 sorts first.
        return app.util.IntCompare.compare(-this.priorityDP.getDouble(obj), -this.priorityDP.getDouble(obj2));
    }
}
