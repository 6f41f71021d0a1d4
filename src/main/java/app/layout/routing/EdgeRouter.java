/*
 * Gathers edges into a registration list, then routes them per source node and reserves the space
 * their paths and labels take. computeSegments creates one RouteState per source node in the cache
 * and marks a spacing spec for each edge whose side is not exact. The spec is chosen from the turn
 * between the two resolved sides. renderSegments reads the same specs to place those endpoints,
 * routes each node's edges with a Segmenter while the node box sits at the origin, and merges the
 * result into four Bounds. adjustPositions then shifts the paths by the source box position, so it
 * must run after renderSegments.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.Cell;
import app.layout.CellState;
import app.layout.CostValue;
import app.layout.EdgePath;
import app.layout.NodeBox;
import app.layout3.BuildFlags;
import app.graph.BoolMap;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.geom.Bounds;
import app.geom.Interval;
import app.geom.Point;
import app.geom.ShapeInfo;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Routes the registered edge segments node by node and reserves the
 * space taken by the edges and their labels.
 */
class EdgeRouter
{

	/**
	 * Grid aligner handed to every SegmentTable created in stateFor and to Segmenter.routeNode.
	 */
	private final GridAligner context;

	/**
	 * Supplies the label cells and the reversal test, and is also passed on to routeNode.
	 */
	private final StyleSource2 styles;

	/**
	 * Maps each source node to its RouteState. Only stateFor adds entries and nothing here removes
	 * them, so states stay across passes.
	 */
	private Map cache;

	/**
	 * Edges in registration order. routeSegment appends without a duplicate check, so an edge
	 * registered twice is visited twice by every pass over this list.
	 */
	private EdgeList segments;

	/**
	 * Index passed to the Segmenter and used in resolveSide to pick a candidate's position and
	 * value.
	 */
	private final byte side;

	/**
	 * Handed to the Segmenter only when renderSegments runs, so setter changes affect later
	 * renders only. The defaults are 15 and 10.
	 */
	private double gapX, gapY;
	/**
	 * Passed unchanged to Segmenter.setMode.
	 */
	private final int mode;

	public EdgeRouter(byte side, int mode, GridAligner context, StyleSource2 styles) {
		gapX = 15.0d;
		gapY = 10.0d;
		cache = new HashMap();
		this.context = context;
		this.styles = styles;
		segments = new EdgeList();
		this.side = side;
		this.mode = mode;
	}

	/**
	 * Register all active edges of the graph for routing.
	 */
	public void routeAll(AbstractGraphLayouter g) {
		// With LayoutContext.HALT set, only the first edge from the cursor is considered.
		final boolean halt = LayoutContext.HALT;
		for(EdgeCursor ec = g.edgeCursor(); ec.hasNext();) {
			Edge se = ec.current();
			// Inactive edges are never registered, so no later pass sees them.
			if(se.isActive()) {
				routeSegment(g, se);
			}
			ec.advance();
			if(halt) {
				break;
			}
		}
	}

	/**
	 * Registers one edge. An edge that g reports as routed is hidden first, and the edge is
	 * appended to segments whatever its state.
	 */
	public void routeSegment(AbstractGraphLayouter g, Edge e) {
		if(g.isRouted(e)) {
			g.hideEdge(e);
		}
		segments.add(e);
	}

	/**
	 * Shows the edge again only when g does not report it as routed. The edge stays in segments.
	 */
	public void unrouteSegment(AbstractGraphLayouter g, Edge e) {
		if(!g.isRouted(e)) {
			g.showEdge(e);
		}
	}

	/**
	 * Walks the registered edges but leaves the list and the cache as they are, so a later
	 * computeSegments still sees the same edges.
	 */
	public void unrouteAll(AbstractGraphLayouter g) {
		final boolean halt = LayoutContext.HALT;
		for(ClusterId ce = segments.firstCell(); ce != null; ce = ce.getNext()) {
			Edge se = (Edge)ce.getValue();
			unrouteSegment(g, se);
			if(halt) {
				break;
			}
		}
	}

