package app.layout3;

import app.layout2.AbstractSubtreePlacer;
import app.layout2.StyleLookup;
import app.graph.Edge;
import app.graph.Node;
import app.geom.Bounds;

import java.awt.geom.Rectangle2D;

/**
 * Lays out a node's children side by side, spacing apart, and centers the node over their middle,
 * or puts it between its first and last child by an alignment (0 over the first, 1 over the last).
 */
public class ParentCenteringLayout extends AbstractSubtreePlacer
{
  private final double spacing;
  private final double alignment;


  public ParentCenteringLayout(final double spacing) {
    this(spacing, 0.5);
  }

  public ParentCenteringLayout(final double spacing, final double alignment) {
    this.spacing = spacing;
    this.alignment = alignment;
  }

  @Override
  protected byte getAlignment(Node v) {
    return -2;
  }

  // places the children side by side and centers the cluster over the middle child (or the middle pair)
  protected StyleLookup centerOverChildren(final Node cluster, final byte type) {

    // A leaf returns its own shape unchanged and is not moved.
    if (cluster.outDegree() == 0) {
      return getNodeShape(cluster);
    }

    StyleLookup d = null;

    final StyleLookup cluster_CL = getNodeShape(cluster);

    Rectangle2D clusterBounds = cluster_CL.getBounds();

    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;

    Bounds bottomSpacing = null, topSpacing;
    double dx = 0.0;

    int cluster_childIndex = 0;

    for (Edge ec = cluster.firstOutEdge(); ec != null; ec = ec.nextOutEdge(), cluster_childIndex++) {

      final StyleLookup child = getSubtreeShape(ec.target());
      child.setAnchors(child.getAnchorX(), child.getAnchorY(), child.getAnchorX(), 0.0d);

      if (bottomSpacing == null) {
        bottomSpacing = child.getBorderLine(1);
      } else {
        topSpacing = child.getBorderLine(3);
        // Each later child is shifted so its gap to the merged outline of all earlier children
        // equals spacing. That outline then grows to include it.
        child.move(spacing - bottomSpacing.distanceTo(topSpacing), 0.0d);
        bottomSpacing.mergeWith(child.getBorderLine(1));
      }

      minX = Math.min(minX, child.getAnchorX());
      maxX = Math.max(maxX, child.getAnchorX());

      if (d == null) {
        d = child;
      } else {
        d.connect(child);
      }

      boolean evenItems = cluster.outDegree() % 2 == 0;
      // Index of the middle child, or of the left one of the middle pair. Example: 5 children give
      // 2; 4 children give 1, and dx becomes the mean of the anchors of children 1 and 2.
      int centerIndex = cluster.outDegree() % 2 == 1 ? (cluster.outDegree() - 1) / 2 : cluster.outDegree() / 2 - 1;

      if (evenItems) {
        if (cluster_childIndex == centerIndex) {
          dx = child.getAnchorX();
        }

        if (cluster_childIndex == centerIndex + 1) {
          // This works because index centerIndex is visited just before, so dx still holds that
          // child's anchor.
          dx = 0.5d * (dx + child.getAnchorX());
        }
      } else if (cluster_childIndex == centerIndex) {
        dx = child.getAnchorX();
      }
    }

    if (alignment != 0.5) {
      dx = minX + alignment * (maxX - minX);
    }

    // The cluster's original bounds center is moved onto dx.
    cluster_CL.move(dx - clusterBounds.getCenterX(), 0.0d);

    // connect children of a cluster
    cluster_CL.connect(d);
    return cluster_CL;
  }
}
