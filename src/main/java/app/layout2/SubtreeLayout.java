/*
 * Wraps a delegate strategy. layoutNode has the delegate lay out a node, then measures a rectangle
 * around the children list, writes it into the returned cell, and sizes and places root to match.
 * The measurement adds each child's spacing, optional node and edge label cells, rectangles from
 * the overrides layout, this layout's insets and root's spacing. applyLayout and createRun forward
 * straight to the delegate.
 */
package app.layout2;

import app.layout.AbstractGraphLayouter;
import app.layout.Spacing;
import app.layout.NodeBox;
import app.layout.LayoutKeys;
import app.layout.Cell;

import app.geom.Point;
import app.geom.Rect;
import app.geom.Insets;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.NodeCursor;

import java.util.HashSet;
import java.util.Set;

class SubtreeLayout implements LayoutStrategy {
  private LayoutStrategy delegate;

  /** The root of this layout, not the container */
  private Node root;

  /**
   * Nodes whose boxes make up the measured bounds; an entry equal to root is skipped.
   */
  private NodeList children;
  /**
   * Passed where a BoolMap is expected, it maps nodes to the StyleLookup shapes whose origins give
   * their positions.
   */
  private Callback labelMap;
  /**
   * layoutNode records the laid-out node under root here. For a child with no graph, computeBounds
   * reads from it the node whose shape origin to use.
   */
  private Callback portMap;
  /**
   * May be null. When set, it supplies the whole rectangle for each node it manages and an extra
   * docking offset for edge labels.
   */
  private final GraphLayout overrides;
  private LayoutStrategy baseStrategy;
  /**
   * Never null after construction; it is added on top of root's own spacing.
   */
  private Insets insets;

  /**
   * alignStart adds node label cells to the bounds, and alignEnd adds label cells of edges that
   * lead to other children.
   */
  private boolean alignStart = false;
  private boolean alignEnd = false;

  /**
   * No alignment flags and no overrides.
   */
  public SubtreeLayout (LayoutStrategy delegate, Node root, NodeList children, Callback labelMap, Callback portMap, Insets insets) {
    this(delegate, root, children, labelMap, portMap, insets, false, false, null);
  }

  public SubtreeLayout (LayoutStrategy delegate, Node root, NodeList children, Callback labelMap, Callback portMap, Insets insets, boolean alignStart, boolean alignEnd, GraphLayout layout) {
    this.delegate = delegate;
    this.root = root;
    this.labelMap = labelMap;
    this.children = children;
    this.portMap = portMap;
    this.overrides = layout;

    // A nested SubtreeLayout already holds its own unwrapped base, so a chain of any depth
    // resolves to the first strategy that is not a SubtreeLayout.
    if (delegate instanceof SubtreeLayout) {
      baseStrategy = ((SubtreeLayout) delegate).getBaseStrategy();
    } else {
      baseStrategy = delegate;
    }

    // Null becomes zero insets, so computeBounds can add them without a check.
    if (insets == null) {
      this.insets = new Insets(0, 0, 0, 0);
    } else {
      this.insets = insets;
    }

    this.alignStart = alignStart;
    this.alignEnd = alignEnd;
  }

  public LayoutStrategy getBaseStrategy () {
    return baseStrategy;
  }


  public void applyLayout (Node m, NodeMap positions) {
    delegate.applyLayout(m, positions);
  }

  public StyleLookup layoutNode (BoolMap nodeData, BoolMap edgeData, AbstractGraphLayouter context, Node n, byte direction) {
    // The delegate's cell comes first, because computeBounds reads that cell's origin for the
    // container and the result is written back into it.
    StyleLookup cell = delegate.layoutNode(nodeData, edgeData, context, n, direction);
    Rect r = computeBounds(context, n, cell);

    cell.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());

    // Root gets the measured size and a location relative to the cell origin. Example: bounds at x
    // 50 with a cell origin x of 20 place root at x 30.
    portMap.set(root, n);
    context.setNodeSizeXY(root, r.width, r.height);
    context.setNodeLocationXY(root, r.x - cell.getOriginX(), r.y - cell.getOriginY());