	/**
	 * Returns the node's RouteState, creating it with a fresh SegmentTable on the first request,
	 * so each node has exactly one state.
	 */
	public RouteState stateFor(AbstractGraphLayouter g, Node n) {
		RouteState ss = (RouteState)cache.get(n);
		if(ss == null) {
			ss = new RouteState(new SegmentTable(n, g, context));
			cache.put(n, ss);
		}
		return ss;
	}

	/**
	 * Unlike stateFor, this never creates a state. renderSegments relies on that to skip nodes
	 * that are not the source of any registered edge.
	 */
	public boolean hasState(Node n) {
		return cache.containsKey(n);
	}

	/**
	 * Compute directions for each edge segment.
	 */
	public void computeSegments(AbstractGraphLayouter g, EdgeInfoMap edgeInfos) {
		final boolean halt = LayoutContext.HALT;
		for(ClusterId ce = segments.firstCell(); ce != null; ce = ce.getNext()) {
			Edge se = (Edge)ce.getValue();
			// An edge that g does not report as routed is shown for this step and hidden again at
			// its end, so its visibility is the same afterwards.
			boolean isRouted = g.isRouted(se);
			if(!isRouted) {
				g.showEdge(se);
			}
			// States are keyed by the source node only, so each edge is listed once, under its
			// source.
			RouteState ss = stateFor(g, se.getSource());
			ss.add(se);

			// Resolving a side may call resolveSide, which can record a candidate start or end
			// point on g as a side effect.
			CostValue d1 = resolveStartSide(g, edgeInfos, se);
			CostValue d2 = resolveEndSide(g, edgeInfos, se);

			// A side that is not exact is free, and its point is chosen later from a spacing spec.
			boolean f1 = !d1.isExact();
			boolean f2 = !d2.isExact();

			//compute in-coming side
			int i1 = Bits.rotate(d1.getSide(), 2);
			int i2 = Bits.rotate(d2.getSide(), 0);
			// ip is the turn from i1 to i2 modulo 4, so the mask keeps it within 0 to 3. Example:
			// i1 = 3 and i2 = 0 give (4 + 0 - 3) & 3 = 1, and i1 = 1 and i2 = 3 give 6 & 3 = 2.
			int ip = ((4 + i2 - i1) & 3);
			if(f1 || f2) {
				if(f1) {
					// For the start side, turn 0 uses startSpec, 3 uses midSpec, and 1 or 2 use
					// endSpec. renderSegments repeats this exact mapping to read the point back,
					// so the two switches must change together.
					switch(ip) {
					case 0:
						ss.startSpec(i1).setFirstNode(se);
						break;
					case 3:
						ss.midSpec(i1).setFirstNode(se);
						break;
					case 1:
					case 2:
						ss.endSpec(i1).setFirstNode(se);
						break;
					}
				}
				if(f2) {
					// The end side swaps the roles: turn 3 uses endSpec and 1 or 2 use midSpec.
					// This mapping must also match renderSegments.
					switch(ip) {
					case 0:
						ss.startSpec(i2).setFirstNode(se);
						break;
					case 3:
						ss.endSpec(i2).setFirstNode(se);
						break;
					case 1:
					case 2:
						ss.midSpec(i2).setFirstNode(se);
						break;
					}
				}
			}
			if(!isRouted) {
				g.hideEdge(se);
			}
			if(halt) {
				break;
			}
		}
	}

