/*
 * Read-only Iterator over a NodeTable that walks indexes from 0 up to size() and yields the
 * element of each node, refusing removal.
 */
package app.layout.routing;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class CollectionIterator implements Iterator
{
    private final NodeTable source;
    /**
     * Next index to return; hasNext rereads size() on every call, so the bound follows the table's
     * current size.
     */
    private int index;

    CollectionIterator( NodeTable cb )
    {
        source = cb;
        index = 0;
    }

    public boolean hasNext()
    {
        try {
            return index < source.size();
        } catch (NoSuchElementException e) {
            throw e;
        }
    }

    public Object next()
    {
        try {
            if( !hasNext() ) throw new NoSuchElementException();
            // The post-increment returns the element at the current index and then advances past
            // it.
            return source.getNode(index++).getElement();
        } catch (NoSuchElementException e) {
            throw e;
        }
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
