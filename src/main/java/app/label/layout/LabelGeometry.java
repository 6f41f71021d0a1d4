package app.label.layout;

import app.geom.Interval;
import app.geom.OrientedBox;
import app.geom.Rect;
import app.geom.SegmentCursor;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgeLabelSpec;
import app.layout.LabelModelProvider;
import app.layout.LayoutNode;
import app.layout.WeightFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The generic labeller: gives the labels of a layout graph one of the candidate boxes of their
 * models each.
 * <p>
 * Every label of the graph becomes an element. The labels to place get the candidates of their
 * models; every other label is fixed (selected): its one candidate is its current placement and
 * it is taken first. The candidates are the nodes of a conflict graph, with an edge between two
 * candidates of different labels whose boxes overlap. They are taken in priority order (fixed
 * first, then the labels with one candidate, then by weight; with overlap removal on, candidates
 * that cover a node or an edge after all free ones), each as long as it overlaps no candidate taken
 * before. A label whose candidates all overlap taken ones gets the one that overlaps them least.
 * The chosen candidate's model parameter is written back to the label, with the box its model
 * gives for it.
 * </p>
 */
public class LabelGeometry {
  /** Taken off the weight of a candidate per kind of element (nodes, edges) it covers. */
  private static final double COVER_PENALTY = 3;

  private final AbstractGraphLayouter layouter;
  private final WeightFunction weights;
  private final boolean removeNodeOverlaps;
  private final boolean removeEdgeOverlaps;

  public LabelGeometry(AbstractGraphLayouter layouter, WeightFunction weights, boolean removeNodeOverlaps,
      boolean removeEdgeOverlaps) {
    this.layouter = layouter;
    this.weights = weights;
    this.removeNodeOverlaps = removeNodeOverlaps;
    this.removeEdgeOverlaps = removeEdgeOverlaps;
  }

  /**
   * Places the given node labels ({@link LabelModelProvider}s) and edge labels
   * ({@link EdgeLabelSpec}s) of the graph; its other labels stay as they are.
   */
  public void place(Collection nodeLabels, Collection edgeLabels) {
    Set free = new HashSet(nodeLabels);
    free.addAll(edgeLabels);
    LabelContext context = new LabelContext();
    LabelRegistry registry = new LabelRegistry(context);
    int index = 0;
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      LabelModelProvider[] labels = layouter.getNodeEdges(nc.node());
      for (int i = 0; i < labels.length; i++) {
        ModelLabel element = new ModelLabel(index++, labels[i]);
        element.setSelected(!free.contains(labels[i]));
        if (!element.isSelected()) {
          labels[i].setData(nodeBox(labels[i], valueOf(element)));
        }
        element.setLabels(LabelPlacer.buildLabels(layouter, nc.node(), labels[i], null, element.isSelected()));
        registry.addElement(element);
      }
    }
    for (EdgeCursor ec = layouter.edges(); ec.ok(); ec.next()) {
      EdgeLabelSpec[] labels = layouter.getEdgeNodes(ec.edge());
      for (int i = 0; i < labels.length; i++) {
        PositionedLabel element = new PositionedLabel(index++, labels[i]);
        element.setSelected(!free.contains(labels[i]));
        if (!element.isSelected()) {
          // models that offer the current box as candidate get it at the current path
          labels[i].setData(edgeBox(labels[i], valueOf(element)));
        }
        element.layout(layouter);
        registry.addElement(element);
      }
    }
    LabelElement[] elements = registry.getElements();

    // the conflict graph: a node per candidate, an edge per overlap between different labels
    List candidates = new ArrayList();
    List boxes = new ArrayList();
    for (int i = 0; i < elements.length; i++) {
      for (Cursor c = elements[i].getLabels().cursor(); c.ok(); c.next()) {
        LayoutNode candidate = (LayoutNode) c.current();
        context.candidateNodes.put(candidate, context.graph.createNode());
        candidates.add(candidate);
        boxes.add(sourceOf(elements[i], candidate.getParameter()).resolve());
      }
    }
    registry.assignElementIndices();

    Node[] nodes = context.graph.getNodeArray();
    NodeMap elementIndex = context.elementIndexMap;
    for (int i = 0; i < nodes.length; i++) {
      for (int j = i + 1; j < nodes.length; j++) {
        if (elementIndex.getInt(nodes[i]) != elementIndex.getInt(nodes[j])
            && Rect.intersects((Rect) boxes.get(i), (Rect) boxes.get(j))) {
          context.graph.createEdge(nodes[i], nodes[j]);
        }
      }
    }

    // the priorities: the weights, less the penalties for covering nodes and edges
    NodeMap priority = context.graph.createNodeMap();
    List nodeBounds = nodeBounds();
    List segments = segments();
    for (int i = 0; i < nodes.length; i++) {
      Rect box = (Rect) boxes.get(i);
      double weight = weights.weight((LayoutNode) candidates.get(i));
      if (elements[elementIndex.getInt(nodes[i])].getLabels().size() == 1) {
        // a label with one candidate has no choice: it goes before the labels that have one
        weight = Double.MAX_VALUE;
      } else {
        if (removeNodeOverlaps && coversNode(box, nodeBounds)) {
          weight -= COVER_PENALTY;
        }
        if (removeEdgeOverlaps && coversEdge(box, segments)) {
          weight -= COVER_PENALTY;
        }
      }
      priority.setDouble(nodes[i], weight);
    }
    Node[] order = context.graph.getNodeArray();
    Arrays.sort(order, new PriorityComparator(elements, elementIndex, priority));

