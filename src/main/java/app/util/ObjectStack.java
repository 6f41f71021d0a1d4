/*
 * Keeps objects in an ArrayList whose end is the top, so pop returns the last object pushed.
 */
package app.util;

import java.util.ArrayList;

/**
 * A stack of objects.
 */
public class ObjectStack {
    private final ArrayList items;

    public ObjectStack(int capacity) {
        items = new ArrayList(capacity);
    }

    public void push(Object o) {
        items.add(o);
    }

    /**
     * On an empty stack this throws IndexOutOfBoundsException, so check isEmpty first.
     */
    public Object pop() {
        return items.remove(items.size() - 1);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