    return cell;
  }

  /**
   * The bounds start inverted, with min at Double.MAX_VALUE and max at -Double.MAX_VALUE, so the
   * first contribution sets them. If children holds no node besides root, x and y stay near
   * Double.MAX_VALUE and the width and height become negative infinity.
   */
  private Rect computeBounds (AbstractGraphLayouter context, Node container, StyleLookup cell) {
    BoolMap nodeCells = context.getData(LayoutKeys.NODE_CELLS),
            edgeCells = context.getData(LayoutKeys.EDGE_CELLS);

    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    // The set gives fast membership tests for the edge-label step, which counts an edge only when
    // its target is one of the children.
    Set layoutNodes = new HashSet(children);

    for (NodeCursor cursor = children.nodes(); cursor.hasCurrent(); cursor.next()) {
      Node current = cursor.node();

      if (current == root) {
        continue;
      }

      Point p = null;

      // For a node outside any graph, the position is the shape origin of the node portMap gives
      // for it, moved by this node's own top-left in context.
      if (current.getGraph() == null) {
        p = Point.add(offsetTowards((Node) portMap.get(current), container, context, cell, labelMap), context.getNodeTopLeft(current));
      } else {
        p = offsetTowards(current, container, context, cell, labelMap);
      }

      // A managed node contributes only the rectangle from overrides, so its spacing and label
      // cells are skipped.
      if (overrides != null && overrides.isManaged(current)) {
        Rect rect = overrides.computeBounds(context, current, container, cell, isAlignStart(), isAlignEnd(), layoutNodes, labelMap);

        minX = Math.min(minX, rect.getX());
        maxX = Math.max(maxX, rect.getX() + rect.getWidth());
        minY = Math.min(minY, rect.getY());
        maxY = Math.max(maxY, rect.getY() + rect.getHeight());

        continue;
      }

      Spacing spacing = Spacing.of(context, current);

      // Example: p.x 100, width 40 and left and right spacing of 5 give an x range of 95 to 145.
      minX = Math.min(minX, p.getX() - spacing.left);
      maxX = Math.max(maxX, p.getX() + context.getWidth(current) + spacing.right);
      minY = Math.min(minY, p.getY() - spacing.top);
      maxY = Math.max(maxY, p.getY() + context.getHeight(current) + spacing.bottom);

      if (isAlignStart() && nodeCells != null) {
        Cell[] aux = (Cell[]) nodeCells.get(current);
        if (aux != null) {
          for (int i = 0; i < aux.length; i++) {
            Cell label = aux[i];
            // Labels with zero or negative width or height are ignored; label bounds are offsets
            // from the node's center.
            if (label.getWidth() > 0 && label.getHeight() > 0) {
              Rect bounds = label.getBox().getBounds();
              NodeBox nodeBox = context.nodeBoxOf(current);

              // Example: p (100,50) with a 40x20 node box docks at (120,60), so a label at
              // (-10,15) of size 20x8 covers x 110 to 130 and y 75 to 83.
              double dock_x = p.getX() + nodeBox.getWidth() * 0.5;
              double dock_y = p.getY() + nodeBox.getHeight() * 0.5;

              minX = Math.min(minX, bounds.getX() + dock_x);
              maxX = Math.max(maxX, bounds.getX() + dock_x + bounds.getWidth());
              minY = Math.min(minY, bounds.getY() + dock_y);
              maxY = Math.max(maxY, bounds.getY() + dock_y + bounds.getHeight());
            }
          }
        }
      }

      if (isAlignEnd() && edgeCells != null) {
        // Only out-edges are read, so each edge label between two children is counted once,
        // through the edge's source.
        for (EdgeCursor e = current.outEdges(); e.hasCurrent(); e.next()) {
          Edge crossingEdge = e.edge();
          if (!layoutNodes.contains(crossingEdge.target())) {
            continue;
          }

          Cell[] route = (Cell[]) edgeCells.get(crossingEdge);
          if (route == null) {
            continue;
          }
          for (int i = 0; i < route.length; i++) {
            Cell label = route[i];

            if (label.getWidth() > 0 && label.getHeight() > 0) {
              Rect bounds = label.getBox().getBounds();
              Point dock = offsetTowards(crossingEdge.target(), container, context, cell, labelMap);
              // Labels dock at the target's shape origin, plus the overrides offset for the target
              // when overrides are present.
              Point where = overrides == null ? Point.ORIGIN : overrides.offsetOf(crossingEdge.target());

              double dock_x = dock.getX() + where.getX();
              double dock_y = dock.getY() + where.getY();

              minX = Math.min(minX, bounds.getX() + dock_x);
              maxX = Math.max(maxX, bounds.getX() + dock_x + bounds.getWidth());
              minY = Math.min(minY, bounds.getY() + dock_y);
              maxY = Math.max(maxY, bounds.getY() + dock_y + bounds.getHeight());
            }
          }
        }
      }
    }

    // This local insets is root's Spacing, separate from the field. The box moves left by both
    // left values, and the width grows by all four horizontal values.
    Spacing insets = Spacing.of(context, root);
    return new Rect(minX - this.insets.left - insets.left, minY - this.insets.top - insets.top,
                   maxX - minX + this.insets.left + this.insets.right + insets.left + insets.right,
                   maxY - minY + this.insets.top + this.insets.bottom + insets.top + insets.bottom);

  }

  Point offsetTowards (Node base, Node container, AbstractGraphLayouter context, StyleLookup cell, BoolMap layout) {
    // Uses the overrides held by this layout.
    return offsetFrom(base, container, context, cell, layout, overrides);
  }

  private static Edge resolveNode (Node current, GraphLayout overrides) {
    return (overrides == null) ? current.firstInEdge() : overrides.representativeEdge(current);
  }

  /**
   * The container itself yields the layout origin. Any other node gets the origin of its own shape,
   * read from map: the shapes of the tree layout are moved together, so the shape of a node below
   * container is where the node is now.
   */
  static Point offsetFrom (Node current, Node container, AbstractGraphLayouter context, StyleLookup layout, BoolMap map, GraphLayout overrides) {
    if (current == container) {
      return new Point(layout.getOriginX(), layout.getOriginY());
    }

    // The entry for current must be a StyleLookup; any other type throws ClassCastException in
    // getNodeLayout.
    StyleLookup shape = getNodeLayout(current, map);
    return new Point(shape.getOriginX(), shape.getOriginY());
  }

  private static StyleLookup getNodeLayout (Node node, BoolMap layout) {
    return (StyleLookup) layout.get(node);
  }

  public LayoutRun createRun (LayoutContext2 context, AbstractGraphLayouter graph, Node parent) {
    // Runs are not wrapped, so the delegate alone decides how a run behaves.
    return delegate.createRun(context, graph, parent);
  }

  public boolean isAlignStart () {
    return alignStart;
  }

  public void setAlignStart (boolean alignStart) {
    // A new value takes effect on the next layoutNode call.
    this.alignStart = alignStart;
  }

  public boolean isAlignEnd () {
    return alignEnd;
  }

  public void setAlignEnd (boolean alignEnd) {
    this.alignEnd = alignEnd;
  }
}
