/*
 * For each edge of the layout graph, gathers port candidates at both ends and puts a 1x1 box,
 * keyed to a new Marker, into the stage's boxes for every active candidate whose point lies
 * outside its node's box. An edge's candidates come from the first source that applies to it: its
 * cost values, then its own source and target candidate collections, then the port specs of its
 * end nodes. The pass does nothing when the graph carries none of the five data maps it checks.
 */
package app.layout.orth.util;

import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.EdgeDataKeys;
import app.layout.Label;
import app.layout.NodeBox;
import app.layout.PortSpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ArrowPainter extends BaseStage {
	private static final double EPSILON = 1.0E-6D;
	private static final double ARROW_SIZE = 1.0D;

	@Override
	public void apply(LayoutContext ctx, SegmentSorter stats) {
		super.apply(ctx, stats);
		AbstractGraphLayouter graph = ctx.getLayouter();
		BoolMap ports = graph.getDataMap(PortSpec.PORT_SPEC_KEY);
		BoolMap starts = graph.getDataMap(Candidate.SOURCE_KEY);
		BoolMap ends = graph.getDataMap(Candidate.TARGET_KEY);
		// Any one of these maps is enough to start the pass; an edge that has none of the three
		// kinds of data gets empty lists and adds no box.
		if(graph.getDataMap(EdgeDataKeys.EDGE_LABEL_KEY) != null || graph.getDataMap(EdgeDataKeys.EDGE_LABEL_SPEC_KEY) != null || ports != null || starts != null || ends != null) {
			EdgeCursor ec = graph.getEdges();

			while(ec.valid()) {
				Edge e = ec.current();
				app.graph.Node src = e.getSource();
				app.graph.Node tgt = e.getTarget();
				ArrayList fromPts = new ArrayList();
				ArrayList toPts = new ArrayList();
				// The sources exclude each other per edge: cost values win over candidate
				// collections, which win over port specs, even when more than one is present.
				if(this.hasCostAt(graph, e)) {
					CostValue cv = CostValue.startCostOf(graph, e);
					// A missing start or end cost leaves only that end without a candidate; the
					// other end is still handled.
					if(cv != null) {
						fromPts.add(this.candidateOf(cv, graph, e, true));
					}

					CostValue cv2 = CostValue.endCostOf(graph, e);
					if(cv2 != null) {
						toPts.add(this.candidateOf(cv2, graph, e, false));
					}
				} else if(this.hasCandidates(graph, e)) {
					Collection pts;
					// The collections are expected to hold Candidate objects, because the loops
					// below cast every entry; an empty collection adds nothing.
					if(starts != null && starts.get(e) != null) {
						pts = (Collection)starts.get(e);
						if(!pts.isEmpty()) {
							fromPts.addAll(pts);
						}
					}

					if(ends != null && ends.get(e) != null) {
						pts = (Collection)ends.get(e);
						if(!pts.isEmpty()) {
							toPts.addAll(pts);
						}
					}
				} else if(this.hasPortSpecs(graph, e)) {
					// Port specs belong to the end nodes, so every edge that reaches this branch
					// at the same node gets that node's labels.
					Iterator ii;
					if(ports != null && ports.get(src) != null) {
						ii = ((PortSpec)ports.get(src)).labels();

						while(ii.hasNext()) {
							fromPts.add(((Label)ii.next()).getLabel());
						}
					}

					if(ports != null && ports.get(tgt) != null) {
						ii = ((PortSpec)ports.get(tgt)).labels();

						while(ii.hasNext()) {
							toPts.add(((Label)ii.next()).getLabel());
						}
					}
				}

				// Each box is centred on the candidate point: a point at (10,4) gives a box from
				// 9.5 to 10.5 across and 3.5 to 4.5 down.
				for(int i = 0; i < fromPts.size(); ++i) {
					Candidate c = (Candidate)fromPts.get(i);
					if(c.isActive() && this.collides(graph, src, c)) {
						Point p = pointOf(c, src);
						Rect box = new Rect(p.getX() - 0.5D, p.getY() - 0.5D, 1.0D, 1.0D);
						this.getBoxes().put(box, new Marker());
					}
				}

				for(int i = 0; i < toPts.size(); ++i) {
					Candidate c = (Candidate)toPts.get(i);
					if(c.isActive() && this.collides(graph, tgt, c)) {
						Point p = pointOf(c, tgt);
						Rect box = new Rect(p.getX() - 0.5D, p.getY() - 0.5D, 1.0D, 1.0D);
						this.getBoxes().put(box, new Marker());
					}
				}

				ec.next();
			}

		}
	}

	private boolean hasCostAt(AbstractGraphLayouter graph, Edge e) {
		return CostValue.hasCost(graph, e);
	}

	private boolean hasCandidates(AbstractGraphLayouter graph, Edge e) {
		BoolMap starts = graph.getDataMap(Candidate.SOURCE_KEY);
		BoolMap ends = graph.getDataMap(Candidate.TARGET_KEY);
		return starts != null && starts.get(e) != null || ends != null && ends.get(e) != null;
	}

	private boolean hasPortSpecs(AbstractGraphLayouter graph, Edge e) {
		BoolMap ports = graph.getDataMap(PortSpec.PORT_SPEC_KEY);
		return ports != null && (ports.get(e.getSource()) != null || ports.get(e.getTarget()) != null);
	}

	/**
	 * Candidate offsets are measured from the node centre: centre (20,30) with dx 5 and dy -10
	 * gives (25,20). The node's graph must be an AbstractGraphLayouter, or the cast throws.
	 */
	static Point pointOf(Candidate c, app.graph.Node v) {
		AbstractGraphLayouter graph = (AbstractGraphLayouter)v.getGraph();
		Point pt = graph.getNodeCenter(v);
		double x = pt.getX() + c.getDx();
		double y = pt.getY() + c.getDy();
		return new Point(x, y);
	}

	/**
	 * Returns true when Rect.intersects reports no hit between the candidate point and the node
	 * box widened by 1e-6 on every side, so points lying just on the border still count as inside
	 * and add no box.
	 */
	private boolean collides(AbstractGraphLayouter graph, app.graph.Node node, Candidate c) {
		NodeBox nb = graph.nodeBoxOf(node);
		Rect o = new Rect(nb.getX() - 1.0E-6D, nb.getY() - 1.0E-6D, nb.getWidth() + 2.0E-6D, nb.getHeight() + 2.0E-6D);
		Point center = graph.getNodeCenter(node);
		Point p = new Point(center.getX() + c.getDx(), center.getY() + c.getDy());
		boolean b = Rect.intersects(o.getX(), o.getY(), o.getWidth(), o.getHeight(), p.getX(), p.getY(), true);
		return !b;
	}

	/**
	 * With a weight, the candidate is placed at the edge's source or target anchor point and
	 * carries that weight; without one, the cost value alone builds it.
	 */
	private Candidate candidateOf(CostValue cv, AbstractGraphLayouter graph, Edge e, boolean atSource) {
		Point pt = atSource ? graph.getSourceAnchor(e) : graph.getTargetAnchor(e);
		return cv.hasWeight() ? Candidate.of(pt.getX(), pt.getY(), cv.getWeight()) : Candidate.of(cv);
	}
}
