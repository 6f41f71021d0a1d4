/*
 * Forwards node layout and style lookups to the primary strategy, and builds runs as a
 * DelegatingRun that is handed this strategy itself. The fallback is stored here and exposed to
 * other package classes only through fallbackOf.
 */
package app.layout2;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

public class DelegatingStrategy implements LayoutStrategy
{

	private final LayoutStrategy primary;
	private final LayoutStrategy fallback;

	public DelegatingStrategy (LayoutStrategy primary, LayoutStrategy fallback)
	{
		this.primary = primary;
		this.fallback = fallback;
	}

	public void applyLayout (Node node, NodeMap result)
	{
		primary.applyLayout(node, result);
	}

	/**
	 * The direction is passed to the primary strategy unchanged.
	 */
	public StyleLookup layoutNode (BoolMap nodeData, BoolMap edgeData, AbstractGraphLayouter context, Node m, byte direction)
	{
		return primary.layoutNode(nodeData, edgeData, context, m, direction);
	}

	public LayoutRun createRun (LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node n)
	{
		// The run receives this wrapper, not the primary, so it can reach both strategies through
		// the static accessors.
		return new DelegatingRun(layoutContext, graph, n, this);
	}
	private LayoutStrategy getFallback ()
	{
		return fallback;
	}

	static LayoutStrategy primaryOf (DelegatingStrategy strategy)
	{
		return strategy.primary;
	}

	static LayoutStrategy fallbackOf (DelegatingStrategy strategy)
	{
		return strategy.getFallback();
	}
}
