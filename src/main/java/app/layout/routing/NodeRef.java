/*
 * Ties an edge to the item group of its port context, copies that context's tag, and exposes the
 * edge through getNode.
 */
package app.layout.routing;

class NodeRef extends ItemEntry
{
    NodeRef(app.graph.Edge l, PortContext rc)
    {
        super(rc.getItemGroup());
        node = l;
        setTag(rc.getTag());
    }

    public app.graph.Edge getNode()
    {
        return node;
    }

    private final app.graph.Edge node;
}
