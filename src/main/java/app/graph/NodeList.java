package app.graph;

import java.util.AbstractSequentialList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Doubly linked list of any objects whose cells ({@link ClusterId}) are exposed, so an element can be
 * removed or a new one inserted next to it without a search. Also a {@link java.util.List}.
 */
public class NodeList extends AbstractSequentialList {
    ClusterId head;
    ClusterId tail;
    private int count;

    public NodeList() {
    }

    /** A list of the elements from the cursor's position to its end. */
    public NodeList(Cursor c) {
        for (; c.ok(); c.next()) {
            add(c.current());
        }
    }

    public NodeList(Collection c) {
        addAll(c);
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public void clear() {
        head = tail = null;
        count = 0;
    }

    public boolean add(Object o) {
        addCell(o);
        return true;
    }

    public boolean append(Object o) {
        return add(o);
    }

    public boolean addLast(Object o) {
        return add(o);
    }

    public boolean appendAll(Collection c) {
        return addAll(c);
    }

    public void addFirst(Object o) {
        link(new ClusterId(o), null, head);
    }

    /** Appends the element and returns its new cell. */
    public ClusterId addCell(Object o) {
        return link(new ClusterId(o), tail, null);
    }

    /** Inserts the element before the cell (at the end for null) and returns its new cell. */
    public ClusterId insertBefore(Object o, ListCell cell) {
        ClusterId c = (ClusterId) cell;
        return c == null ? addCell(o) : link(new ClusterId(o), c.prev, c);
    }

    /** Inserts the element after the cell (at the start for null) and returns its new cell. */
    public ClusterId insertAfter(Object o, ListCell cell) {
        ClusterId c = (ClusterId) cell;
        return c == null ? link(new ClusterId(o), null, head) : link(new ClusterId(o), c, c.next);
    }

    public ClusterId setCluster(Object o, ListCell cell) {
        return insertAfter(o, cell);
    }

    private ClusterId link(ClusterId c, ClusterId before, ClusterId after) {
        c.prev = before;
        c.next = after;
        if (before == null) {
            head = c;
        } else {
            before.next = c;
        }
        if (after == null) {
            tail = c;
        } else {
            after.prev = c;
        }
        count++;
        return c;
    }

    /** Unlinks the cell and returns its element. The cell keeps its own links. */
    public Object removeCell(ListCell cell) {
        ClusterId c = (ClusterId) cell;
        if (c.prev == null) {
            head = c.next;
        } else {
            c.prev.next = c.next;
        }
        if (c.next == null) {
            tail = c.prev;
        } else {
            c.next.prev = c.prev;
        }
        count--;
        return c.value;
    }

    /** Removes the element at the cursor's position; the cursor must come from this list. */
    public void removeAt(Cursor c) {
        removeCell(((ItemCursor) c).cell);
    }

    public Object getAt(int i) {
        return get(i);
    }

    public Object first() {
        if (head == null) {
            throw new NoSuchElementException();
        }
        return head.value;
    }

    /** The first element, a node. */
    public Node firstNode() {
        return (Node) first();
    }

    public Object last() {
        if (tail == null) {
            throw new NoSuchElementException();
        }
        return tail.value;
    }

    /** Removes and returns the first element. */
    public Object pop() {
        Object o = first();
        removeCell(head);
        return o;
    }

    public ClusterId firstCell() {
        return head;
    }

    /** Same as firstCell. */
    public ClusterId getHead() {
        return firstCell();
    }

    public ClusterId head() {
        return head;
    }

    public ClusterId clusterCursor() {
        return head;
    }

    public ClusterId lastCell() {
        return tail;
    }

    public ClusterId clusterAt(int i) {
        if (i < 0 || i >= count) {
            throw new IndexOutOfBoundsException("" + i);
        }
        ClusterId c = head;
        while (i-- > 0) {
            c = c.next;
        }
        return c;
    }

    /** The first cell holding an element equal to o, or null. */
    public ClusterId findCell(Object o) {
        for (ClusterId c = head; c != null; c = c.next) {
            if (o == null ? c.value == null : o.equals(c.value)) {
                return c;
            }
        }
        return null;
    }

    /** The cell after the given one, taking the list as a cycle. */
    public ClusterId findOther(ListCell cell) {
        ClusterId c = (ClusterId) cell;
        return c.next != null ? c.next : head;
    }

    public ListCursor cursor() {
        return new ItemCursor(this);
    }

    public ListCursor points() {
        return cursor();
    }

    /** Cursor over the elements taken as nodes. */
    public NodeCursor nodes() {
        return new ItemCursor.Nodes(this);
    }

    public NodeCursor getNodeCursor() {
        return nodes();
    }

    public Node[] toNodeArray() {
        return (Node[]) toArray(new Node[count]);
    }

    /** Sorts by relinking the cells, so each cell keeps its element. */
    public void sort(Comparator comp) {
        ClusterId[] cells = new ClusterId[count];
        int i = 0;
        for (ClusterId c = head; c != null; c = c.next) {
            cells[i++] = c;
        }
        Arrays.sort(cells, (a, b) -> comp.compare(a.value, b.value));
        relink(cells);
    }

    /** Reverses the order of the cells. */
    public void reverse() {
        ClusterId[] cells = new ClusterId[count];
        int i = count;
        for (ClusterId c = head; c != null; c = c.next) {
            cells[--i] = c;
        }
        relink(cells);
    }

    public void reset() {
        reverse();
    }

    private void relink(ClusterId[] cells) {
        clear();
        for (int i = 0; i < cells.length; i++) {
            link(cells[i], tail, null);
        }
    }

    public ListIterator listIterator(int index) {
        return new CellIterator(index);
    }

    private class CellIterator implements ListIterator {
        private ClusterId nextCell;
        private ClusterId lastReturned;
        private int nextIndex;

        CellIterator(int index) {
            if (index < 0 || index > count) {
                throw new IndexOutOfBoundsException("" + index);
            }
            nextCell = index == count ? null : clusterAt(index);
            nextIndex = index;
        }

        public boolean hasNext() {
            return nextIndex < count;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            lastReturned = nextCell;
            nextCell = nextCell.next;
            nextIndex++;
            return lastReturned.value;
        }

        public boolean hasPrevious() {
            return nextIndex > 0;
        }

        public Object previous() {
            if (!hasPrevious()) {
                throw new NoSuchElementException();
            }
            nextCell = nextCell == null ? tail : nextCell.prev;
            lastReturned = nextCell;
            nextIndex--;
            return lastReturned.value;
        }

        public int nextIndex() {
            return nextIndex;
        }

        public int previousIndex() {
            return nextIndex - 1;
        }

        public void remove() {
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            if (lastReturned == nextCell) {
                nextCell = nextCell.next;
            } else {
                nextIndex--;
            }
            removeCell(lastReturned);
            lastReturned = null;
        }

        public void set(Object o) {
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
            lastReturned.value = o;
        }

        public void add(Object o) {
            lastReturned = null;
            if (nextCell == null) {
                addCell(o);
            } else {
                insertBefore(o, nextCell);
            }
            nextIndex++;
        }
    }
}
