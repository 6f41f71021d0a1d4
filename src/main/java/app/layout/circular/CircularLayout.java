/*
 * Arranges a graph's nodes on a circle around center. doLayout first fixes the radius (the
 * farthest node center from the center, or fixedRadius), then candidatePositions builds points on
 * the circle at radius + radiusOffset. Each point in turn goes to the node that pickNextNode finds
 * cheapest by placementCost; a node is placed at most once, tracked in a node callback, and
 * appended to nodeOrder. Unless compact, the recorded positions are written, nodeOrder is sorted
 * by angle and the nodes are re-spaced at equal angles. Each loop checks LayoutBase.controlFlag
 * and stops early once it is nonzero.
 */
package app.layout.circular;

import app.graph.Callback;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.geom.GeomUtil;
import app.geom.Point;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.util.TaskResult;

/**
 * Places the nodes on a circle around a center point. Each candidate position on the circle is given the node that is
 * closest to it by a placement cost. Unless the layout is compact, the placed nodes are afterwards sorted by angle and
 * spread evenly over the circle.
 * 
 */
class CircularLayout implements LayoutAlgorithm2
{
  private static final double DEFAULT_RADIUS = 65537.0D;
  private Point center;
  boolean autoRadius;
  boolean compact;
  /**
   * Radius chosen by the last doLayout; nodes are placed at radius + radiusOffset from the center.
   */
  double radius;
  double radiusOffset;
  /**
   * Nodes in the order they were placed, rebuilt by each doLayout and, unless compact, re-sorted
   * by angle.
   */
  private NodeList2 nodeOrder;
  /**
   * Radius used when autoRadius is off, and also when the auto-radius scan is interrupted by
   * LayoutBase.controlFlag.
   */
  private double fixedRadius;
  /**
   * Optional external callback; each node placed by doLayout is also marked true in it.
   */
  private Callback nodeSelector;

  CircularLayout()
  {
    this.center = new Point();
    this.autoRadius = true;
    this.compact = false;
    this.radiusOffset = 0.0D;
  }

  /**
   * Returns the center of that circle where the nodes lie on.
   */
  public Point getCenter()
  {
    return this.center;
  }

  /**
   * Sets the center of that circle where the nodes lie on.
   * 
   * @param center
   *          the center of that circle where the nodes lie on.
   */
  public void setCenter(Point center)
  {
    this.center = center;
  }

  boolean isAutoRadius()
  {
    return this.autoRadius;
  }

  void setAutoRadius(boolean autoRadius)
  {
    this.autoRadius = autoRadius;
  }

  /**
   * Returns the offset between the circular layout line and the nodes postions.
   * 
   * @return the offset between the circular layout line and the nodes postions.
   * @see #isAutoRadius()
   */
  public double getRadiusOffset()
  {
    return this.radiusOffset;
  }

  /**
   * Sets the offset between the circular layout line and the nodes postions.
   * 
   * @param radiusOffset
   *          the offset.
   * @see #getRadiusOffset()
   */
  public void setRadiusOffset(double radiusOffset)
  {
    this.radiusOffset = radiusOffset;
  }

  void setFixedRadius(double fixedRadius)
  {
    this.fixedRadius = fixedRadius;
  }

  public NodeList2 getNodeOrder()
  {
    return this.nodeOrder;
  }

  /**
   * Returns the point at angle 0, then points at angle pi*j/i for odd j below 2i, with i = 1, 2,
   * 4, ... while i < 2 * node count. For 3 nodes that is 0, pi, pi/2, 3pi/2 and the four odd
   * multiples of pi/4, 8 points in all, so unless interrupted there are at least twice as many
   * candidates as nodes.
   */
  private NodeList candidatePositions(AbstractGraphLayouter layouter, double r, double ox, double oy)
  {
    NodeList pos = new NodeList();
    pos.add(pointOnCircle(ox, oy, r, 0, 0));
    Node[] nodes = layouter.getNodes();
    int i = 1;
    // each round halves the angular step, so new positions fall between the earlier ones
    while (i < 2 * nodes.length)
    {
      int j = 1;
      while (j < 2 * i)
      {
        pos.add(pointOnCircle(ox, oy, r, j, i));
        j += 2;
        if (LayoutBase.controlFlag != 0)
          return pos;
      }
      i <<= 1;
    }
    return pos;
  }

