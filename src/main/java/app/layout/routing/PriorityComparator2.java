package app.layout.routing;

import app.graph.BoolMap;
import app.layout.priority.FlagValue;
import app.util.IntCompare;
import java.util.Comparator;

/**
 * Compares two objects by their priority entry, falling back to a rank looked up by their index, and then by the
 * index itself.
 */
class PriorityComparator2 implements Comparator
{
    private BoolMap objectsByNode;
    private BoolMap indexMap;
    private int[] fallbackRanks;

    PriorityComparator2(BoolMap objectsByNode, BoolMap indexMap, int[] fallbackRanks)
    {
        this.objectsByNode = objectsByNode;
        this.indexMap = indexMap;
        this.fallbackRanks = fallbackRanks;
    }


    public int compare( Object i1, Object i2 )
    {
        int ind1 = indexMap.getInt(i1);
        int ind2 = indexMap.getInt(i2);

        FlagValue l1 = (FlagValue) objectsByNode.get(i1);
        FlagValue l2 = (FlagValue) objectsByNode.get(i2);

        // An object without a priority entry uses fallbackRanks at its index, so the array must
        // cover every index in indexMap. Ties fall back to the index, so only equal indices give
        // 0.
        int c = IntCompare.compare((l1 != null) ? l1.getEntry().getIndex() :
                  fallbackRanks[ind1], (l2 != null) ? l2.getEntry().getIndex() :
                            fallbackRanks[ind2]);
        if (c != 0)
        {
            return c;
        }
        else
        {
            return IntCompare.compare(ind1, ind2);
        }
    }

}
