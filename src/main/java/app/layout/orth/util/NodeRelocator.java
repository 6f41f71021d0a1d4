/*
 * Places a box for each node of the layout graph, centred on the node's centre and sized by
 * extentOf, then copies a node's bounds into its BOUNDS_KEY attribute when finishNode is called
 * for it.
 */
package app.layout.orth.util;

import app.geom.NodeExtent;
import app.geom.Point;
import app.geom.Rect;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;

class NodeRelocator extends BaseStage {

	@Override
	public void apply(LayoutContext ctx, SegmentSorter stats) {
		super.apply(ctx, stats);
		AbstractGraphLayouter graph = ctx.getLayouter();
		NodeCursor nc = graph.nodes();

		while(nc.valid()) {
			app.graph.Node v = nc.current();
			NodeExtent size = this.extentOf(graph, v);
			Point center = graph.getNodeCenter(v);
			// Centre (50,20) with size 30x10 gives the box (35,15,30,10).
			double halfW = size.width * 0.5D;
			double halfH = size.height * 0.5D;
			double nx = center.getX() - halfW;
			double ny = center.getY() - halfH;
			this.getBoxes().put(new Rect(nx, ny, size.width, size.height), v);
			nc.next();
		}
	}

	@Override
	public void finishNode(Node v) {
		v.putAttribute(NodeKeys.BOUNDS_KEY, this.getBoxes().boundsOf(v));
	}

	/**
	 * Overridable source of each node's box size; by default the graph's own node size.
	 */
	protected NodeExtent extentOf(AbstractGraphLayouter graph, app.graph.Node v) {
		return graph.getNodeSize(v);
	}
}