  /**
   * Cosine of the angle at (nx, ny) between the directions to (cx, cy) and (ox, oy); if either
   * point coincides with (nx, ny) the division is 0/0 and yields NaN.
   */
  private double cosineBetween(double nx, double ny, double cx, double cy, double ox, double oy)
  {
    double v1x = cx - nx;
    double v1y = cy - ny;
    double v2x = ox - nx;
    double v2y = oy - ny;
    double dot = v1x * v2x + v1y * v2y;
    return dot / (Math.sqrt(v1x * v1x + v1y * v1y) * Math.sqrt(v2x * v2x + v2y * v2y));
  }

  /**
   * Scans every node, placed or not, and returns the one with the lowest placementCost for pos,
   * where the cosine is taken at pos between the node center and the circle center. An empty array
   * gives null; doLayout discards the result if that node is already placed.
   */
  private Node pickNextNode(Point pos, AbstractGraphLayouter layouter, Node[] nodes, Callback selectedCb, double ox, double oy)
  {
    Node min = null;
    double minDist = 1.7976931348623157E+308D;
    int i = 0;
    while (i < nodes.length)
    {
      Node node = nodes[i];
      if (LayoutBase.controlFlag != 0)
        return node;
      double x = layouter.getNodeCenterX(node);
      double y = layouter.getNodeCenterY(node);
      double cosine = cosineBetween(pos.x, pos.y, x, y, ox, oy);
      double dist = placementCost(pos.x, pos.y, x, y, cosine);
      if (dist < minDist)
      {
        minDist = dist;
        min = node;
      }
      i++;
      if (LayoutBase.controlFlag != 0)
        break;
    }
    return min;
  }

  private double nodeDistance(AbstractGraphLayouter layouter, Node node, Point p)
  {
    return p.distanceTo(layouter.getNodeCenterX(node), layouter.getNodeCenterY(node));
  }

  /**
   * The cost is the distance scaled by 1 + (0.04 / cosine)^8, which grows steeply only as the
   * angle nears 90 degrees: cosine 0.5 adds about 1.7e-9, cosine 0.04 doubles the cost, cosine
   * 0.02 multiplies it by 257. The even power makes the sign of the cosine irrelevant.
   */
  double placementCost(double px, double py, double nx, double ny, double cosine)
  {
    double dist = Point.distance(px, py, nx, ny);

    // Checked first because a node sitting exactly on the candidate gets a NaN cosine from
    // cosineBetween; cost 0 makes it win outright.
    if (dist == 0.0D)
    {
      return dist;
    }
    // A perpendicular direction would divide by zero below, so it gets this fixed cost instead.
    if (cosine == 0.0D)
    {
      return 65537.0D;
    }
    if ((cosine == 1.0D) || (cosine == -1.0D))
    {
      return dist;
    }
    int n = 8;
    double b = Math.pow(4.0D / (cosine * 100.0D), n);
    return dist * (1.0D + b);
  }

  /**
   * Point at angle pi*j/aux; j = 0 maps straight to angle 0 so the first candidate, built with aux
   * = 0, does not compute 0/0.
   */
  private Point pointOnCircle(double ox, double oy, double radius, int j, int aux)
  {
    double alpha = j == 0 ? 0.0D : 3.141592653589793D * j / aux;
    double cos = Math.cos(alpha);
    double sin = Math.sin(alpha);
    return new Point(ox + radius * cos, oy + radius * sin);
  }

  public boolean canLayout(AbstractGraphLayouter g)
  {
    return true;
  }

  public double getRadius()
  {
    return this.radius;
  }

  public boolean isCompact()
  {
    return this.compact;
  }

  public void setCompact(boolean compact)
  {
    this.compact = compact;
  }

