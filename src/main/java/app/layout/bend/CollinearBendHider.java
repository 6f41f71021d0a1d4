/*
 * Straightens the paths of the selected edges before a wrapped layouter runs, and puts the dropped
 * points back afterwards. doLayout walks each path and drops each point that lies in line with its
 * neighbours. For each run it records a CollinearSegment holding the edge, the position where the
 * run starts and the offsets. The wrapped layouter then lays out the shorter paths. Finally the
 * recorded points are inserted after the point at each stored position.
 */
package app.layout.bend;

import app.geom.GeomUtil;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A layout stage that removes collinear bends of the selected edges, runs the
 * core layouter and afterwards reinserts the removed bends between the
 * neighboring bends at their stored offsets.
 */
public class CollinearBendHider extends AbstractLayoutStage {

	/** Key of the flags selecting the edges; without it all edges are handled. */
	public static final Object SELECTED_EDGES = "CollinearBendHider#SELECTED_EDGES";

	public CollinearBendHider (LayoutAlgorithm2 layouter) {
		super(layouter);
	}

	/**
	 * Accepts any graph; whether the wrapped layouter can handle it is not checked here.
	 */
	public boolean canLayout (AbstractGraphLayouter layouter) {
		return true;
	}

	public void doLayout (AbstractGraphLayouter layouter) {
		List removable = new ArrayList();
		BoolMap which = layouter.getEdgeFlags(SELECTED_EDGES);

		for (EdgeCursor ee = layouter.getEdges(); ee.ok(); ee.next()) {
			Edge edge = ee.edge();
			if (which == null || which.getBool(edge)) {
				NodeList bends = layouter.getEdgeFullList(edge);
				// Each handled edge needs at least two points in its full list, because the first
				// two are read without a null check.
				ClusterId bend = bends.firstCell();

				int nb = 1;
				Point prev = (Point) bend.getInfo();
				Point cur = (Point) bend.succ().getInfo();
				int n = bends.size();
				CollinearSegment linm = new CollinearSegment(edge, nb);
				bend = bend.succ().succ();
				// prev is the last kept point and cur the point that may be dropped; nb counts
				// positions in the path as it was before any removal, and a new run starts at cur
				// with position nb + 1.
				while (bend != null) {
					Point next = (Point) bend.getInfo();
					if (GeomUtil.isCollinear(prev, next, cur)) {
						linm.offsets.add(new Double(prev.distanceTo(cur)));
						bends.removeCell(bend.pred());
					} else {
						addSegment(prev, cur, linm, removable);
						linm = new CollinearSegment(edge, nb + 1);
						prev = cur;
					}
					cur = next;
					bend = bend.succ();
					nb++;
				}
				if (!linm.offsets.isEmpty())
					addSegment(prev, cur, linm, removable);

				if (bends.size() < n) {
					layouter.setEdgeFullList(edge, bends);
				}
			}
		}

		// The wrapped layouter works on the shortened paths; the removed points come back only in
		// the loop below.
		getLayouter().doLayout(layouter);

		for (Iterator i = removable.iterator(); i.hasNext();) {
			CollinearSegment info = (CollinearSegment) i.next();
			NodeList bends = layouter.getEdgeFullList(info.edge);
			Point base = (Point) bends.first();
			ClusterId bend = bends.firstCell();

			// Steps info.bends cells forward, so base ends on the cell at that 1-based position
			// and bend on the cell after it; for example, bends = 1 gives the first and second
			// points.
			for (int s = info.bends; s > 0 && bend != null; s--, bend = bend.succ()) {
				if (s == 1) {
					base = (Point) bend.getInfo();
				}
			}

			// If the laid-out path is too short to reach that position, the points of this run are
			// not put back.
			if (bend != null) {
				Point next = (Point) bend.getInfo();
				for (Iterator j = info.offsets.iterator(); j.hasNext();) {
					double ofs = ((Double) j.next()).doubleValue();
					bends.insertBefore(new Point(
						base.x + ofs * (next.x - base.x),
						base.y + ofs * (next.y - base.y)
					), bend);
				}
				layouter.setEdgeFullList(info.edge, bends);
			}
		}
	}

	private void addSegment (Point prev, Point cur, CollinearSegment info, List removable) {
		if (info.hasSegment())
			return;

		info.setSegment(prev, cur);
		removable.add(info);
	}

}
