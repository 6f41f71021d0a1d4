/*
 * Runs an optional wrapped layout and then moves each edge end onto its node's outline, using an
 * IntersectionCalculator that the layouter's data registers for that edge end. The new end lies
 * where a ray from the current end point meets the node box, with the ray following the direction
 * of the segment that leads into that end. If the new point leaves the old line, the former end
 * point is kept as a bend so the existing segment still ends where it did. Edge ends that a
 * CostValue marks as fixed are left alone, and the wrapped layout always runs before the
 * adjustment.
 */
package app.layout;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.geom.Point;

/**
 * Stage that adjusts the edges after layout.
 */
public class EdgeAdjuster extends AbstractLayoutStage implements LayoutAlgorithm {
	/**
	 * Distance per axis below which a computed intersection counts as the current end point, so no
	 * move is made; both constructors set it to 0.2.
	 */
	protected double tolerance;

	public EdgeAdjuster() {
		super(null);
		tolerance = 0.2d;
	}

	public EdgeAdjuster(LayoutAlgorithm2 layout) {
		super(layout);
		tolerance = 0.2d;
	}

	public boolean canLayout(AbstractGraphLayouter layouter) {
		// With no wrapped layout any non-null layouter is accepted; otherwise the wrapped layout
		// must also accept it.
		return layouter != null && (getLayouter() == null || getLayouter().canLayout(layouter));
	}

	public void doLayout(AbstractGraphLayouter layouter) {
		LayoutAlgorithm2 inner = getLayouter();
		if (inner != null) {
			inner.doLayout(layouter);
		}
		adjustEdges(layouter);
	}

	/**
	 * Handles the source end and then the target end of every edge, with the same steps for each:
	 * pick a reference point, normalise the direction to the end, intersect with the node box, and
	 * set the offset.
	 */
	protected void adjustEdges(AbstractGraphLayouter layouter) {
		boolean fast = AbstractGraphLayouter.fastPath;
		BoolMap sourceCalcs = layouter.getData(IntersectionCalculator.sourceKey);
		BoolMap targetCalcs = layouter.getData(IntersectionCalculator.targetKey);
		BoolMap fixedSources = layouter.getData(EdgeDataKeys.fixedSourceKey);
		BoolMap fixedTargets = layouter.getData(EdgeDataKeys.fixedTargetKey);
		EdgeCursor ec = layouter.edges();
		while (ec.ok()) {
			Edge edge = ec.edge();
			EdgePath path = layouter.edgePathOf(edge);
			IntersectionCalculator calc = null;
			if (sourceCalcs != null && !isFixedEdge(fixedSources, edge)) {
				calc = (IntersectionCalculator) sourceCalcs.get(edge);
			}
			if (calc != null) {
				Node node = edge.source();
				Point oldEndPoint;
				// The reference is the first bend, or the opposite end point when the path has no
				// bends, so the ray follows the segment that reaches the source.
				if (path.size() > 0) {
					oldEndPoint = path.get(0);
					if (fast) {
						oldEndPoint = layouter.getTargetPoint(edge);
					}
				} else {
					oldEndPoint = layouter.getTargetPoint(edge);
				}
				Point endPoint = layouter.getSourcePoint(edge);
				double x = endPoint.x, y = endPoint.y;
				double dx = x - oldEndPoint.x, dy = y - oldEndPoint.y;
				// Ends closer than 0.001 are skipped to avoid dividing by nearly zero; from a
				// reference (0,0) to an end (3,4), dlen is 5 and the unit direction is (0.6,0.8).
				double dlen = Math.sqrt(dx * dx + dy * dy);
				if (dlen > 0.001) {
					dx /= dlen;
					dy /= dlen;
					Point center = layouter.getNodeCenter(node);
					// The calculator gets the ray origin relative to the node centre and returns a
					// point relative to it, which is why the centre is added back below.
					Point ipoint = calc.calculateIntersection(layouter.nodeBoxOf(node), x - center.x, y - center.y, dx, dy);
					if (ipoint != null) {
						double ix = center.x + ipoint.x;
						double iy = center.y + ipoint.y;
						if (!isNear(ix, iy, x, y)) {
							// This is the cross product of the unit direction and the vector from
							// the reference to the intersection; a value away from zero means the
							// intersection is off the old line.
							double cross = dy * (ix - oldEndPoint.x) - dx * (iy - oldEndPoint.y);
							if (Math.abs(cross) > 0.001) {
								// Appending first grows the path by one, which gives the shift
								// below room to move every bend up one slot.
								path.addPoint(endPoint.x, endPoint.y);
								// shift the bends back by one and put the former end point first
								int i = path.size() - 1;
								while (true) {
									if (i > 0) {
										Point last = path.get(i - 1);
										path.setPoint(i, last.x, last.y);
										i--;
										if (fast) {
											break;
										}
										continue;
									}
									path.setPoint(0, endPoint.x, endPoint.y);
									break;
								}
							}
							// The offset is set even when no bend was needed, because the end
							// still moves to the outline.
							layouter.setSourceOffset(edge, ipoint);
						}
					}
				}
			}
			calc = null;
			if (targetCalcs != null && !isFixedEdge(fixedTargets, edge)) {
				calc = (IntersectionCalculator) targetCalcs.get(edge);
			}
			if (calc != null) {
				Point oldStartPoint;
				if (path.size() > 0) {
					// For the target end the reference is the last bend, the one next to the
					// target.
					oldStartPoint = path.get(path.size() - 1);
					if (fast) {
						oldStartPoint = layouter.getSourcePoint(edge);
					}
				} else {
					oldStartPoint = layouter.getSourcePoint(edge);
				}
				Point startPoint = layouter.getTargetPoint(edge);
				double x = startPoint.x, y = startPoint.y;
				double dx = x - oldStartPoint.x, dy = y - oldStartPoint.y;
				double dlen = Math.sqrt(dx * dx + dy * dy);
				if (dlen > 0.001) {
					dx /= dlen;
					dy /= dlen;
					Node node = edge.target();
					Point center = layouter.getNodeCenter(node);
					Point ipoint = calc.calculateIntersection(layouter.nodeBoxOf(node), x - center.x, y - center.y, dx, dy);
					if (ipoint != null) {
						double ix = center.x + ipoint.x;
						double iy = center.y + ipoint.y;
						if (!isNear(ix, iy, x, y)) {
							double cross = dy * (ix - oldStartPoint.x) - dx * (iy - oldStartPoint.y);
							if (Math.abs(cross) > 0.001) {
								// Appending puts the former end point last, right beside the
								// target, so no shift is needed here.
								path.addPoint(startPoint.x, startPoint.y);
							}
							layouter.setTargetOffset(edge, ipoint);
						}
					}
				}
			}
			ec.next();
			if (fast) {
				break;
			}
		}
	}

	protected boolean isNear(double x1, double y1, double x2, double y2) {
		// Both axes must be within tolerance; with 0.2, (1.0,1.0) and (1.1,1.15) count as near.
		return Math.abs(x1 - x2) < tolerance && Math.abs(y1 - y2) < tolerance;
	}

	boolean isFixedEdge(BoolMap someFixedEdges, Edge edge) {
		// Only a CostValue entry can mark an end as fixed; a missing map or any other value means
		// not fixed.
		if (someFixedEdges != null && someFixedEdges.get(edge) instanceof CostValue) {
			return ((CostValue) someFixedEdges.get(edge)).isFixed();
		} else {
			return false;
		}
	}
}
