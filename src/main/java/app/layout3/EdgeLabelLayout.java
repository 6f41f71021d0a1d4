/*
 * Wraps another layouter so that it sees a CostValue for each edge end under SOURCE_KEY and
 * TARGET_KEY, then puts back whatever was registered there before. Each value is taken first from
 * the earlier provider and otherwise from a sole Candidate. A fixed Candidate also pins that end's
 * offset. When neither candidate provider exists, the layout is delegated unchanged.
 */
package app.layout3;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.EdgeDataKeys;
import app.layout.MultiStageLayouter;

import java.util.Collection;

/**
 * A layout stage that provides a value for every edge end to the wrapped
 * layouter. Edges without an explicitly given value take it from a single
 * previously registered {@link Candidate}. The previous data is restored
 * after the layout.
 */
public class EdgeLabelLayout
extends AbstractLayoutStage
{
	/**
	 * Stays 0 unless the wrapped layouter is a MultiStageLayouter.
	 */
	private byte orientation = 0;

	public boolean canLayout( final AbstractGraphLayouter layouter )
	{
		return true;
	}

	public void doLayout( final AbstractGraphLayouter layouter )
	{
		// The orientation field is updated only here, so with any other wrapped layouter it keeps
		// its earlier value, 0 on first use.
		if( getLayouter() instanceof MultiStageLayouter )
			orientation = ( (MultiStageLayouter) getLayouter() ).getOrientation();

		final DataProvider allSourceCandidates = layouter
			.getDataProvider( Candidate.SOURCE_CONSTRAINT_KEY );

		final DataProvider allTargetCandidates = layouter
			.getDataProvider( Candidate.TARGET_CONSTRAINT_KEY );

		// With no candidate providers, there is nothing to convert, and no maps are created or
		// restored.
		if( allSourceCandidates == null && allTargetCandidates == null )
		{
			getLayouter().doLayout( layouter );
			return;
		}

		// The old providers must be read before the new maps replace them on the same keys,
		// because they serve both as the first lookup source and as what is restored afterward.
		final DataProvider oldSourceCandidates =
			layouter.getDataProvider( EdgeDataKeys.SOURCE_KEY );

		final DataProvider oldTargetCandidates =
			layouter.getDataProvider( EdgeDataKeys.TARGET_KEY );

		final DataMap newSourceCandidates = layouter
			.createEdgeMap();
		layouter.addDataProvider( EdgeDataKeys.SOURCE_KEY, newSourceCandidates );
		final DataMap newTargetCandidates = layouter
			.createEdgeMap();
		layouter.addDataProvider( EdgeDataKeys.TARGET_KEY, newTargetCandidates );

		for( final EdgeCursor it = layouter.edges();
		it.ok(); it.next() )
		{
			final Edge edge = it.edge();

			// Both ends are filled for every edge; an end with no value gets null in the map.
			newSourceCandidates.set( edge, layoutEdgeLabel( edge, true,
					allSourceCandidates, allTargetCandidates,
					oldSourceCandidates, oldTargetCandidates, layouter ) );
			newTargetCandidates.set( edge, layoutEdgeLabel( edge, false,
					allSourceCandidates, allTargetCandidates,
					oldSourceCandidates, oldTargetCandidates, layouter ) );
		}

		getLayouter().doLayout( layouter );

		// The old provider goes back on the key, or the key is removed if there was none, so that
		// no key refers to the map disposed right after.
		if( oldSourceCandidates != null )
			layouter.addDataProvider( EdgeDataKeys.SOURCE_KEY, oldSourceCandidates );
		else
			layouter.removeDataProvider( EdgeDataKeys.SOURCE_KEY );
		layouter.disposeEdgeMap( newSourceCandidates );

		if( oldTargetCandidates != null )
			layouter.addDataProvider( EdgeDataKeys.TARGET_KEY, oldTargetCandidates );
		else
			layouter.removeDataProvider( EdgeDataKeys.TARGET_KEY );
		layouter.disposeEdgeMap( newTargetCandidates );
	}

	/**
	 * Lookup order: an existing non-null value in the old provider wins; otherwise a single
	 * candidate for that end is converted with the current orientation; otherwise the result is
	 * null.
	 */
	private CostValue layoutEdgeLabel( Edge edge, boolean source,
			final DataProvider allSourceCandidates,
			final DataProvider allTargetCandidates,
			final DataProvider oldSourceCandidates,
			final DataProvider oldTargetCandidates,
			final AbstractGraphLayouter layouter )
	{
		CostValue cost = null;
		if( source && oldSourceCandidates != null )
		{
			cost = (CostValue) oldSourceCandidates.get( edge );
		}
		else if( !source && oldTargetCandidates != null )
		{
			cost = (CostValue) oldTargetCandidates.get( edge );
		}

		if( cost == null )
		{
			if( source && allSourceCandidates != null )
			{
				final Collection candidates = (Collection)
					allSourceCandidates.get( edge );
				// Zero or several candidates leave cost null, so ambiguous ends get no value.
				if( candidates != null && candidates.size() == 1 )
				{
					final Candidate candidate = (Candidate)
						candidates.iterator().next();
					// Setting the offset is a side effect on the layouter, made before the cost
					// value is derived.
					if( candidate.isFixed() )
						layouter.setSourceOffset( edge, new Point(
								candidate.getXOffset( orientation ),
								candidate.getYOffset( orientation ) ) );
					cost = candidate.toCostValue( orientation );
				}
			}
			if( !source && allTargetCandidates != null )
			{
				final Collection candidates = (Collection)
					allTargetCandidates.get( edge );
				if( candidates != null && candidates.size() == 1 )
				{
					final Candidate candidate = (Candidate)
						candidates.iterator().next();
					if( candidate.isFixed() )
						layouter.setTargetOffset( edge, new Point(
								candidate.getXOffset( orientation ),
								candidate.getYOffset( orientation ) ) );
					cost = candidate.toCostValue( orientation );
				}
			}
		}

		return cost;
	}
}