	/**
	 * Visits the nodes of grid in table order and routes each one that has a RouteState holding at
	 * least one edge. All sinks and mappers share this router and edgeInfos.
	 */
	public void renderSegments(AbstractGraphLayouter g,
			NodeTable grid,
			EdgeInfoMap edgeInfos) {
		final boolean halt = LayoutContext.HALT;
		PortSink vSink = new PortSink(this, g, edgeInfos);
		CellSink lSink = new CellSink(this, g, edgeInfos);

		ExtentMapper xMapper = new ExtentMapper(this, edgeInfos);
		WidthMapper wMapper = new WidthMapper(this, edgeInfos);
		GapMapper lMapper = new GapMapper(this, edgeInfos);
		EdgeLengthMapper hMapper = new EdgeLengthMapper(this, edgeInfos);
		RankMapper rMapper = new RankMapper(this, edgeInfos);
		ExtentMinMapper minMapper = new ExtentMinMapper(this, edgeInfos);
		NodeMapper sideMapper = new NodeMapper(this, g, edgeInfos);

		// The mappers stay registered on g under the Segmenter keys for the whole pass. The
		// finally block removes them, so they never outlive it, even when routing throws.
		g.setMapper(Segmenter.GAP_MAPPER, lMapper);
		g.setMapper(Segmenter.WIDTH_MAPPER, wMapper);
		g.setMapper(Segmenter.LENGTH_MAPPER, hMapper);
		g.setMapper(Segmenter.EXTENT_MAPPER, xMapper);
		g.setMapper(Segmenter.RANK_MAPPER, rMapper);
		g.setMapper(Segmenter.EXTENT_MIN_MAPPER, minMapper);
		g.setMapper(Segmenter.SIDE_MAPPER, sideMapper);
		try {
			// One array is reused for all nodes. Each entry covers one side of the node and is
			// reset for every node before use.
			Bounds[] bounds = new Bounds[4];
			Segmenter sp = new Segmenter(gapX, gapY);
			sp.setEdgeInfos(edgeInfos);
			sp.setSide(side);
			sp.setMode(mode);

			SegmentSorter esg = new SegmentSorter(this, g, edgeInfos);
			for(int i = 0; i < grid.size(); i++) {
				for(ClusterId ce = grid.getNode(i).getNodeList().firstCell(); ce != null; ce = ce.getNext()) {
					Node n = (Node)ce.getValue();
					NodeBox nb = g.nodeBoxOf(n);
					if(hasState(n)) {
						RouteState ss = stateFor(g, n);
						// Sorting fixes the routing order, and it also sets the indices that
						// rankOf reports from this list.
						ss.edges().sort(esg);
						// skip nodes without edges
						if(ss.edges().size() < 1) {
							continue;
						}

						// The box is moved to the origin so the path comes out relative to the
						// node. The location is restored after routing, and adjustPositions later
						// adds it back to the path points.
						double ox = nb.getX();
						double oy = nb.getY();
						nb.setLocation(0, 0);
						NodeData sgd = edgeInfos.infoOf(n);

						// Only shape kind 0 gets side bounds. For any other kind all four entries
						// are null, and mergeSegments and emitRect then record nothing.
						if(sgd.getShapeKind() == 0) {
							for(int k = 0; k < 4; k++) {
								bounds[k] = sgd.boundsAt(k, nb);
								if(halt) {
									break;
								}
							}
						} else {
							for(int k = 0; k < 4; k++) {
								bounds[k] = null;
								if(halt) {
									break;
								}
							}
						}

						for(ClusterId ee = ss.first(); ee != null; ee = ee.getNext()) {

							Edge se = (Edge)ee.getValue();

							boolean isRouted = g.isRouted(se);
							if(!isRouted) {
								g.showEdge(se);
							}
							CostValue d1 = resolveStartSide(g, edgeInfos, se);
							CostValue d2 = resolveEndSide(g, edgeInfos, se);

							//compute in-coming side
							int i1 = Bits.rotate(d1.getSide(), 2);
							int i2 = Bits.rotate(d2.getSide(), 0);
							int ip = ((4 + i2 - i1) & 3);

							Point sp1 = null;
							Point sp2 = null;

							// Only a free start side gets a computed point, taken at the right
							// bound of the spec that computeSegments marked for this turn. An
							// exact side keeps its own point.
							if(!d1.isExact()) {
								switch(ip) {
								case 0:
									SpacingSpec spec = ss.startSpec(i1);
									sp1 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								case 1:
								case 2:
									spec = ss.endSpec(i1);
									sp1 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								case 3:
									spec = ss.midSpec(i1);
									sp1 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								}
								g.setEdgeStart(se, sp1);
							}

							// The end side works the same way but uses the end-side mapping.
							if(!d2.isExact()) {
								switch(ip) {
								case 0:
									SpacingSpec spec = ss.startSpec(i2);
									sp2 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								case 1:
								case 2:
									spec = ss.midSpec(i2);
									sp2 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								case 3:
									spec = ss.endSpec(i2);
									sp2 = spec.computeOffsetPoint(spec.getRightBound(), 0.0);
									break;
								}
								g.setEdgeEnd(se, sp2);
							}

							if(!isRouted) {
								g.hideEdge(se);
							}
							if(halt) {
								break;
							}
						}

						// Routes all of the node's edges at once, after every free endpoint has
						// been placed.
						sp.routeNode(g, n, ss.first(), vSink, lSink, bounds, styles, context);

						for(ClusterId ee = ss.first(); ee != null; ee = ee.getNext()) {
							Edge se = (Edge)ee.getValue();
							EdgePath esp = g.edgePathOf(se);
							// The polyline runs from the start point through each path point to
							// the end point, so every leg, both ends included, is merged into the
							// bounds.
							Point lp = g.getEdgeStart(se);
							for(int k = 0; k < esp.size(); k++) {
								Point np = esp.pointAt(k);
								mergeSegments(bounds, lp, np);
								lp = np;
								if(halt) {
									break;
								}
							}
							mergeSegments(bounds, lp, g.getEdgeEnd(se));
							// handle any reserved areas
							emitRuns(bounds, g, se, edgeInfos);
							if(halt) {
								break;
							}
						}
						nb.setLocation(ox, oy);
					}
					if(halt) {
						break;
					}
				}
				if(halt) {
					break;
				}
			}
		} finally {
			g.removeMapper(Segmenter.GAP_MAPPER);
			g.removeMapper(Segmenter.WIDTH_MAPPER);
			g.removeMapper(Segmenter.LENGTH_MAPPER);
			g.removeMapper(Segmenter.EXTENT_MAPPER);
			g.removeMapper(Segmenter.RANK_MAPPER);
			g.removeMapper(Segmenter.EXTENT_MIN_MAPPER);
			g.removeMapper(Segmenter.SIDE_MAPPER);
		}
	}

