/*
 * Orders NodeSideAccessor objects by the ascending index of their primary position; owner is not
 * read. Any other argument type throws ClassCastException.
 */
package app.layout.routing;

import java.util.Comparator;

class PrimaryKeyComparator implements Comparator
{
    PrimaryKeyComparator(NodeIndex outer)
    {
        owner = outer;
    }

    public int compare(Object obj, Object obj1)
    {
        NodeSideAccessor slot = (NodeSideAccessor) obj;
        NodeSideAccessor slot1 = (NodeSideAccessor) obj1;
        return app.util.IntCompare.compare(slot.getPrimaryPosition().index, slot1.getPrimaryPosition().index);
    }

    private final NodeIndex owner;
}
