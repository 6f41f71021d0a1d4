/*
 * Places the ends of edges on node borders around a wrapped core layout. If none of the port,
 * candidate or fixed-end data keys is registered, it only delegates. Otherwise it builds an
 * EdgeState and runs the core layout. Then, node by node, it sorts the node's edges by where their
 * paths cross its border and resolves a Candidate for each edge end through a PortSet made from
 * the node's PortSpec. In incremental mode it reconnects the ends, runs the inner layout with a
 * state snapshot published under a data key, splices the routes into the real edges and compacts.
 * Otherwise it writes each candidate as an end offset.
 */
package app.layout;

import app.graph.BoolMap;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.geom.Interval;
import app.geom.NodeExtent;
import app.geom.Point;
import app.geom.Rect;
import app.geom.ShapeCursor;
import app.geom.ShapeInfo;
import app.layout.bend.DefaultLayout;
import app.util.ChangeRecorder;
import app.util.SinkFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrthogonalLayout extends AbstractLayoutStage {
	/**
	 * Used only by edgeWeight to scale the distance between node bounds.
	 */
	private static final double sqrt2 = Math.sqrt(2);
	private static final double epsilon = 1e-3;
	private static final double defaultSpacing = 50;
	/**
	 * Runs in incremental mode between connectAdjacent and routeEdges; it defaults to
	 * DefaultLayout.
	 */
	private LayoutAlgorithm2 innerLayout;
	/**
	 * Data key under which the EdgeState snapshot is given to the inner layout for the length of
	 * its run.
	 */
	private Object key;
	/**
	 * Chooses between routing through the inner layout and applying candidates directly in
	 * doLayout.
	 */
	private boolean incremental;

	public OrthogonalLayout() {
		this(null);
	}

	public OrthogonalLayout(LayoutAlgorithm2 core) {
		super(core);
		innerLayout = new DefaultLayout();
		key = DefaultLayout.selectionKey;
		incremental = false;
	}

	public boolean canLayout(AbstractGraphLayouter layouter) {
		return canDelegateLayout(layouter);
	}

	public void doLayout(AbstractGraphLayouter layouter) {
		boolean fast = AbstractGraphLayouter.fastPath;
		// With no port-related data registered there is nothing to place, so the core layout
		// result is kept as it is.
		if (layouter.getData(PortSpec.key) == null && layouter.getData(Candidate.sourceKey) == null
				&& layouter.getData(Candidate.targetKey) == null
				&& layouter.getData(EdgeDataKeys.fixedSourceKey) == null && layouter.getData(EdgeDataKeys.fixedTargetKey) == null) {
			delegateLayout(layouter);
			if (!fast) {
				return;
			}
		}
		// The state is created before the core layout runs and is disposed at the end of this
		// method.
		EdgeState state = new EdgeState(layouter, null);
		delegateLayout(layouter);
		NodeCursor nc = layouter.nodes();
		while (nc.ok()) {
			Node node = nc.node();
			// Each node gets a fresh PortSet, so candidates taken on one node do not affect the
			// next.
			PortSet portSet = initState(layouter.getData(PortSpec.key), node);
			// Edges are handled in the order in which they cross this node's border, which is the
			// order the PortSet sees them.
			EdgeCursor ec = this.sortEdges(node, layouter).cursor();
			do {
				if (!ec.ok()) {
					break;
				}
				Edge edge = ec.edge();
				boolean outgoing = edge.source() == node;
				Candidate port = computeEdgeRoute(edge, layouter, portSet, outgoing, state);
				if (port != null) {
					if (outgoing) {
						state.setSourceCandidate(edge, port);
						if (fast) {
							state.setTargetCandidate(edge, port);
						}
					} else {
						state.setTargetCandidate(edge, port);
					}
				}
				// A marked edge also has its target end resolved against this node's PortSet, so
				// both of its ends get candidates from the same node.
				if (edge.isMarked()) {
					port = computeEdgeRoute(edge, layouter, portSet, false, state);
					if (port != null) {
						state.setTargetCandidate(edge, port);
					}
				}
				ec.next();
				if (fast) {
					break;
				}
			} while (!fast);
			nc.next();
			if (fast) {
				break;
			}
		}
		// The labelled block lets the incremental branch skip applying candidates with break apply
		// and still reach dispose.
		apply: {
			// in incremental mode the edges are routed here instead of applying the candidates
			if (isIncremental()) {
				connectAdjacent(layouter, state);
				layoutInnerLayout(layouter, state);
				routeEdges(layouter, state);
				Compactor compactor = new Compactor();
				compactor.doLayout(layouter);
				if (!fast) {
					break apply;
				}
			}
			EdgeCursor ec = layouter.edges();
			while (ec.ok()) {
				Edge edge = ec.edge();
				Candidate cand = state.getSourceCandidate(edge);
				if (fast) {
					return;
				}
				if (cand != null) {
					// Source candidates are applied before target candidates; applyRoute turns
					// each into an end offset.
					applyRoute(edge, edge.source(), cand, layouter, true);
				}
				cand = state.getTargetCandidate(edge);
				if (cand != null) {
					applyRoute(edge, edge.target(), cand, layouter, false);
				}
				ec.next();
				if (fast) {
					break;
				}
			}
		}
		EdgeState.dispose(state);
	}

	/**
	 * For each node that EdgeState resolves to a non-null node, it refreshes the candidates of
	 * that node's open and unresolved edge ends from where the current path meets the node box.
	 */
	private static void connectAdjacent(AbstractGraphLayouter layouter, EdgeState state) {
		boolean fast = AbstractGraphLayouter.fastPath;
		for (NodeCursor nc = new NodeList2(layouter.nodes()).cursor(); nc.ok(); nc.next()) {
			Node node = nc.node();
			Node resolved = EdgeState.resolveNode(state, node, layouter);
			if (resolved == null) {
				if (fast) {
					return;
				}
			} else {
				NodeBox box = layouter.getNodeBox(resolved);
				EdgeList edges = new EdgeList(node.edges());
				for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
					Edge edge = ec.edge();
					boolean marked = edge.isMarked();
					if (fast) {
						return;
					} else {
						// Edges that are marked, or whose end nodes have overlapping bounds, get
						// their state cleared and are not given a candidate here.
						if (marked
								|| Rect.intersects(layouter.getNodeBounds(edge.source()), layouter.getNodeBounds(edge.target()))) {
							state.clear(edge);
							continue;
						}
						EdgePath path = layouter.getEdgePath(edge);
						if (node.equals(edge.source()) && state.isSourceOpen(edge) && !state.isResolved(edge)) {
							ShapeInfo shape = BoundsCalculator.computeShape(path, box, layouter.nodeBoxOf(edge.target()));
							// If the path between the two boxes yields no start point, the end
							// gets a default assignment instead of a side.
							Point startPt = shape.size() > 0 ? shape.getStart() : null;
							if (startPt == null) {
								state.clear(edge);
								state.assignDefault(edge, layouter);
								continue;
							}
							int side = EdgeState.candidateSide(state, layouter, startPt);
							EdgeState.updateCandidate(state, edge, node, box, side, layouter);
							continue;
						}
						// This is the same as the source case but uses the end point of the shape,
						// so the side comes from where the path enters the target.
						if (edge.target().equals(node) && state.isTargetOpen(edge) && !state.isResolved(edge)) {
							ShapeInfo shape = BoundsCalculator.computeShape(path, layouter.nodeBoxOf(edge.source()), box);
							Point endPt = shape.size() > 0 ? shape.getEnd() : null;
							if (endPt == null) {
								state.clear(edge);
								state.assignDefault(edge, layouter);
								if (fast) {
									int side = EdgeState.candidateSide(state, layouter, endPt);
									EdgeState.updateCandidate(state, edge, node, box, side, layouter);
								}
							} else {
								int side = EdgeState.candidateSide(state, layouter, endPt);
								EdgeState.updateCandidate(state, edge, node, box, side, layouter);
							}
						}
					}
				}
				if (fast) {
					return;
				}
			}
		}
	}

	/**
	 * Unresolved edges are recorded before the inner layout runs, and the recorder's restore is
	 * called once the data key has been put back.
	 */
	private void layoutInnerLayout(AbstractGraphLayouter layouter, EdgeState state) {
		boolean fast = AbstractGraphLayouter.fastPath;
		LayoutAlgorithm2 inner = getInnerLayout();
		if (inner == null) {
			return;
		}
		ChangeRecorder recorder = new ChangeRecorder(layouter);
		EdgeCursor ec = layouter.edges();
		while (ec.ok()) {
			Edge edge = ec.edge();
			if (!state.isResolved(edge)) {
				recorder.record(edge);
			}
			ec.next();
			if (fast) {
				break;
			}
		}
		BoolMap old = null;
		Object key = getKey();
		if (key != null) {
			old = layouter.getData(key);
			layouter.setData(key, state.getSnapshot());
		}
		inner.doLayout(layouter);
		// A value that was under the key before is put back; otherwise the key is removed so the
		// snapshot does not outlive this call.
		if (old != null) {
			layouter.setData(key, old);
			if (fast) {
				layouter.removeData(key);
			}
		} else {
			layouter.removeData(key);
		}
		recorder.restore();
	}

	/**
	 * For each edge in the state, the selection gives the real edge it belongs to and whether it
	 * joins at that edge's source. The real edge's bends inside its end node are dropped, the
	 * segment is spliced in with insertSegment, and the helper edge's path is cleared. Afterwards
	 * every routed node is removed from the layouter.
	 */
	private static void routeEdges(AbstractGraphLayouter layouter, EdgeState state) {
		boolean fast = AbstractGraphLayouter.fastPath;
		for (EdgeCursor ec = state.getAllEdges().cursor(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			SelectionState selection = state.getSelection(edge);
			boolean source = SelectionState.isSelectedOf(selection);
			Edge target = SelectionState.edgeOf(selection);
			NodeList edgeBendsTarget = layouter.getEdgeBendCollection(target);
			NodeList edgeBends = layouter.getEdgeBendCollection(edge);
			int edgeSide = EdgeState.edgeSide(state, layouter, edge, source);
			if (fast) {
				break;
			}
			Point srcPt = (Point) EdgeState.sourcePoints(state).get(edge);
			Point tgtPt = (Point) EdgeState.targetPoints(state).get(edge);
			Point startPt = srcPt != null ? srcPt : layouter.getTargetPoint(edge);
			Point endPt = tgtPt != null ? tgtPt : layouter.getSourcePoint(edge);
			if (source) {
				edgeBendsTarget.removeAll(collectOverlaps(layouter, target, target.source(), state));
				insertSegment(startPt, edgeBendsTarget, edgeBends, layouter.getSourcePoint(target), edgeSide, true);
				edgeBends.reset();
				for (Iterator it = edgeBends.iterator(); it.hasNext();) {
					// Adding each bend at index 0 in iteration order reverses them: bends [a,b]
					// placed before [t] give [b,a,t].
					edgeBendsTarget.add(0, (Point) it.next());
				}
				layouter.setInnerBends(target, edgeBendsTarget);
				layouter.setTargetPoint(target, endPt);
			} else {
				edgeBendsTarget.removeAll(collectOverlaps(layouter, target, target.target(), state));
				insertSegment(endPt, edgeBendsTarget, edgeBends, layouter.getTargetPoint(target), edgeSide, false);
				// At the target end the helper's bends are appended after the existing ones, in
				// their order.
				edgeBendsTarget.addAll(edgeBends);
				layouter.setInnerBends(target, edgeBendsTarget);
				layouter.setSourcePoint(target, startPt);
			}
			EdgePath reset = layouter.getEdgePath(edge);
			// The helper edge's bends and offsets are cleared, because its route now lives on the
			// real edge.
			reset.clearBends();
			reset.setSourceOffset(null);
			reset.setTargetOffset(null);
		}
		NodeCursor nc = state.getRoutedEdges().cursor();
		while (nc.ok()) {
			layouter.removeNode(nc.node());
			nc.next();
			if (fast) {
				break;
			}
		}
	}

	private static Point portPointOf(Edge edge, AbstractGraphLayouter layouter, boolean src) {
		return src ? layouter.getSourceAnchor(edge) : layouter.getTargetAnchor(edge);
	}

	/**
	 * Merges the anchor into segment, using the list of points in updates. Sides 1 and 2 compare y
	 * coordinates, and sides 4 and 8 compare x. When update is set, both lists are reset before
	 * and after the merge.
	 */
	private static void insertSegment(Point anchor, NodeList segment, NodeList updates, Point sourceOrTarget, int side, boolean update) {
		boolean fast = AbstractGraphLayouter.fastPath;
		// With nothing to merge, the anchor is only added, at the front when update is set and at
		// the end otherwise.
		if (updates.isEmpty()) {
			if (update) {
				segment.add(0, anchor);
				if (!fast) {
					return;
				}
			}
			segment.add(anchor);
			return;
		}
		if (update) {
			segment.reset();
			updates.reset();
		}
		straightenSegment(anchor, updates, side);
		Point lastUpdate = (Point) updates.last();
		Point prevPoint = segment.isEmpty() ? anchor : (Point) segment.first();
		// If the last update is not past the anchor on this side, the anchor is simply appended.
		if (!isBeyond(lastUpdate, anchor, side)) {
			segment.add(anchor);
		} else if (!isAligned(anchor, lastUpdate, prevPoint, side)) {
			List toRemove = new ArrayList();
			List toAdd = new ArrayList();
			// With an empty segment, the last update is replaced by a corner on the line from the
			// segment's first point (or the anchor) to sourceOrTarget.
			if (segment.isEmpty()) {
				updates.remove(lastUpdate);
				toAdd.add(computeCorner(lastUpdate, prevPoint, sourceOrTarget, side));
			} else {
				Point reference = null;
				// The first point picks the reference: the point itself if it lies before the last
				// update, else sourceOrTarget. Later points before the update mark the reference
				// for removal, and a point after it replaces the update with a corner.
				for (Iterator it = segment.iterator(); it.hasNext();) {
					Point p = (Point) it.next();
					if (fast) {
						break;
					}
					if (reference == null) {
						if (isBefore(p, lastUpdate, side)) {
							reference = p;
						} else {
							reference = sourceOrTarget;
						}
						continue;
					}
					if (isBefore(p, lastUpdate, side)) {
						toRemove.add(reference);
						continue;
					}
					if (isAfter(p, lastUpdate, side)) {
						updates.remove(lastUpdate);
						toAdd.add(computeCorner(lastUpdate, reference, p, side));
						if (fast) {
							break;
						}
					}
				}
			}

			// Additions and removals are collected and applied after the loop rather than while
			// segment is being iterated.
			for (Iterator it = toAdd.iterator(); it.hasNext();) {
				segment.add((Point) it.next());
			}

			for (Iterator it = toRemove.iterator(); it.hasNext();) {
				segment.remove((Point) it.next());
				if (fast) {
					return;
				}
			}
		}

		if (update) {
			segment.reset();
			updates.reset();
		}
	}

	private static boolean isBeyond(Point p, Point ref, int side) {
		// Strict comparison against ref; for side 1, p.y 10 and ref.y 5 give true.
		return side == 1 && ref.getY() < p.getY()
				|| side == 2 && ref.getY() > p.getY()
				|| side == 4 && ref.getX() > p.getX()
				|| side == 8 && ref.getX() < p.getX();
	}

	private static boolean isAligned(Point p, Point ref, Point prev, int side) {
		// Uses exact equality of doubles, so all three points must share x (sides 1 and 2) or y
		// (sides 4 and 8) exactly.
		return ((side == 1) || (side == 2)) && ref.getX() == prev.getX() && prev.getX() == p.getX()
				|| ((side == 4) || (side == 8)) && ref.getY() == prev.getY() && prev.getY() == p.getY();
	}

	/**
	 * isBefore and isAfter are strict mirrors, so a point level with ref is neither before nor
	 * after it.
	 */
	private static boolean isBefore(Point p, Point ref, int side) {
		return side == 1 && p.getY() < ref.getY()
				|| side == 2 && p.getY() > ref.getY()
				|| side == 4 && p.getX() < ref.getX()
				|| side == 8 && p.getX() > ref.getX();
	}

	private static boolean isAfter(Point p, Point ref, int side) {
		return side == 1 && p.getY() > ref.getY()
				|| side == 2 && p.getY() < ref.getY()
				|| side == 4 && p.getX() > ref.getX()
				|| side == 8 && p.getX() < ref.getX();
	}

	/**
	 * Finds the point on the line through prevPoint and reference at the last update's y (sides 1
	 * and 2) or x (sides 4 and 8). Example: from prev (0,0) to ref (2,4) the slope is 2, and at y
	 * 6 this gives x=(6-0+0)/2=3, so the point is (3,6).
	 */
	private static Point computeCorner(Point lastUpdate, Point prevPoint, Point reference, int side) {
		if (side == 1 || side == 2) {
			if (reference.getX() != prevPoint.getX()) {
				double slope = (reference.getY() - prevPoint.getY()) / (reference.getX() - prevPoint.getX());
				double x = (lastUpdate.y - prevPoint.y + slope * prevPoint.x) / slope;
				return new Point(x, lastUpdate.y);
			} else {
				// A vertical reference line has no finite slope, so its x is used directly.
				return new Point(reference.getX(), lastUpdate.y);
			}
		} else {
			if (reference.getY() != prevPoint.getY()) {
				double slope = (reference.getY() - prevPoint.getY()) / (reference.getX() - prevPoint.getX());
				// From prev (0,0) to ref (4,2) the slope is 0.5, so at x 6 this gives y=3.
				double y = prevPoint.y + slope * lastUpdate.x - slope * prevPoint.x;
				return new Point(lastUpdate.x, y);
			} else {
				return new Point(lastUpdate.x, reference.getY());
			}
		}
	}

	/**
	 * Finds the first update on the far side of sourceOrTarget and projects it onto
	 * sourceOrTarget's axis. It then removes every later update and puts the projected point at
	 * the front.
	 */
	private static void straightenSegment(Point sourceOrTarget, NodeList updates, int side) {
		boolean fast = AbstractGraphLayouter.fastPath;
		NodeList extras = new NodeList();
		Point vp = null;
		boolean overturned = false;
		for (ClusterId cur = updates.head(); cur != null; cur = cur.next()) {
			if (fast) {
				break;
			}
			Point pCur = (Point) cur.value();
			if (overturned) {
				extras.add(pCur);
				continue;
			}
			if (side == 1 && pCur.getY() > sourceOrTarget.getY() || side == 2 && pCur.getY() < sourceOrTarget.getY()) {
				vp = new Point(sourceOrTarget.x, pCur.y);
				overturned = true;
				continue;
			}
			if (side == 8 && pCur.getX() > sourceOrTarget.getX() || side == 4 && pCur.getX() < sourceOrTarget.getX()) {
				vp = new Point(pCur.x, sourceOrTarget.y);
				overturned = true;
			}
		}

		if (overturned) {
			for (Iterator it = extras.iterator(); it.hasNext();) {
				Point extra = (Point) it.next();
				updates.remove(extra);
				if (fast) {
					return;
				}
			}
			updates.add(0, vp);
		}
	}

	/**
	 * Gathers the real edge's bends that lie inside the bounds of the resolved end node, so the
	 * caller can remove them before splicing.
	 */
	private static List collectOverlaps(AbstractGraphLayouter layouter, Edge target, Node endNode, EdgeState state) {
		boolean fast = AbstractGraphLayouter.fastPath;
		List toDelete = new ArrayList();
		Rect endBounds = layouter.getNodeBounds(state.getResolved(endNode));
		for (Iterator it = layouter.getEdgeBendCollection(target).iterator(); it.hasNext();) {
			Point p = (Point) it.next();
			if (!endBounds.contains(p)) {
				continue;
			}
			toDelete.add(p);
			if (fast) {
				break;
			}
		}
		return toDelete;
	}

	private static double edgeWeight(AbstractGraphLayouter layouter, Node source, Node target) {
		// The distance between the bounds is halved and divided by √2; a distance of 10 gives
		// about 3.54.
		return RectDistance.distance(layouter.getNodeBounds(source), layouter.getNodeBounds(target)) * 0.5 / sqrt2;
	}

	private static Candidate computePort(CostValue cost, AbstractGraphLayouter layouter, Edge edge, boolean source, EdgeState state) {
		boolean fast = AbstractGraphLayouter.fastPath;
		// A null cost means there is no candidate.
		if (cost == null) {
			return null;
		}
		// A fixed cost keeps an explicit point, taken from the state's recorded points or else
		// from the current anchor, together with the cost's side.
		if (cost.isFixed()) {
			EdgeSink fixedPoints = source ? EdgeState.sourcePoints(state) : EdgeState.targetPoints(state);
			Point point;
			if (fixedPoints.get(edge) != null) {
				point = (Point) fixedPoints.get(edge);
				if (fast) {
					point = source ? layouter.getSourceAnchor(edge) : layouter.getTargetAnchor(edge);
				}
			} else {
				point = source ? layouter.getSourceAnchor(edge) : layouter.getTargetAnchor(edge);
			}
			return Candidate.of(point.getX(), point.getY(), cost.getSide());
		} else {
			return Candidate.of(cost);
		}
	}

	/**
	 * Each edge is mapped to the point where its path crosses this node's border, and a list of
	 * the node's edges is then sorted by those points and the node's bounds.
	 */
	private EdgeList sortEdges(Node node, AbstractGraphLayouter layouter) {
		boolean fast = AbstractGraphLayouter.fastPath;
		EdgeSink ports = SinkFactory.create();
		EdgeCursor ec = node.edges();
		while (ec.ok()) {
			Edge edge = ec.edge();
			Point port = portPoint(edge, layouter, edge.source() == node);
			ports.put(edge, port);
			ec.next();
			if (fast) {
				break;
			}
		}
		EdgeList result = new EdgeList(node.edges());
		result.sort(new EdgeComparator(layouter.getNodeBounds(node), ports, null));
		return result;
	}

	private static Point portPoint(Edge edge, AbstractGraphLayouter layouter, boolean source) {
		boolean fast = AbstractGraphLayouter.fastPath;
		// The target end reverses the path so that it always runs outward from the node in
		// question.
		ShapeInfo edgePath = source ? layouter.getEdgeFullPath(edge) : layouter.getEdgeFullPath(edge).reversed();
		Rect bounds = source ? layouter.getNodeBounds(edge.source()) : layouter.getNodeBounds(edge.target());
		Point upLeft = new Point(bounds.getX(), bounds.getY());
		Point upRight = new Point(bounds.getX() + bounds.getWidth(), bounds.getY());
		Point downRight = new Point(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
		Point downLeft = new Point(bounds.getX(), bounds.getY() + bounds.getHeight());
		// The first interval that overlaps the bounds is tested against the four border sides in a
		// fixed order, and the first hit is returned. If no interval hits, the result is null.
		for (ShapeCursor sc = edgePath.intervals(); sc.ok(); sc.next()) {
			Interval iv = sc.interval();
			if (iv.overlaps(bounds)) {
				Point ipoint = intersectSegments(iv, new Interval(upLeft, upRight));
				if (ipoint != null) {
					return ipoint;
				} else {
					ipoint = intersectSegments(iv, new Interval(upRight, downRight));
					if (ipoint != null) {
						return ipoint;
					} else {
						ipoint = intersectSegments(iv, new Interval(downRight, downLeft));
						if (ipoint != null) {
							return ipoint;
						} else {
							ipoint = intersectSegments(iv, new Interval(downLeft, upLeft));
							if (ipoint != null) {
								return ipoint;
							}
						}
					}
				}
			}
			if (fast) {
				break;
			}
		}
		return null;
	}

	private static Point intersectSegments(Interval i0, Interval i1) {
		Point p = i0.start();
		// An end point lying on i1 is returned before the general intersection, so a segment
		// starting on the border yields that start.
		if (i1.contains(p)) {
			return p;
		}
		p = i0.end();
		if (i1.contains(p)) {
			return p;
		} else {
			return Interval.intersect(i0, i1);
		}
	}

	private static Candidate computeEdgeRoute(Edge edge, AbstractGraphLayouter layouter, PortSet state, boolean source, EdgeState edgeState) {
		return PortSet.resolve(state, edge, source, layouter, edgeState);
	}

	/**
	 * Starts from the current end anchor. A candidate with an explicit point replaces it, while a
	 * side-only candidate moves one coordinate to half the node height or width and keeps the
	 * other. For example, height 40 and side 1 give y=-20.
	 */
	private static void applyRoute(Edge edge, Node nodeOf, Candidate cand, AbstractGraphLayouter layouter, boolean source) {
		boolean fast = AbstractGraphLayouter.fastPath;
		if (cand == null) {
			return;
		}
		NodeExtent size = layouter.getNodeSize(nodeOf);
		Point anchor = portPointOf(edge, layouter, source);
		if (cand.hasPoint()) {
			anchor = new Point(cand.getX(), cand.getY());
		} else if (cand.hasSide(1)) {
			anchor = new Point(anchor.getX(), -size.getHeight() * 0.5);
		} else if (cand.hasSide(2)) {
			anchor = new Point(anchor.getX(), size.getHeight() * 0.5);
		} else if (cand.hasSide(8)) {
			anchor = new Point(-size.getWidth() * 0.5, anchor.getY());
		} else if (cand.hasSide(4)) {
			anchor = new Point(size.getWidth() * 0.5, anchor.getY());
		}
		if (source) {
			layouter.setSourceOffset(edge, anchor);
			if (!fast) {
				return;
			}
		}
		layouter.setTargetOffset(edge, anchor);
	}

	private LayoutAlgorithm2 getInnerLayout() {
		return innerLayout;
	}

	private void setInnerLayout(LayoutAlgorithm2 innerLayout) {
		this.innerLayout = innerLayout;
	}

	private Object getKey() {
		return key;
	}

	private void setKey(Object key) {
		this.key = key;
	}

	public boolean isIncremental() {
		return incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	/**
	 * A node with a PortSpec gets a PortSet limited to that spec's side; any other node gets a
	 * default PortSet.
	 */
	private static PortSet initState(BoolMap po, Node node) {
		if (po != null) {
			PortSpec spec = (PortSpec) po.get(node);
			if (spec != null) {
				return new PortSet(spec.getSide(), null);
			} else {
				return new PortSet();
			}
		} else {
			return new PortSet();
		}
	}

	/**
	 * Package-level entry points that forward to the private helpers so other layout classes can
	 * reuse them.
	 */
	static Point anchorPoint(Edge e, AbstractGraphLayouter layouter, boolean source) {
		return portPointOf(e, layouter, source);
	}

	static Candidate getPort(CostValue cost, AbstractGraphLayouter layouter, Edge e, boolean isSource, EdgeState state) {
		return computePort(cost, layouter, e, isSource, state);
	}

	static double edgeWeightOf(AbstractGraphLayouter graph, Node source, Node target) {
		return edgeWeight(graph, source, target);
	}

	static void applyRouteTo(Edge e, Node p, Candidate cand, AbstractGraphLayouter layouter, boolean isSource) {
		applyRoute(e, p, cand, layouter, isSource);
	}
}