	/**
	 * Merge a line segment into the given Bounds.
	 */
	private static void mergeSegments(Bounds[] bounds, Point a, Point b) {
		final boolean halt = LayoutContext.HALT;
		// An axis-parallel leg adds plain runs. A leg wider than tall is horizontal, and its x
		// range at that y goes to bounds 0 and 2. Any other leg, a zero-length one included,
		// passes its y range at that x to bounds 3 and 1, which use swapped axes.
		if(a.x == b.x || a.y == b.y) {
			double xmin = Math.min(a.x, b.x);
			double xmax = Math.max(a.x, b.x);
			double ymin = Math.min(a.y, b.y);
			double ymax = Math.max(a.y, b.y);
			if(xmax - xmin > ymax - ymin) {
				if(bounds[0] != null) {
					bounds[0].addHorizontal(xmin, xmax, ymin);
				}
				if(bounds[2] != null) {
					bounds[2].addVertical(xmin, xmax, ymax);
				}
				if(!halt) {
					return;
				}
			}
			if(bounds[3] != null) {
				bounds[3].addHorizontal(ymin, ymax, xmin);
			}
			if(bounds[1] != null) {
				bounds[1].addVertical(ymin, ymax, xmax);
			}
			if(!halt) {
				return;
			}
		}
		// A diagonal leg is passed as endpoints ordered by x, not as a sorted box. For example, a
		// = (10, 5) and b = (0, 20) give Bounds(0, 10, 20, 5).
		boolean r1 = a.x < b.x;
		double xmin = r1 ? a.x : b.x;
		double xmax = r1 ? b.x : a.x;
		double ymin = r1 ? a.y : b.y;
		double ymax = r1 ? b.y : a.y;
		Bounds b2 = new Bounds(xmin, xmax, ymin, ymax);
		if(bounds[0] != null) {
			bounds[0].merge(b2);
		}
		if(bounds[2] != null) {
			bounds[2].include(b2);
		}

		// The same leg is passed again for bounds 3 and 1, ordered by y with the axes swapped. For
		// the example above this gives Bounds(5, 20, 10, 0).
		r1 = a.y < b.y;
		ymin = r1 ? a.y : b.y;
		ymax = r1 ? b.y : a.y;
		xmin = r1 ? a.x : b.x;
		xmax = r1 ? b.x : a.x;
		b2 = new Bounds(ymin, ymax, xmin, xmax);
		if(bounds[3] != null) {
			bounds[3].merge(b2);
		}
		if(bounds[1] != null) {
			bounds[1].include(b2);
		}
	}

