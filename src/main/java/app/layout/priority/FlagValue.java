package app.layout.priority;

/**
 * The priority of an object: the entry of a ranked list it holds, whose index is its rank
 * (app.layout.routing.PriorityComparator2 orders by it).
 */
public class FlagValue {
    private final Entry entry;

    public FlagValue(Entry entry) {
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    /** An entry of the ranked list, at its index. */
    public static class Entry {
        private final int index;

        public Entry(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
