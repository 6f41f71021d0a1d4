/*
 * Orders EndpointInfo objects by ascending rank through IntCompare; any other argument type causes
 * a ClassCastException.
 */
package app.layout.routing;

import java.util.Comparator;

class NodeComparator implements Comparator
{
    private final NodeIndex nodeIndex;

    NodeComparator(NodeIndex nodeIndex)
    {
        this.nodeIndex = nodeIndex;
    }

    public int compare(Object obj1, Object obj2)
    {
        EndpointInfo epi1 = (EndpointInfo) obj1;
        EndpointInfo epi2 = (EndpointInfo) obj2;
        return app.util.IntCompare.compare(epi1.rank, epi2.rank);
    }
}