	/**
	 * Record all cells for the current edge.
	 */
	private void emitRuns(Bounds[] bounds, AbstractGraphLayouter g, Edge se, EdgeInfoMap edgeInfos) {
		final boolean halt = LayoutContext.HALT;
		// The first and last segments of this full path are never searched below.
		ShapeInfo sp = g.getEdgeFullPath(se);
		// A null result means the edge has no label cells, so nothing is reserved.
		Cell[] lc = styles.cellsOf(g, se);
		if(lc != null) {
			for(int i = 0; i < lc.length; i++) {
				Cell cl = lc[i];
				CellState em = cl.getState();
				boolean revLabel = (styles.isReversed(se, sp, edgeInfos));
				// Free and joined cells take the first suitable inner segment counted from the
				// start, and all other cells take the first one counted from the end. A segment
				// suits when it is open for a reversed label or closed otherwise. With fewer than
				// three segments there is no inner segment, and the cell reserves nothing.
				if(em.isFree() || em.isJoined()) {
					// first matching inner segment from the start
					for(int j = 1; j < sp.segmentCount() - 1; j++) {
						Interval seg = sp.segment(j);
						if((seg.isOpen() && revLabel)
								|| (seg.isClosed() && !revLabel)) {
							emitLabelSides(bounds, cl, em, seg);
							if(!halt) {
								break;
							}
						}
					}
				} else {
					// first matching inner segment from the end
					for(int j = sp.segmentCount() - 2; j > 0; j--) {
						Interval seg = sp.segment(j);
						if((seg.isOpen() && revLabel)
								|| (seg.isClosed() && !revLabel)) {
							emitLabelSides(bounds, cl, em, seg);
							if(!halt) {
								break;
							}
						}
					}
				}
				if(halt) {
					break;
				}
			}
		}
	}

