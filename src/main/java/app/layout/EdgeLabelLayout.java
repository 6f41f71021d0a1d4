/*
 * Wraps a core layout algorithm so labels keep their places relative to their owners while nodes
 * move. First it records boxes, each kept relative to a node center, when enabled and not already
 * in the graph data: edge label boxes against the source node, node label boxes against their own
 * node. Next the core layout runs. Then each recorded box is moved back around its owner's new
 * position, and the label's model computes a matching parameter for it. Finally the results are
 * handed to the graph and their data keys removed. edgeLabelResults and nodeLabelResults carry
 * state between these steps and are reset to null at the end.
 */
package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayList;

public class EdgeLabelLayout implements LayoutAlgorithm
  {
    private LayoutAlgorithm2 layout;
    private BoolMap nodeLabelMap;
    /**
     * Edge label cells created by placeLabels in the current run. It is non-null only between
     * placeLabels and applyLabelResults, and it tells applyLabelResults that this run created the
     * EDGE_LABELS data.
     */
    private EdgeSink edgeLabelResults;
    private BoolMap ignoredElements;
    /**
     * Node label cells created by placeLabels in the current run. Like edgeLabelResults, it marks
     * NODE_LABELS data that this run must apply and remove.
     */
    private Callback nodeLabelResults;
    private boolean nodeLabelsEnabled = false;
    private boolean autoPlaceNodes = true;
    private boolean honorNodeLabels = false;
    private boolean avoidOverlaps = false;
    private boolean placeNodeLabels = true;
    private boolean placeEdgeLabels = false;
    /**
     * Read only in placeLabels for node labels: it turns each computed node label box upright
     * before the box is stored.
     */
    private boolean rotateLabels = false;
    /**
     * Read only in placeLabels for edge labels: it sets the box direction to (0, -1) while keeping
     * its center.
     */
    private boolean flipLabels = true;
    /**
     * When set, placeEdgeLabel normalizes the stored box angle before restoring the box. Node
     * labels do not get this step.
     */
    private boolean keepOrientation = true;
    public void setLayout(LayoutAlgorithm2 layout)
      {
        this.layout=layout;
      }
    public LayoutAlgorithm2 getLayout()
      {
        return this.layout;
      }
    /**
     * Alias of setLayout, kept alongside it.
     */
    public void setLayouter(LayoutAlgorithm2 layouter)
      {
        setLayout(layouter);
      }
    public LayoutAlgorithm2 getLayouter()
      {
        return getLayout();
      }
    /**
     * Does nothing when no core layout is set. The order matters: boxes are recorded before the
     * core layout moves nodes and restored after it. Applying comes last because applyLabelResults
     * removes the data that placeOwnedLabels reads.
     */
    public void doLayout(final AbstractGraphLayouter graph)
      {
        if (layout!=null) {

          // Recording runs when either switch is on. placeLabels then checks edge labels and node
          // labels separately.
          if (isAutoPlaceNodes()||isNodeLabelsEnabled())
            {
              placeLabels(graph);
            }

          layout.doLayout(graph);

          placeOwnedLabels(graph);

          applyLabelResults(graph);
        }
      }
    public boolean isKeepOrientation()
      {
        return keepOrientation;
      }
    public void setKeepOrientation(boolean b)
      {
        this.keepOrientation=b;
      }
    public boolean isRotateLabels()
      {
        return rotateLabels;
      }
    public void setRotateLabels(boolean b)
      {
        this.rotateLabels=b;
      }
    public boolean isFlipLabels()
      {
        return flipLabels;
      }
    public void setFlipLabels(boolean b)
      {
        this.flipLabels=b;
      }
    public boolean canLayout(AbstractGraphLayouter graph)
      {
        // False when no core layout is set, otherwise whatever the core layout answers.
        return layout!=null?layout.canLayout(graph):false;
      }
    private boolean hasNodeLabelMap()
      {
        return nodeLabelMap!=null;
      }
    private void placeLabels(final AbstractGraphLayouter graph)
      {
        boolean fastPath = AbstractGraphLayouter.fastPath;
        // An existing EDGE_LABELS entry is left as it is. edgeLabelResults then stays null, so
        // applyLabelResults will not apply or remove that entry.
        BoolMap edgelabels=graph.getData(LayoutKeys.EDGE_LABELS);
        BoolMap ignoredElements = graph.getData( LayoutKeys.IGNORED );
        if (edgelabels==null&&isAutoPlaceNodes())
          {
            // The new sink goes into the graph data right away so placeOwnedLabels can find it
            // after the core layout.
            edgeLabelResults = graph.createEdgeSink();
            graph.setData(LayoutKeys.EDGE_LABELS, edgeLabelResults);
            for (EdgeCursor ec = graph.getEdgeCursor();ec.valid();ec.next())
              {
                Edge edge = ec.edge();
                NodeBox source = graph.nodeBoxOf(edge.getSource());
                NodeBox target = graph.nodeBoxOf(edge.getTarget());
                EdgePath path = graph.edgePathOf(edge);
                EdgeLabelSpec[] labels = graph.edgeNodesOf(edge);
                // Cells are added only for labels not marked ignored, so the cell array can be
                // shorter than the label array. placeOwnedLabels relies on this order when it
                // matches cells back to labels.
                ArrayList arrayList = new ArrayList(labels.length);

                for (int i = 0;i<labels.length;i++)
                  {
                    if (ignoredElements==null||!ignoredElements.getBool(labels[i])) {
                      // The model computes the label's current absolute box from its size, the
                      // edge path, both end boxes and its stored parameter.
                      OrientedBox orientedRectangle = labels[i].getModelParameter().computeLayout(
                          labels[i].getCell().getSize(), path, source, target, labels[i].getModelValue());
                      if (flipLabels) {
                        // turn the label upright while keeping its center
                        Point point = orientedRectangle.getCenter();
                        orientedRectangle.setDirection(0,-1);
                        orientedRectangle.setCenter(point);
                      }
                      // stored relative to the center of the source node
                      OrientedBox relative = orientedRectangle.translate(-(source.getX()+(source.getWidth()*.5)),-(source.getY()+(source.getHeight()*.5)));
                      // Example: a source box at (100, 50) sized 40x20 has center (120, 60), so a
                      // label box at (130, 40) is stored at (10, -20).
                      arrayList.add(new Cell(relative, labels[i].getSide()));
                    }
                    if (fastPath) break;
                  }
                // Each visited edge gets an entry. The entry is an empty array when the edge has
                // no labels or all of them are ignored.
                edgeLabelResults.put(edge, arrayList.toArray(new Cell[arrayList.size()]));
                if (fastPath) break;
              }
          }

        BoolMap nodelabels=graph.getData(LayoutKeys.NODE_LABELS);
        // Node labels are recorded only when nodeLabelsEnabled is set; autoPlaceNodes plays no
        // part in this branch.
        if (nodelabels==null&&isNodeLabelsEnabled())
          {
            nodeLabelResults = graph.createNodeSink();
            graph.setData(LayoutKeys.NODE_LABELS,nodeLabelResults);
            for (NodeCursor nc = graph.getNodeCursor();nc.valid();nc.next())
              {
                Node node = nc.node();
                NodeBox nodebox = graph.nodeBoxOf(node);
                LabelModelProvider[] labels = graph.nodeEdgesOf(node);
                ArrayList arrayList = new ArrayList(labels.length);

                for (int i = 0;i< labels.length;i++)
                  {
                    if (ignoredElements==null||!ignoredElements.getBool(labels[i])) {
                      // Node label models take only the label size, the node box and the stored
                      // parameter.
                      OrientedBox orientedRectangle = labels[i].getModelParameter().computeLayout(
                          labels[i].getCell().getSize(), nodebox, labels[i].getModelValue());
                      if (rotateLabels) {
                        // turn the label upright while keeping its center
                        Point point = orientedRectangle.getCenter();
                        orientedRectangle.setDirection(0,-1);
                        orientedRectangle.setCenter(point);
                      }
                      // stored relative to the center of the node
                      arrayList.add(new Cell(orientedRectangle.translate(-(nodebox.getX()+(nodebox.getWidth()*.5)),-(nodebox.getY()+(nodebox.getHeight()*.5)))));
                    }
                    if (fastPath) break;
                  }

                nodeLabelResults.put(node, arrayList.toArray(new Cell[arrayList.size()]));
                if (fastPath) break;
              }
          }
      }
    private void applyLabelResults(final AbstractGraphLayouter graph)
      {
        // Only data this run created is applied and removed. The field is then cleared, so the
        // next run starts without leftover cells.
        if (edgeLabelResults!=null)
          {
            graph.removeData(LayoutKeys.EDGE_LABELS);
            graph.applyEdgeLabels(edgeLabelResults);
            edgeLabelResults=null;
          }
        if (nodeLabelResults!=null)
          {
            graph.removeData(LayoutKeys.NODE_LABELS);
            graph.applyNodeLabels(nodeLabelResults);
            nodeLabelResults=null;
          }
      }
    /**
     * Restores labels after the core layout from the recorded cells: node labels when
     * placeNodeLabels is set, edge labels when placeEdgeLabels is set. Nothing is done when neither
     * map exists, or when both are off.
     */
    private void placeOwnedLabels(final AbstractGraphLayouter graph)
      {
        boolean fastPath = AbstractGraphLayouter.fastPath;
        BoolMap edgelabels=graph.getData(LayoutKeys.EDGE_LABELS);
        BoolMap boolMap = graph.getData(LayoutKeys.NODE_LABELS);
        BoolMap ignoredElements = graph.getData(LayoutKeys.IGNORED);
        // Returns early when neither kind of data exists, or when both placement switches are off.
        if (edgelabels==null&&boolMap==null)
          {
            // no labels given
            return;
          }
        else if (!placeNodeLabels&&!placeEdgeLabels)
          {
            // omit labels
            return;
          }
        for (NodeCursor nodeCursor = graph.getNodeCursor();
             nodeCursor.valid(); nodeCursor.next())
          {
            Node node = nodeCursor.node();
            // node labels
            if (boolMap!=null&&placeNodeLabels)
              {
                Cell[] labelCells = (Cell [])boolMap.get(node);
                LabelModelProvider[] labels =
                        graph.nodeEdgesOf(node);
                // Without ignored labels, cells are matched to labels by index, and only when both
                // arrays have the same length. On a length mismatch, that node's labels are left
                // untouched.
                if (labelCells!=null&&labels!=null)
                  {
                    if (ignoredElements==null)
                      {
                        if (labelCells.length==labels.length)
                          {
                            for (int i = 0;i<labels.length;i++)
                              {
                                placeNodeLabel(graph, node, labels[i], labelCells[i]);
                                if (fastPath) break;
                              }
                          }
                      }
                    else
                      {
                        // With an ignored map, ci advances only for labels that got a cell,
                        // mirroring how placeLabels skipped them. Example: labels [A, B, C] with B
                        // ignored recorded cells [a, c], so A gets a and C gets c.
                        for (int i = 0,ci=0;i<labels.length;i++)
                          {
                            if (!ignoredElements.getBool(labels[i]))
                              {
                                placeNodeLabel(graph, node, labels[i], labelCells[ci++]);
                              }
                            if (fastPath) break;
                          }
                      }
                  }
              }
            // edge labels
            if (edgelabels!=null&&placeEdgeLabels)
              {
                // Edges are reached through each node's own edge chain, starting at getFirstEdge,
                // rather than through a graph edge cursor.
                for (Edge ie = node.getFirstEdge();ie!=null;ie = ie.getNextEdge())
                  {
                    Cell[] labelCells = (Cell [])edgelabels.get(ie);
                    EdgeLabelSpec[] labels = graph.edgeNodesOf(ie);
                    // The same index matching as for node labels applies: equal lengths without an
                    // ignored map, a skipping counter with one.
                    if (labelCells!=null&&labels!=null)
                      {
                        if (ignoredElements==null)
                          {
                            if (labelCells.length==labels.length)
                              {
                                for (int i = 0;i<labels.length;i++)
                                  {
                                    placeEdgeLabel(graph, ie, labels[i], labelCells[i]);
                                    if (fastPath) break;
                                  }
                              }
                          }
                        else
                          {
                            for (int i = 0,ci=0;i<labels.length;i++)
                              {
                                if (!ignoredElements.getBool(labels[i]))
                                  {
                                    placeEdgeLabel(graph, ie, labels[i], labelCells[ci++]);
                                  }
                                if (fastPath) break;
                              }
                          }
                      }
                  }
              }
            if (fastPath) break;
          }
      }
    private void placeEdgeLabel(final AbstractGraphLayouter graph,
                                final Edge edge,
                                final EdgeLabelSpec spec,
                                final Cell cell)
      {
        // Turns a stored cell back into a label parameter. The box is moved from
        // source-center-relative to absolute coordinates, and the model computes a parameter for
        // it. The box the model then lays out from that parameter becomes the label data, so the
        // data and the parameter agree.
        EdgeLabelStrategy strategy = spec.getModelParameter();
        OrientedBox bounds = cell.getBounds();
        if (isKeepOrientation())
          {
            // Applied to the relative box before it is moved back; the later translation does not
            // change its angle.
            BoundsCalculator.normalizeAngle(bounds);
          }
        EdgePath path = graph.edgePathOf(edge);
        NodeBox source = graph.nodeBoxOf(edge.getSource());
        NodeBox target = graph.nodeBoxOf(edge.getTarget());
        // Stored bounds are relative to the source node center; they are moved back to absolute
        // coordinates.
        bounds = bounds.translate(source.getX()+(source.getWidth()*.5),
                                  source.getY()+(source.getHeight()*.5));
        Object polar = strategy.computeValue(bounds, path, source, target);
        OrientedBox layout = strategy.computeLayout(bounds.getSize(),
                                                          path, source, target, polar);
        spec.setModelValue(polar);
        spec.setData(layout);
      }
    private void placeNodeLabel(final AbstractGraphLayouter graph,
                                final Node node,
                                final LabelModelProvider label,
                                final Cell cell)
      {
        // Same steps as placeEdgeLabel, with the node's own center as the origin and no angle
        // normalization.
        NodeLabelStrategy strategy = label.getModelParameter();
        OrientedBox bounds = cell.getBounds();
        NodeBox nodebounds = graph.nodeBoxOf(node);
        // Stored bounds are relative to the node center; they are moved back to absolute
        // coordinates.
        bounds = bounds.translate(nodebounds.getX()+(nodebounds.getWidth()*.5),
                                  nodebounds.getY()+(nodebounds.getHeight()*.5));
        Object vec = strategy.computeValue(bounds, nodebounds);
        OrientedBox layout = strategy.computeLayout(bounds.getSize(),
                                                          nodebounds, vec);
        label.setModelValue(vec);
        label.setData(layout);
      }
    public boolean isAutoPlaceNodes()
      {
        return autoPlaceNodes;
      }
    public void setPlaceNodeLabels(boolean b)
      {
        placeNodeLabels=b;
      }
    public boolean isPlaceNodeLabels()
      {
        return placeNodeLabels;
      }
    public void setAvoidOverlaps(boolean b)
      {
        avoidOverlaps=b;
      }
    public boolean isAvoidOverlaps()
      {
        return avoidOverlaps;
      }
    public boolean isPlaceEdgeLabels()
      {
        return placeEdgeLabels;
      }
    /**
     * Controls whether placeLabels records edge labels. Restoring them afterwards also needs
     * placeEdgeLabels.
     */
    public void setAutoPlaceNodes(boolean b)
      {
        autoPlaceNodes=b;
      }
    public void setPlaceEdgeLabels(boolean b)
      {
        placeEdgeLabels=b;
      }
    public boolean isHonorNodeLabels()
      {
        return honorNodeLabels;
      }
    public void setHonorNodeLabels(boolean b)
      {
        honorNodeLabels=b;
      }
    public boolean isNodeLabelsEnabled()
      {
        return nodeLabelsEnabled;
      }
    public void setNodeLabelsEnabled(boolean b)
      {
        nodeLabelsEnabled = b;
      }
  }
