/*
 * Orders keys by the int each has in a BoolMap, larger values first; for example values 5 and 3
 * give -1, so the key holding 5 sorts earlier.
 */
package app.layout.routing;

import app.graph.BoolMap;
import java.util.Comparator;

final class DescendingIntComparator implements Comparator
{
    private BoolMap values;

    DescendingIntComparator(BoolMap values)
    {
        this.values = values;
    }

    public int compare( Object i1, Object i2 )
    {
        int m1 = values.getInt(i1);
        int m2 = values.getInt(i2);
        if (m1 > m2) {
            return -1;
        }
        else if (m1 < m2) {
            return 1;
        }
        return 0;
    }
}