	/**
	 * Add the reserved space for the label,
	 * Cases: Orientation: vertical/horizontal
	 */
	private static void emitLabelSides(Bounds[] bounds, Cell cl, CellState em, Interval seg) {
		final boolean halt = LayoutContext.HALT;
		// A null segment reserves nothing.
		if(seg == null) {
			return;
		}
		Point p1 = seg.getStart();
		Point p2 = seg.getEnd();
		// fwd1 and fwd2 tell whether the segment runs toward larger x or larger y. Each rectangle
		// starts at the endpoint with the smaller coordinate, so its width and height stay
		// positive.
		boolean fwd1 = p1.getX() < p2.getX();
		boolean fwd2 = p1.getY() < p2.getY();

		// A symmetric state centers the band on the segment: an open segment gets a band as thick
		// as the cell width around its y, and a closed one a band as thick as the cell height
		// around its x. Example: an open segment from (0,10) to (40,10) of length 40 with cell
		// width 6 gives emitRect(0, 7, 40, 6).
		if(em.isSymmetric()) {
			if(seg.isOpen()) {
				double ww = cl.getWidth();
				double wl = Math.abs(seg.getLength());
				if(fwd1) {
					emitRect(bounds,
							p1.getX(), p1.getY() - 0.5 * ww,
							wl, ww);
					if(!halt) {
						return;
					}
				}
				emitRect(bounds,
						p2.getX(), p2.getY() - 0.5 * ww,
						wl, ww);
				if(!halt) {
					return;
				}
			}
			double wh = cl.getHeight();
			double ww = Math.abs(seg.getSpan());
			if(fwd2) {
				emitRect(bounds,
						p1.getX() - 0.5 * wh, p1.getY(),
						wh, ww);
				if(!halt) {
					return;
				}
			}
			emitRect(bounds,
					p2.getX() - 0.5 * wh, p2.getY(),
					wh, ww);
			if(!halt) {
				return;
			}
		}

		// A negative margin counts as zero, so the band is never thinner than the cell.
		double wp = Math.max(0.0, em.getMargin());

		// For an open segment, the band lies on the +y side when the segment runs toward larger x
		// and on the -y side when it runs back, so it keeps one side relative to the direction of
		// travel. Mirroring swaps that side.
		if(seg.isOpen()) {
			double ww = cl.getWidth() + wp;
			double wl = Math.abs(seg.getLength());

			if(em.isMirrored()) {
				if(fwd1) {
					emitRect(bounds,
							p1.getX(), p1.getY() - ww,
							wl, ww);
					if(!halt) {
						return;
					}
				}
				emitRect(bounds,
						p2.getX(), p2.getY(),
						wl, ww);
				if(!halt) {
					return;
				}
			}

			if(fwd1) {
				emitRect(bounds,
						p1.getX(), p1.getY(),
						wl, ww);
				if(!halt) {
					return;
				}
			}
			emitRect(bounds,
					p2.getX(), p2.getY() - ww,
					wl, ww);
			if(!halt) {
				return;
			}
		}

		// A closed segment uses the cell height plus the margin across x. Mirrored puts the band
		// on the +x side when the segment runs toward larger y and on the -x side otherwise, and
		// trailing does the opposite. A state that is neither reserves nothing here.
		double wl = Math.abs(seg.getSpan());
		double ww = cl.getHeight() + wp;
		if(em.isMirrored()) {
			if(fwd2) {
				emitRect(bounds,
						p1.getX(), p1.getY(),
						ww, wl);

				if(!halt) {
					return;
				}
			}
			emitRect(bounds,
					p2.getX() - ww, p2.getY(),
					ww, wl);
			if(!halt) {
				return;
			}
		}

		if(em.isTrailing()) {
			if(fwd2) {
				emitRect(bounds,
						p1.getX() - ww, p1.getY(),
						ww, wl);
				if(!halt) {
					return;
				}
			}
			emitRect(bounds,
					p2.getX(), p2.getY(),
					ww, wl);
		}
	}

	/**
	 * Adds each edge of the rectangle to its side: the y edge to 0, the x+w edge to 1, the y+h
	 * edge to 2 and the x edge to 3, the last two sides with swapped axes. Example: (10, 20, 30,
	 * 5) adds 10..40 at 20, 20..25 at 40, 10..40 at 25 and 20..25 at 10.
	 */
	private static void emitRect(Bounds[] bounds, double x, double y, double w, double h) {
		if(bounds[0] != null) {
			bounds[0].addHorizontal(x, x + w, y);
		}
		if(bounds[1] != null) {
			bounds[1].addVertical(y, y + h, x + w);
		}
		if(bounds[2] != null) {
			bounds[2].addVertical(x, x + w, y + h);
		}
		if(bounds[3] != null) {
			bounds[3].addHorizontal(y, y + h, x);
		}
	}

	/**
	 * Translate the paths of the routed edges by the position of their source node.
	 */
	public void adjustPositions(AbstractGraphLayouter g, NodeTable grid, EdgeInfoMap edgeInfos) {
		final boolean halt = LayoutContext.HALT;
		for(ClusterId ce = segments.firstCell(); ce != null; ce = ce.getNext()) {
			Edge se = (Edge)ce.getValue();
			// Only edges that g reports as routed are moved, and only their path points. Start and
			// end points are not touched here. Each point gets the source box position added,
			// which undoes the origin placement in renderSegments.
			if(g.isRouted(se)) {
				EdgePath esp = g.edgePathOf(se);
				NodeBox nb = g.nodeBoxOf(se.getSource());
				double dx = nb.getX();
				double dy = nb.getY();
				for(int i = 0; i < esp.size(); i++) {
					Point p = esp.pointAt(i);
					esp.setPointAt(i, p.x + dx, p.y + dy);
					if(halt) {
						break;
					}
				}
			}
			if(halt) {
				break;
			}
		}
	}

