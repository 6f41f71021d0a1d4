/*
 * Lookup that forwards each get to the node lookup NodeIndex.getNodeLookup returns for nodeIndex,
 * fetching that lookup on every call.
 */
package app.layout.grouping;

import app.util.LookupAdapter;

class PrimaryLookup extends LookupAdapter
{
    private final NodeIndex nodeIndex;

    PrimaryLookup(NodeIndex nodeIndex)
    {
        this.nodeIndex = nodeIndex;
    }

    public Object get(Object node)
    {
        return NodeIndex.getNodeLookup(nodeIndex).get(node);
    }
}
