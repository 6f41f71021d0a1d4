/*
 * Collects the bent parts of edges that are not selected, passes them from node to node while the
 * nodes are handled, and turns each node's share into connectors on that node's outlet. apply
 * builds the pending map and the list of bundles, stashPending files that list under a node,
 * splitBends divides a node's bundles into runs by the candidate nodes holding their interval
 * ends, and finishNode turns what is left for a node into Connectors. pendingByOwner is shared by
 * all of these steps, so apply has to run before the others, and reset drops both fields.
 */
package app.layout.orth.util;

import app.geom.Interval;
import app.geom.PathCursor;
import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class BendRouter extends BaseStage {
	private static final double EPSILON = 1.0E-6D;
	/**
	 * Bundles waiting to be handled, keyed by the node they are filed under; each value is a list
	 * of Bundle.
	 */
	private HashMap pendingByOwner;
	/**
	 * Bundles gathered by apply until stashPending files them under a node; null when nothing is
	 * waiting.
	 */
	private List pendingBends;

	@Override
	public void reset() {
		super.reset();
		this.pendingByOwner = null;
		this.pendingBends = null;
	}

	@Override
	public void splitBends(Node owner, List candidates) {
		// Throws NullPointerException if apply has not run since the last reset.
		List bundles = (List)this.pendingByOwner.get(owner);
		if(bundles != null) {
			Iterator bi = bundles.iterator();

			while(bi.hasNext()) {
				Bundle b = (Bundle)bi.next();
				Edge e = Bundle.getEdge(b);
				Node anchor = null;
				int runStart = 0;

				// cut the bundle into runs whose interval ends stay inside the same node
				for(int idx = 0; idx < Bundle.getIntervals(b).length; ++idx) {
					Interval ti = Bundle.getIntervals(b)[idx];
					// The interval that leaves the anchor closes the current run and also opens
					// the next one: with intervals 0..4 where the anchor holds the ends of 0 and
					// 1, the anchor gets 0..2 and the next run starts at 2.
					if(anchor != null && !anchor.getBounds().contains(ti.getEnd())) {
						this.addPending(anchor, this.sliceBundle(e, b, runStart, idx - runStart + 1));
					} else if(anchor != null) {
						continue;
					}

					anchor = this.attachToNeighbour(candidates, ti, anchor, Bundle.getStartIndex(b) + idx, e);
					runStart = idx;
					// No candidate holds this end, so the rest of the bundle is dropped; runs
					// already handed out stay where they are.
					if(anchor == null) {
						break;
					}
				}

				// The final run goes to the last anchor and reaches to the end of the bundle.
				if(anchor != null) {
					this.addPending(anchor, this.sliceBundle(e, b, runStart, Bundle.getIntervals(b).length - runStart));
				}
			}

			// Once the entry is removed, finishNode finds nothing for this owner unless
			// stashPending files bundles under it again.
			this.pendingByOwner.remove(owner);
		}
	}

	/**
	 * The start index is shifted by from so that it still counts from the edge's first interval;
	 * start 3 and from 2 give 5.
	 */
	private Bundle sliceBundle(Edge e, Bundle b, int from, int count) {
		Interval[] part = new Interval[count];
		System.arraycopy(Bundle.getIntervals(b), from, part, 0, count);
		return new Bundle(e, part, Bundle.getStartIndex(b) + from, null);
	}

	/**
	 * Returns the last overlapping candidate that holds the interval's end. Each other overlapping
	 * candidate, apart from the current anchor, gets a one-interval bundle for this crossing.
	 */
	private Node attachToNeighbour(List candidates, Interval ti, Node anchor, int idx, Edge e) {
		Node match = null;
		Iterator ni = this.nodesOverlapping(candidates, ti).iterator();

		while(ni.hasNext()) {
			Node n = (Node)ni.next();
			if(n.getBounds().contains(ti.getEnd())) {
				match = n;
				continue;
			}

			if(n != anchor) {
				this.addPending(n, new Bundle(e, new Interval[]{ti}, idx, null));
			}
		}

		return match;
	}

	private void addPending(Node n, Bundle b) {
		List list = (List)this.pendingByOwner.get(n);
		if(list == null) {
			list = new ArrayList();
			this.pendingByOwner.put(n, list);
		}

		((List)list).add(b);
	}

	/**
	 * Keeps the order of candidates and returns an empty list when none overlap.
	 */
	private List nodesOverlapping(List candidates, Interval ti) {
		ArrayList matches = new ArrayList();
		Iterator ni = candidates.iterator();

		while(ni.hasNext()) {
			Node n = (Node)ni.next();
			if(ti.overlaps(n.getBounds())) {
				matches.add(n);
			}
		}

		return matches;
	}

	@Override
	public void finishNode(Node owner) {
		List list = (List)this.pendingByOwner.get(owner);
		// A missing or empty list adds no connector.
		if(list != null && list.size() > 0) {
			Outlet port = owner.getOutlet();
			Iterator li = list.iterator();

			while(true) {
				while(li.hasNext()) {
					Bundle b = (Bundle)li.next();
					Rect box = owner.getBounds();
					Point first = Bundle.getIntervals(b)[0].getStart();
					Point last = Bundle.getIntervals(b)[Bundle.getIntervals(b).length - 1].getEnd();
					// The first point's side goes to the connector as given, and the last point's
					// side is flipped; both spans have zero length and sit at the matched border.
					Endpoint ep = this.classifyEndpoint(box, first, true);
					Endpoint lp = this.classifyEndpoint(box, last, false);
					port.add(new Connector(Bundle.getEdge(b), owner, ep.side, lp.side, ep.span, lp.span, Bundle.getStartIndex(b)));
				}

				return;
			}
		}
	}

	/**
	 * Sides are tested left, right, top, bottom, each within 1e-6, so a corner point counts as
	 * left or right. With a box x=0, w=10, y=0, h=5, the point (0,2) gives LEFT for a start and
	 * RIGHT for an end, with Span(2,2,0,true). A point away from every border gives an Endpoint
	 * with no side and no span.
	 */
	private Endpoint classifyEndpoint(Rect box, Point p, boolean start) {
		double left = box.getX();
		double right = left + box.getWidth();
		double top = box.getY();
		double bottom = top + box.getHeight();
		double px = p.getX();
		double py = p.getY();
		if(px < left + 1.0E-6D) {
			return new Endpoint(start ? AnchorKind.LEFT : AnchorKind.RIGHT, new Span(py, py, left, true), null);
		} else if(px > right - 1.0E-6D) {
			return new Endpoint(start ? AnchorKind.RIGHT : AnchorKind.LEFT, new Span(py, py, right, true), null);
		} else if(py < top + 1.0E-6D) {
			return new Endpoint(start ? AnchorKind.TOP : AnchorKind.BOTTOM, new Span(px, px, top, false), null);
		} else if(py > bottom - 1.0E-6D) {
			return new Endpoint(start ? AnchorKind.BOTTOM : AnchorKind.TOP, new Span(px, px, bottom, false), null);
		} else {
			return new Endpoint(null, null, null);
		}
	}

	@Override
	public void stashPending(Node v) {
		// Only the first call after apply moves the list; later calls find null and do nothing.
		if(this.pendingBends != null) {
			this.pendingByOwner.put(v, this.pendingBends);
			this.pendingBends = null;
		}
	}

	@Override
	public void apply(LayoutContext ctx, SegmentSorter stats) {
		super.apply(ctx, stats);
		AbstractGraphLayouter graph = ctx.getLayouter();
		this.pendingByOwner = new HashMap();
		EdgeRouter router = ctx.getRouter();
		BoolMap selected = graph.getDataMap(router.getSelectionKey());
		// Mode 0 or a missing selection map leaves pendingBends null, so stashPending stores
		// nothing.
		if(router.getMode() != 0 && selected != null) {
			this.pendingBends = new ArrayList();
			EdgeCursor ec = graph.getEdges();

			while(ec.valid()) {
				Edge e = ec.current();
				// Only edges for which the selection map reports false are collected.
				if(!selected.getBool(e)) {
					PathCursor pc = graph.getEdgeFullPath(e).cursor();
					// A bent edge becomes one bundle of all its intervals starting at index 0;
					// otherwise each bent interval becomes its own bundle carrying its position in
					// the path, such as 2 for the third interval.
					if(EdgeRouter.isBent(e, graph)) {
						Interval[] ivs = EdgeRouter.intervalsOf(e, graph);
						this.pendingBends.add(new Bundle(e, ivs, 0, null));
					} else {
						for(int idx = 0; pc.hasNext(); ++idx) {
							Interval iv = pc.current();
							if(EdgeRouter.isBentInterval(iv)) {
								this.pendingBends.add(new Bundle(e, new Interval[]{iv}, idx, null));
							}

							pc.advance();
						}
					}
				}

				ec.next();
			}
		}

	}
}