	/**
	 * Resolve the start side (details in <tt>resolveSide</tt>), cost hints and orientation though
	 * a cost array.
	 */
	final CostValue resolveStartSide(AbstractGraphLayouter g, EdgeInfoMap edgeInfos, Edge se) {
		// An explicit start value wins over candidates, and resolveSide is asked only when there
		// is none.
		PortContext sgd = edgeInfos.infoOf(se);
		CostValue d1 = sgd.startValue() != null
				? sgd.startValue() : resolveSide(se, sgd, g, true);

		// Without a usable start, the side is derived from the end: 8 when the end is missing,
		// unset, upper or lower, and 2 when it is right or left. fixed carries over the exactness
		// of an unset start. If the end passes none of these tests, d1 itself is returned, and it
		// may be null.
		if(d1 == null || d1.isUnset()) {
			boolean fixed = false;
			if(d1 != null) {
				if(d1.isExact()) {
					fixed = true;
				}
			}
			// Falling back to the end candidates can record a candidate end point on g.
			CostValue d2 = sgd.endValue() != null
					? sgd.endValue() : resolveSide(se, sgd, g, false);
			if(d2 == null || d2.isUnset()) {
				return CostValue.of((byte) 8, fixed);
			} else if(d2.isUpper()) {
				return CostValue.of((byte) 8, fixed);
			} else if(d2.isRightSide()) {
				return CostValue.of((byte) 2, fixed);
			} else if(d2.isLower()) {
				return CostValue.of((byte) 8, fixed);
			} else if(d2.isLeftSide()) {
				return CostValue.of((byte) 2, fixed);
			}
		}
		return d1;
	}

	/**
	 * Resolve sides based on an optional collection of side candidates.<br>
	 * If several candidates have the same cost, choose one that is
	 * not fixed.
	 */
	CostValue resolveSide(Edge se, PortContext sgd, AbstractGraphLayouter g, boolean start) {
		final boolean halt = LayoutContext.HALT;
		// Returns null when there are no candidates, so the callers fall back to the other end.
		Collection dc = start ? sgd.startCandidates() : sgd.endCandidates();
		if(dc == null || dc.isEmpty()) {
			return null;
		}

		// Keeps the cheapest candidate. On equal cost a non-fixed candidate replaces a fixed one;
		// otherwise the first one seen stays. Example: costs of 3 fixed, 3 free and 2 fixed select
		// 3 free first, then 2 fixed.
		Candidate co = null;
		for(Iterator iterator = dc.iterator(); iterator.hasNext(); ) {
			Candidate c = (Candidate)iterator.next();
			if(co == null || c.cost() < co.cost()
					|| (c.cost() == co.cost() && !c.isFixed() && co.isFixed())) {
				co = c;
			}
			if(halt) {
				break;
			}
		}
		// A fixed winner also records its position at index side on g, as the candidate start or
		// end according to start.
		if(co.isFixed()) {
			double dx = co.xAt(side);
			double dy = co.yAt(side);

			if(start) {
				g.setCandidateStart(se, new Point(dx, dy));
				if(!halt) {
					return co.valueAt(side);
				}
			}
			g.setCandidateEnd(se, new Point(dx, dy));
		}
		return co.valueAt(side);
	}

	/**
	 * Resolve the end side (details in <tt>resolveSide</tt>), cost hints and orientation though
	 * a cost array.
	 */
	final CostValue resolveEndSide(AbstractGraphLayouter g,
			EdgeInfoMap edgeInfos, Edge se) {
		// Mirror of resolveStartSide for the end: an explicit end value wins. Otherwise the result is
		// 4 when the start is upper or lower, and 1 in every other case.
		PortContext sgd = edgeInfos.infoOf(se);
		CostValue d1 = sgd.endValue() != null
				? sgd.endValue() : resolveSide(se, sgd, g, false);

		if(d1 == null || d1.isUnset()) {
			boolean fixed = false;
			if(d1 != null) {
				if(d1.isExact()) {
					fixed = true;
				}
			}
			// Falling back to the start candidates can record a candidate start point on g.
			CostValue d2 = sgd.startValue() != null
					? sgd.startValue() : resolveSide(se, sgd, g, true);
			if(d2 == null || d2.isUnset()) {
				return CostValue.of((byte) 1, fixed);
			} else if(d2.isUpper()) {
				return CostValue.of((byte) 4, fixed);
			} else if(d2.isRightSide()) {
				return CostValue.of((byte) 1, fixed);
			} else if(d2.isLower()) {
				return CostValue.of((byte) 4, fixed);
			} else if(d2.isLeftSide()) {
				return CostValue.of((byte) 1, fixed);
			}
		}
		return d1;
	}

