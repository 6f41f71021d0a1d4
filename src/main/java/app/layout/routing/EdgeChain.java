/*
 * Holds a chain record for an edge: a head edge, an anchor node kept as the tail, and a cell list
 * built on demand. edgesOf creates that list from the given edge on its first call and throws
 * UnsupportedOperationException on any later call. chainCount reports 1 once the list exists and 0
 * before.
 */
package app.layout.routing;

class EdgeChain extends NodeBase implements GraphBuilder
{
    app.graph.ClusterId chain;
    private app.graph.Node tail;
    private app.graph.Edge head;

    EdgeChain(app.graph.Edge head,
               app.graph.Edge tail,
               app.graph.Node anchor,
               AnchorPoint type)
    {
	super(null, type);
	this.head = head;
        // The anchor node, not the tail edge argument, is what getTail returns.
        this.tail = anchor;
    }

    public byte getKind()
    {
	return 9;
    }

    public app.graph.ClusterId getChain()
    {
	return chain;
    }

    public app.graph.ClusterId edgesOf(app.graph.Edge edge)
    {
        try{
	    if(chain == null){
		chain = new app.graph.NodeList().addCell(edge);
                return chain;
	    }
	    else 
	    {
		throw new UnsupportedOperationException();
	    }
        }catch(UnsupportedOperationException e){
            throw e;
        }
    }

    public int chainCount()
    {
        try{
            return chain != null ? 1 : 0;
        }catch(UnsupportedOperationException e){
            throw e;
        }
    }

    public app.graph.Node getTail()
    {
        return tail;
    }

    public app.graph.Edge getHead()
    {
        return head;
    }
}
