package app.layout.routing;

import app.layout.grid.CellSpec;

/**
 * A single layer that keeps its nodes in order and tells each node's GraphBuilder which layer and
 * position it now has.
 */
final class LayerSlot implements LayoutState
{
    CellSpec owner;
    int index;
    app.graph.NodeList2 nodes;
    byte kind;
    app.graph.EdgeList edges;
    
    private final Layer layer;

    /**
     * Removes this layer from its owning layer structure.
     */
    public void remove()
    {
	// A negative index means the layer is no longer part of its structure.
	if (index < 0)
	{
	    throw new IllegalStateException();
	}
	layer.removeNode(getIndex());
    }

    public LayerSlot(Layer layer, byte kind, int index)
    {
	this.layer = layer;
	this.owner = null;
	nodes = new app.graph.NodeList2();
	edges = new app.graph.EdgeList();
	this.index = index;
	this.kind = kind;
    }

    public CellSpec getOwner()
    {
	return owner;
    }

    /**
     * Sets the cellspec owning this layer.
     *
     * @param owner The owner to set
     */
    public void setOwner(CellSpec owner)
    {
	this.owner = owner;
    }

    /**
     * Adds a node to this layer.
     *
     * @param node
     */
    public void addNode(app.graph.Node node)
    {
        GraphBuilder data = (GraphBuilder) layer.context.lookup(node);
	data.addItem(this);
	// Called before nodes.add, so nodes.size() is exactly the position the new node will take.
	data.removeItemAt(nodes.size());
	nodes.add(node);	
    }

    /**
     * Returns the layer index.
     *
     * @return the layer index
     */
    public int getIndex()
    {
        try{
	// Indices are renumbered lazily, only after the layer order has changed.
	if (layer.orderChanged)
	{
	    layer.renumber();
	}
        }catch(IllegalStateException e){
            throw e;
        }
	return index;
    }

    /**
     * Gets the nodes currently in this layer.
     *
     * @return a NodeList2 containing the nodes in this layer.
     */
    public app.graph.NodeList2 getNodes()
    {
	return nodes;
    }

    /**
     * Returns the kind of this layer.
     *
     * @return the kind of this layer
     */
    public byte getKind()
    {
	return kind;
    }

    /**
     * Replaces the order of the nodes of this layer.
     *
     * @param newOrder the new order. Must contain as many nodes as
     * this layer.
     */
    public void reorder(app.graph.NodeList newOrder)
    {
        final boolean fl = LayoutContext.FLAG;
	// A size mismatch is rejected before anything is changed.
	if (newOrder.size() != nodes.size())
	{
	    throw new IllegalArgumentException();
	}

	app.graph.ClusterId newNodeCell = newOrder.firstCell();
	app.graph.ClusterId oldNodeCell = nodes.firstCell();
        int newItemIndex = 0;
	while (newNodeCell != null)
	{
	    app.graph.Node n = (app.graph.Node) newNodeCell.item();
	    // The existing list cells are reused and filled in the new order. Each node's position is
	    // updated as it is placed.
	    oldNodeCell.append(n);
	    ((GraphBuilder) layer.context.lookup(n)).removeItemAt(newItemIndex);
	    newNodeCell = newNodeCell.next();
	    oldNodeCell = oldNodeCell.next();
	    newItemIndex++;
            if(fl)  break;
	}
    }

    public void removeNode(app.graph.Node node)
    {
        final boolean fl = LayoutContext.FLAG;
	int index = 0;
	app.graph.ClusterId nc = nodes.firstCell();
	/* this is a linear search !!!!! */
	while (nc != null)
	{
	    app.graph.Node n = (app.graph.Node) nc.item();
            if (n == node)
	    {
		nodes.removeCell(nc);
	    }
            else
            {
	        ((GraphBuilder) layer.
                                   context.
                                   lookup(n)).
                                   removeItemAt(index);

	        index++;
            }
	    nc = nc.next();
            if(fl)  break;
	}
    }

    /**
     * Returns our current list of edges.
     *
     * @return a NodeList containing the edges of this layer.
     */
    public app.graph.NodeList getEdges()
    {
	return edges;
    }

    /**
     * Stores an edge in the edge list of this layer.
     * Note that this function does not verify validity of the resulting
     * graph!
     *
     * @param edge the edge to be added
     */
    public void addEdge(app.graph.Edge edge)
    {
	edges.add(edge);
    }
}