	/**
	 * Set the edge distance for the segment placement in the X direction.
	 */
	public void setGapX(double gapX) {
		this.gapX = gapX;
	}

	/**
	 * Set the edge distance for the segment placement in
	 * the Y direction.
	 */
	public void setGapY(double gapY) {
		this.gapY = gapY;
	}

	/**
	 * Static accessor for gapX, which has no instance getter.
	 */
	static double getGapXOf(EdgeRouter router) {
		return router.gapX;
	}

	/** The label cells of the edge, null for none. */
	Cell[] cellsOf(Edge e) {
		// Unlike emitRuns, this passes null instead of a layouter to styles.
		return styles.cellsOf(null, e);
	}

	/** The place of the edge among the registered edges of its source node, -1 for none. */
	int rankOf(Edge e) {
		RouteState ss = (RouteState)cache.get(e.getSource());
		// The index comes from the source node's list, so it reflects the sort in renderSegments
		// once that has run.
		return ss == null ? -1 : ss.edges().indexOf(e);
	}

	/**
	 * Get the gap that the EdgeRouter uses between segments in the Y direction.
	 */
	public double getGapY() {
		return gapY;
	}

	/**
	 * Passes default start and end values to the given sink for all edges
	 * without a usable value of their own.
	 */
	void collectDefaults(EdgeInfoMap edgeInfos, Sink vRec) {
		final boolean halt = LayoutContext.HALT;
		// Fixed defaults are 2 for the start and 1 for the end. Unlike resolveStartSide, this
		// consults neither candidates nor the other end, and the same two instances go to every
		// edge.
		CostValue d1 = CostValue.of((byte) 2);
		CostValue d2 = CostValue.of((byte) 1);

		for(EdgeCursor ce = segments.edgeCursor(); ce.hasNext();) {
			Edge se = ce.current();
			PortContext sgd = edgeInfos.infoOf(se);
			// The sink receives true with a start value and false with an end value.
			if(sgd.startValue() == null
					|| sgd.startValue().isUnset()) {
				vRec.accept(se, true, d1);
			}
			if(sgd.endValue() == null
					|| sgd.endValue().isUnset()) {
				vRec.accept(se, false, d2);
			}
			ce.advance();
			if(halt) {
				break;
			}
		}
	}

	/**
	 * Hide the routed edges whose source node is flagged as hidden.
	 */
	void clearHidden(AbstractGraphLayouter g) {
		final boolean halt = LayoutContext.HALT;
		BoolMap hi = g.getBoolMap(BuildFlags.HIDDEN);
		// Without a HIDDEN map on g, nothing changes.
		if(hi != null) {
			for(EdgeCursor ce = segments.edgeCursor(); ce.hasNext();) {
				Edge se = ce.current();
				// Only edges that g reports as routed are hidden; restoreHidden handles the
				// others.
				if(g.isRouted(se)) {
					Node sn = se.getSource();
					if(hi.getBool(sn)) {
						g.hideEdge(se);
					}
				}
				ce.advance();
				if(halt) {
					break;
				}
			}
		}
	}

	/**
	 * Show the edges whose source node is flagged as hidden.
	 */
	void restoreHidden(AbstractGraphLayouter g) {
		final boolean halt = LayoutContext.HALT;
		BoolMap hi = g.getBoolMap(BuildFlags.HIDDEN);
		if(hi != null) {
			for(EdgeCursor ce = segments.edgeCursor(); ce.hasNext();) {
				Edge se = ce.current();

				// Mirror of clearHidden: it acts only on edges that g does not report as routed.
				if(!g.isRouted(se)) {
					Node sn = se.getSource();
					if(hi.getBool(sn)) {
						g.showEdge(se);
					}
				}
				ce.advance();
				if(halt) {
					break;
				}
			}
		}
	}

}
