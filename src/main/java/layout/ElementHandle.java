package layout;

import app.layout.EdgeLabelSpec;
import app.layout.LabelModelProvider;
import app.layout.NodeBox;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.geom.LayoutElement;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.Rect;
import app.geom.ShapeCursor;
import app.geom.ShapeInfo;

/** handles translation of special partial elements */
class ElementHandle implements LayoutElement {
  // one element type marker used
  static final byte KIND_NODE       = 0;
  /**
   * Kinds other than edge, edge label and node label fall through to the node-box branch of
   * getBounds.
   */
  static final byte KIND_EDGE       = 1;
  static final byte KIND_NODE_LABEL = 2;
  static final byte KIND_EDGE_LABEL = 3;
  // currently managed layouter
  private final LayoutHost host;

  // the element itself
  Object owner;

  // the element's context
  Object target;

  // the type of the owner
  byte kind;

  /** Creates a new instance of ElementHandle */
  ElementHandle(final LayoutHost host, Object theElement, Object elementContext, byte elementType) {
    this.host = host;
    this.owner = theElement;
    this.target = elementContext;
    this.kind = elementType;
  }


  /** returns <code>true</code> if this element represents a label. */
  public boolean isLabel() {
    return (kind == KIND_NODE_LABEL) || (kind == KIND_EDGE_LABEL);
  }

  /** translate this element by the given <code>offset</code> */
  public void translate(double translateX, double translateY) {
    // Only nodes and edges move here; label kinds are left unchanged.
    boolean abort = LayoutSupport.breakLoops;

    if(kind == KIND_EDGE) {
      // get bend path
      ShapeInfo bendPath = LayoutHost.layouterOf(host).getEdgeBendList((Edge)owner);
      NodeList nodeList = new NodeList();
      // The bend list is rebuilt with every point shifted, then written back whole.
      for(PointCursor pi = bendPath.points(); pi.valid(); pi.next()) {
        Point point = pi.current();
        point = new Point(point.x + translateX, point.y + translateY);
        nodeList.add(point);
        if(abort) break;
      }
      LayoutHost.layouterOf(host).setInnerBends((Edge)owner, nodeList);
    }
    if(kind == KIND_NODE) {
      // Nodes move by their top-left corner.
      Point point = LayoutHost.layouterOf(host).getNodeTopLeft((Node)owner);
      point = new Point(point.x + translateX, point.y + translateY);
      LayoutHost.layouterOf(host).setNodeLocation((Node)owner, point);
    }
  }

  /** Returns the bounds of this element. */
  public Rect getBounds() {
    boolean abort = LayoutSupport.breakLoops;

    if(kind == KIND_EDGE) {
      // get path's edge bends
      double miX = Double.MAX_VALUE, miY = Double.MAX_VALUE, maX = -Double.MAX_VALUE, maY = -Double.MAX_VALUE;
      // Bounds use the full path, not only the bends. A single-point path yields zero width and
      // height.
      ShapeInfo bendPath = LayoutHost.layouterOf(host).getEdgeFullPath((Edge)owner);
      for (PointCursor pi = bendPath.points(); pi.valid(); pi.next()) {
          Point point = pi.current();
          miX = Math.min(miX, point.x);
          miY = Math.min(miY, point.y);
          maX = Math.max(maX, point.x);
          maY = Math.max(maY, point.y);
          if(abort) break;
      }
      return new Rect(miX, miY, maX-miX, maY-miY);
    }
    if(kind == KIND_EDGE_LABEL) {
      // get the labeled edge
      Edge edge = (Edge)target;

      // get bounds of edge label
      EdgeLabelSpec edgeLabel = (EdgeLabelSpec)owner;
      // Label bounds are recomputed from the label model on every call, using the current edge
      // path and end node boxes.
      return edgeLabel.getModelParameter().computeLayout(
        edgeLabel.getLabelBox(),
        LayoutHost.layouterOf(host).edgePathOf(edge),
        LayoutHost.layouterOf(host).nodeBoxOf(edge.getSource()), LayoutHost.layouterOf(host).nodeBoxOf(edge.getTarget()),
        edgeLabel.getModelValue()
      ).getBounds();
    }
    if(kind == KIND_NODE_LABEL) {
      // get the labeled node
      Node node = (Node)target;
      // get the node label
      LabelModelProvider lm = (LabelModelProvider)owner;
      // resolve model specific placement function call
      return lm.getModelParameter().computeLayout(
        lm.getLabelBox(),
        LayoutHost.layouterOf(host).nodeBoxOf(node), lm.getModelValue()
      ).getBounds();
    }
    else {
      // get node's translated bbox
      NodeBox nodeBox = LayoutHost.layouterOf(host).nodeBoxOf(owner);
      return new Rect(nodeBox.getX(),nodeBox.getY(), nodeBox.getWidth(), nodeBox.getHeight());
    }
  }

  /**
   * Returns <code>true</code> if this element intersects the given rectangle.
   */
  public boolean intersects(Rect r) {
    boolean abort = LayoutSupport.breakLoops;

    // Edges are tested segment by segment, so a rectangle inside the bounding box of a bent edge
    // but off its segments does not count. Other kinds use their bounds.
    if(kind == KIND_EDGE) {
      ShapeInfo bendPath = LayoutHost.layouterOf(host).getEdgeFullPath((Edge)owner);
      for (ShapeCursor si = bendPath.shapes(); si.valid(); si.next()) {
          boolean value = si.current().intersects(r);
          if(abort) return value;
          if(value) return true;
          if(abort) break;
      }
      return false;
    }
    else {
      return Rect.intersect(r, getBounds());
    }
  }
}
