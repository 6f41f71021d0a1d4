package app.graph;

/**
 * Cursor over a copy of elements taken when it was made (graph cursors, so the graph may change
 * while one is walked), or live over the cells of a list (removing the current cell leaves its
 * links, so next() still reaches the following cell).
 */
class ItemCursor implements ListCursor {
    private final Object[] items;
    private final NodeList list;
    private int pos;
    ClusterId cell;

    ItemCursor(Object[] items) {
        this.items = items;
        this.list = null;
    }

    ItemCursor(NodeList list) {
        this.items = null;
        this.list = list;
        this.cell = list.head;
    }

    public boolean ok() {
        return items != null ? pos < items.length : cell != null;
    }

    public void next() {
        if (items != null) {
            pos++;
        } else {
            cell = cell.next;
        }
    }

    public Object current() {
        return items != null ? items[pos] : cell.value;
    }

    public int size() {
        return items != null ? items.length : list.size();
    }

    public void toFirst() {
        if (items != null) {
            pos = 0;
        } else {
            cell = list.head;
        }
    }

    static class Nodes extends ItemCursor implements NodeCursor {
        Nodes(Object[] items) {
            super(items);
        }

        Nodes(NodeList list) {
            super(list);
        }

        public Node current() {
            return (Node) super.current();
        }

        public Node node() {
            return current();
        }
    }

    static class Edges extends ItemCursor implements EdgeCursor {
        Edges(Object[] items) {
            super(items);
        }

        Edges(NodeList list) {
            super(list);
        }

        public Edge current() {
            return (Edge) super.current();
        }

        public Edge edge() {
            return current();
        }
    }
}