  public void doLayout(AbstractGraphLayouter layouter)
  {
    double ox = this.center.getX();
    double oy = this.center.getY();
    // The farthest node center sets the radius so the circle reaches every node; fixedRadius takes
    // over if that scan was interrupted.
    if (this.autoRadius)
    {
      this.radius = maxDistanceFrom(layouter, ox, oy);
      if (LayoutBase.controlFlag != 0)
        this.radius = this.fixedRadius;
    }
    else
    {
      this.radius = this.fixedRadius;
    }
    NodeList candidatePos = candidatePositions(layouter, this.radius + this.radiusOffset, ox, oy);
    Callback selcb = layouter.createNodeCallback();
    Callback xyLoc = layouter.createNodeCallback();
    Node[] nodes = layouter.getNodes();
    int i = 0;
    this.nodeOrder = new NodeList2();
    TaskResult task = TaskResult.begin(layouter);
    boolean skipSpread = this.compact;
    for (Cursor c = candidatePos.cursor(); c.valid(); c.next())
    {
      task.finish();
      if (LayoutBase.controlFlag != 0)
      {
        // Interrupted after at least one placement, the spreading is skipped; with nothing placed
        // yet it still runs.
        skipSpread = i != 0;
        break;
      }
      if (i > nodes.length)
        break;
      Point pos = (Point)c.current();
      Node nextNode = pickNextNode(pos, layouter, nodes, selcb, ox, oy);
      // A node may be cheapest for several candidates; only the first of them keeps it and the
      // later ones stay empty.
      if ((nextNode != null) && (!selcb.getBool(nextNode)))
      {
        xyLoc.put(nextNode, pos);
        this.nodeOrder.add(nextNode);
        if (this.nodeSelector != null)
        {
          this.nodeSelector.setBool(nextNode, true);
        }
        i++;
        selcb.setBool(nextNode, true);
      }
    }

    // Positions are written to the layouter first because phi below reads the first sorted node's
    // center back from it.
    if (!skipSpread)
    {
      NodeCursor nodeCursor = layouter.getNodeCursor();
      while (true)
      {
        if (nodeCursor.valid())
        {
          Node node = nodeCursor.current();
          Point pos = (Point)xyLoc.get(node);
          if (LayoutBase.controlFlag != 0)
            break;
          if (pos != null)
          {
            layouter.setNodeCenter(node, pos);
          }
          nodeCursor.next();
          if (LayoutBase.controlFlag == 0)
            continue;
        }
        // Sorted by an AngleComparator over the recorded positions, given the leftmost point of
        // the circle (ox - R, oy).
        this.nodeOrder.sort(new AngleComparator(xyLoc, ox - (this.radius + this.radiusOffset), oy));
        break;
      }
      Node lowest = this.nodeOrder.first();
      NodeCursor nc = this.nodeOrder.nodeCursor();
      double phi = Math.atan2(layouter.getNodeCenterY(lowest) - oy, layouter.getNodeCenterX(lowest) - ox);
      // Equal step in radians over the placed nodes: with 4 of them 360/4 = 90 degrees, so they go
      // to phi, phi + pi/2, phi + pi and phi + 3pi/2.
      double dPhi = GeomUtil.toRadians(360.0D / nc.size());

      // spread the sorted nodes evenly over the circle, starting at the angle of the first one
      for (nc.rewind(); nc.valid(); nc.next())
      {
        double x = ox + Math.cos(phi) * (this.radius + this.radiusOffset);
        double y = oy + Math.sin(phi) * (this.radius + this.radiusOffset);
        layouter.setNodeCenterXY(nc.current(), x, y);
        phi += dPhi;
        if (LayoutBase.controlFlag != 0)
          return;
      }
    }
    // Both callbacks came from createNodeCallback at the start of doLayout and are handed back
    // here.
    layouter.releaseCallback(xyLoc);
    layouter.releaseCallback(selcb);
  }

  @SuppressWarnings("unused")
  private double computeMaxSpan(AbstractGraphLayouter layouter)
  {
    double maxDistance = 0.0D;
    Node[] nodes = layouter.getNodes();
    for (int i = 0; i < nodes.length; i++)
    {
      Point p = layouter.getNodeCenter(nodes[i]);
      for (int j = i + 1; j < nodes.length; j++)
      {
        double span = nodeDistance(layouter, nodes[j], p);
        maxDistance = Math.max(maxDistance, span);
        if (LayoutBase.controlFlag != 0)
          break;
      }
      if (LayoutBase.controlFlag != 0)
        break;
    }
    return maxDistance / 2.0D;
  }

  /**
   * Largest distance of any node center from (x, y); 0 when there are no nodes.
   */
  private double maxDistanceFrom(AbstractGraphLayouter layouter, double x, double y)
  {
    double maxDistance = 0.0D;
    NodeCursor nodeCursor = layouter.getNodeCursor();
    while (nodeCursor.valid())
    {
      Node node = nodeCursor.current();
      maxDistance = Math.max(maxDistance, layouter.getNodeCenter(node).distanceTo(x, y));
      nodeCursor.next();
      if (LayoutBase.controlFlag != 0)
        break;
    }
    return maxDistance;
  }

  public void setNodeSelector(Callback selectionCb)
  {
    this.nodeSelector = selectionCb;
  }
}
