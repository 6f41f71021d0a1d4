package app.layout3;

import app.graph.Edge;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Compares edges by the values that the context holds for their source nodes.
 */
class ValueComparator
implements Comparator
{
	private final EdgeOrderContext context;
	ValueComparator( final EdgeOrderContext context )
	{
		this.context = context;
	}

	/**
	 * Compares the two given edges by the values stored at the indices of
	 * their source nodes, truncated to integers.
	 * @param 	arg0 an edge
	 * @param 	arg1 another edge
	 * @return	the integer comparison of the two values
	 */
	public int compare( final Object arg0, final Object arg1 )
	{
		// Values are cast to int before comparing, so 2.3 and 2.9 compare as equal. Arguments must
		// be edges.
		return IntCompare.compare(
			  (int) EdgeOrderContext.edgeValues( context )[
					((Edge) arg0).source().index() ],

			  (int) EdgeOrderContext.edgeValues( context )[
					((Edge) arg1).source().index() ] );
	}

}