    // each label takes its first candidate that overlaps none taken before
    Node[] chosen = new Node[elements.length];
    boolean[] taken = new boolean[nodes.length];
    for (int i = 0; i < order.length; i++) {
      int e = elementIndex.getInt(order[i]);
      if (chosen[e] == null && (elements[e].isSelected() || overlap(order[i], taken, boxes) == 0)) {
        chosen[e] = order[i];
        taken[order[i].index()] = true;
      }
    }
    // labels left over take their candidate that overlaps those taken least, the first in priority
    // order on ties
    List[] byElement = new List[elements.length];
    for (int i = 0; i < order.length; i++) {
      int e = elementIndex.getInt(order[i]);
      if (byElement[e] == null) {
        byElement[e] = new ArrayList();
      }
      byElement[e].add(order[i]);
    }
    for (int i = 0; i < order.length; i++) {
      int e = elementIndex.getInt(order[i]);
      if (chosen[e] == null) {
        Node best = null;
        double least = Double.POSITIVE_INFINITY;
        for (int k = 0; k < byElement[e].size(); k++) {
          Node v = (Node) byElement[e].get(k);
          double n = overlap(v, taken, boxes);
          if (n < least) {
            least = n;
            best = v;
          }
        }
        chosen[e] = best;
        taken[best.index()] = true;
      }
    }

    // the labels placed take the chosen parameter and the box their model gives for it
    for (int e = 0; e < elements.length; e++) {
      if (chosen[e] != null && !elements[e].isSelected()) {
        Object parameter = ((LayoutNode) candidates.get(chosen[e].index())).getParameter();
        if (elements[e] instanceof ModelLabel) {
          LabelModelProvider label = ((ModelLabel) elements[e]).model;
          label.setModelValue(parameter);
          label.setData(nodeBox(label, parameter));
        } else {
          EdgeLabelSpec label = ((PositionedLabel) elements[e]).label;
          label.setModelValue(parameter);
          label.setData(edgeBox(label, parameter));
        }
      }
    }
  }

  /** The area the candidate shares with the taken candidates. */
  private static double overlap(Node v, boolean[] taken, List boxes) {
    Rect box = (Rect) boxes.get(v.index());
    double area = 0;
    for (NodeCursor nc = v.neighbors(); nc.ok(); nc.next()) {
      if (taken[nc.node().index()]) {
        Rect other = (Rect) boxes.get(nc.node().index());
        area += (Math.min(box.x + box.width, other.x + other.width) - Math.max(box.x, other.x))
            * (Math.min(box.y + box.height, other.y + other.height) - Math.max(box.y, other.y));
      }
    }
    return area;
  }

  /** The label's model value, or its model's default when it has none. */
  private static Object valueOf(LabelElement element) {
    if (element instanceof ModelLabel) {
      LabelModelProvider label = ((ModelLabel) element).model;
      return label.getModelValue() != null ? label.getModelValue() : label.getModelParameter().getDefaultParameter();
    }
    EdgeLabelSpec label = ((PositionedLabel) element).label;
    return label.getModelValue() != null ? label.getModelValue() : label.getStyle().getDefaultParameter();
  }

  private LabelSource sourceOf(LabelElement element, Object parameter) {
    if (element instanceof ModelLabel) {
      return new LabelSource(this, ((ModelLabel) element).model, parameter, LabelSource.KIND_MODEL, element.isSelected());
    }
    return new LabelSource(this, ((PositionedLabel) element).label, parameter, LabelSource.KIND_BINDING,
        element.isSelected());
  }

  /** The box the label's model gives for the parameter at the label's node. */
  private OrientedBox nodeBox(LabelModelProvider label, Object parameter) {
    return label.getModelParameter().getLabelPlacement(label.getCell().getSize(),
        layouter.nodeBoxOf(layouter.getEdgeSource(label)), parameter);
  }

  /** The box the label's model gives for the parameter along the label's edge. */
  private OrientedBox edgeBox(EdgeLabelSpec label, Object parameter) {
    Edge edge = layouter.getPathOwner(label);
    return label.getStyle().getLabelPlacement(label.getCell().getSize(), layouter.edgePathOf(edge),
        layouter.nodeBoxOf(edge.source()), layouter.nodeBoxOf(edge.target()), parameter);
  }

  private List nodeBounds() {
    List bounds = new ArrayList();
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      bounds.add(new LabelSource(this, nc.node(), null, LabelSource.KIND_PLAIN, false).resolve());
    }
    return bounds;
  }

  private List segments() {
    List segments = new ArrayList();
    for (EdgeCursor ec = layouter.edges(); ec.ok(); ec.next()) {
      for (SegmentCursor sc = layouter.getEdgeFullPath(ec.edge()).segments(); sc.ok(); sc.next()) {
        segments.add(sc.segment());
      }
    }
    return segments;
  }

  private static boolean coversNode(Rect box, List nodeBounds) {
    for (int i = 0; i < nodeBounds.size(); i++) {
      if (Rect.intersects(box, (Rect) nodeBounds.get(i))) {
        return true;
      }
    }
    return false;
  }

  private static boolean coversEdge(Rect box, List segments) {
    for (int i = 0; i < segments.size(); i++) {
      if (((Interval) segments.get(i)).overlaps(box)) {
        return true;
      }
    }
    return false;
  }

  static Rect nodeBounds(LabelGeometry geometry, LabelModelProvider label, Object parameter) {
    return geometry.nodeBox(label, parameter).getBounds();
  }

  static Rect edgeBounds(LabelGeometry geometry, EdgeLabelSpec label, Object parameter) {
    return geometry.edgeBox(label, parameter).getBounds();
  }

  static AbstractGraphLayouter layouter(LabelGeometry geometry) {
    return geometry.layouter;
  }
}
