package app.layout2;

import app.geom.Bounds;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Node placer for blocks of a tree: the nodes below a root that use container layouts of the same
 * group key form a block, recorded level by level (see {@link SubtreeRouteBuilder}) under the
 * block root's settings. Each node's children are put side by side, the spacing apart, and the
 * node is aligned to them by the settings of its block.
 */
public class ContainerLayout extends AbstractSubtreePlacer {
  /** Node data key of the {@link LayoutRecord} (level) of each node of a block. */
  static final Object RECORDS_KEY = "app.layout2.ContainerLayout.RECORDS_KEY";

  /** A parent centred over its first child. */
  public static final ContainerLayout FIRST_CHILD = new ContainerLayout("firstChild", new ChildAlignment());
  /** A parent to the right of its children. */
  public static final ContainerLayout RIGHT = new ContainerLayout("right", new RightAligner());

  final AlignmentBase settings;
  private final Object groupKey;
  private LayoutContext2 context;
  private AbstractGraphLayouter graph;

  ContainerLayout(Object groupKey, AlignmentBase settings) {
    this.groupKey = groupKey;
    this.settings = settings;
  }

  Object getGroupKey() {
    return groupKey;
  }

  protected byte getAlignment(Node child) {
    return DIRECTION_NONE;
  }

  /** A block root records its block; a node recorded in a block of its group key needs no run. */
  public LayoutRun createRun(LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node node) {
    this.context = layoutContext;
    BoolMap records = graph.getData(RECORDS_KEY);
    return records != null && records.get(node) != null && groupKey.equals(((LayoutRecord) records.get(node)).getGroupKey())
        ? null : new SubtreeRouteBuilder(this, layoutContext, graph, node);
  }

  public StyleLookup layoutNode(BoolMap nodeShapes, BoolMap subtreeShapes, AbstractGraphLayouter graph, Node node, byte direction) {
    this.graph = graph;
    return super.layoutNode(nodeShapes, subtreeShapes, graph, node, direction);
  }

  protected StyleLookup centerOverChildren(Node node, byte direction) {
    StyleLookup own = getNodeShape(node);
    if (node.outDegree() == 0) {
      return own;
    }
    List boxes = new ArrayList();
    Bounds right = null;
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      StyleLookup child = getSubtreeShape(e.target());
      if (right == null) {
        right = child.getBorderLine(1);
      } else {
        child.move(context.getSpacing() - right.distanceTo(child.getBorderLine(3)), 0);
        right.mergeWith(child.getBorderLine(1));
      }
      boxes.add(child);
    }
    Rectangle2D bounds = AlignmentBase.boundsOf(boxes);
    // the aligners read the node boxes of the graph: they get the shapes' places for now
    own.apply(graph);
    for (Object child : boxes) {
      ((StyleLookup) child).apply(graph);
    }
    LayoutContext cx = ((LayoutRecord) graph.getData(RECORDS_KEY).get(node)).contextOf(node);
    cx.getSettings().alignChildren(cx, boxes, bounds, context.getSpacing());
    for (Object child : boxes) {
      own.connect((StyleLookup) child);
    }
    return own;
  }
}
