package app.layout3;

import app.graph.ListCursor;
import app.graph.Node;
import app.graph.ObjectList;

/**
 * Data class to represent groups of nodes that are to be moved when laying
 * out polyline lines.
 */
class PathGroup
{
	/** the nodes to move. */
	ObjectList nodes;
	
	ObjectList nodesCopy;
	
	ObjectList mergedNodes;
	
	int startIndex, endIndex;
	boolean merged;

	private final PolylineLayout layout;
	
	/**
	 * A group starts with one node and grows only as tryMerge appends its neighbor's nodes.
	 */
	PathGroup( PolylineLayout layout, final Node node )
	{
		this.layout = layout;
		nodes = new ObjectList();
		nodes.append( node );
	}

	/**
	 * @return the average force of the group nodes.
	 */
	double averageForce()
	{
		double f = 0;
		for( final ListCursor it = nodes.cursor(); it.ok(); it.next() )
		{
			final Node node = (Node) it.current();
			f += layout.forces[ node.index() ];
		}
		// The node list is never empty here, because the constructor adds one node.
		f /= nodes.size();
		return f;
	}

	/**
	 * Moves the group nodes horizontally by the given offset.
	 * @param x the horizontal offset
	 */
	void setPosition( double x )
	{
		// Every node moves by the same offset, so spacing inside the group is kept.
		for( final ListCursor it = nodes.cursor(); it.ok(); it.next() )
		{
			final Node node = (Node) it.current();
			layout.layouter.setNodeLocation(
					node, layout.layouter.getNodeTopLeft( node ).moveBy( x, 0 ) );
		}
	}
}
