/*
 * The types array is read at each edge's index, so it must be longer than every compared index or
 * the lookup throws ArrayIndexOutOfBoundsException. Two -2 entries compare as 0, and all other
 * pairs go to IntCompare.
 */
package app.layout.routing;

import app.graph.Edge;
import app.util.IntCompare;
import java.util.Comparator;

/**
 * Orders edges by the type stored for their index; the type -2 comes first.
 */
final class NodeTypeComparator implements Comparator
{
    final byte[] types;

    NodeTypeComparator( byte[] types )
    {
        this.types = types;
    }


    public int compare( Object n1, Object n2 )
    {
        byte t1 = types[((Edge)n1).index()];
        byte t2 = types[((Edge)n2).index()];

        if (t1 == -2) {
            if (t2 == -2) {
                return 0;
            }
            return -1;
        }
        if (t2 == -2) {
            return 1;
        }
        return IntCompare.compare(t1, t2);
    }
}
