/*
 * Orders NodeSideAccessor objects by the ascending index of their secondary position; owner is not
 * read. Any other argument type throws ClassCastException.
 */
package app.layout.routing;

import java.util.Comparator;

class SecondaryKeyComparator implements Comparator
{
    SecondaryKeyComparator(NodeIndex outer)
    {
        owner = outer;
    }

    public int compare(Object obj, Object obj1)
    {
        NodeSideAccessor slot = (NodeSideAccessor) obj;
        NodeSideAccessor slot1 = (NodeSideAccessor) obj1;
        return app.util.IntCompare.compare(slot.getSecondaryPosition().index, slot1.getSecondaryPosition().index);
    }

    private final NodeIndex owner;
}
