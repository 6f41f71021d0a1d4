/*
 * Wraps another layout phase so that each node with an even number (at least two) of outgoing or
 * incoming edges gets a zero-size dummy node, placed in the neighbouring layer between the two
 * middle neighbours. The dummies are created and linked into the graph and layers before the
 * delegate runs, so the delegate places them like real nodes. They are removed again afterwards.
 * The per-call state (layerNodes, edgeList, layerMap) exists only during layout, so
 * insertDummyNodes and reattachEdges must run inside it, in that order. Distance settings are
 * checked for being non-negative and passed on to the delegate.
 */
package app.layout3;

import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;
import app.util.Pair;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList2;

/**
 * Layout phase wrapper that, before delegating, inserts temporary dummy nodes
 * next to nodes with an even number of outgoing or incoming edges and removes
 * them afterwards.
 */
public class DelegatingLayouter implements LayoutPhase
{
  /**
   * Phase that does the actual placement; every setter forwards to it.
   */
  protected LayoutPhase delegate;

  /**
   * Set by setNodeMap and cleared to null at the end of each layout call.
   */
  protected Callback nodeMap;
  

  /** Inserted dummy nodes paired with their layer. */
  private NodeList2 edgeList;

  /**
   * Per-layout map from each node, real or dummy, to its cell in its layer list; created and
   * disposed inside layout.
   */
  private Callback layerNodes;
  
  
  /**
   * The layer id map passed to layout, which must be a Callback; dummies get their layer index
   * written here.
   */
  private Callback layerMap;
  

  public DelegatingLayouter(final LayoutPhase delegate) {
    this.delegate = delegate;
  }

  
  /**
   * Steps must keep this order: build maps, insert dummies, run the delegate, remove dummies, then
   * dispose the node map that reattachEdges still reads.
   */
  public void layout(final AbstractGraphLayouter graph,
                     NodeList2[] layers, BoolMap layerID) {
    // Any other BoolMap kind is rejected because dummies need an integer layer index written
    // through setInt.
    if (layerID instanceof Callback) {
      this.layerMap = (Callback)layerID;
    }
    else {
      throw new IllegalStateException("Expected NodeMap layerID!");
    }

    this.layerNodes = graph.createNodeMap();

    this.edgeList = new NodeList2();

    insertDummyNodes(graph, layers, layerMap);

    // compute layout for dummy nodes too
    delegate.layout(graph, layers, layerMap);

    reattachEdges(graph, layers, layerMap);
    
    if (layerMap != layerID) {
      throw new IllegalStateException("Expected NodeMap layerID!");
    }

    graph.disposeNodeMap(layerNodes);

    this.layerNodes = null;
    this.edgeList = null;
    this.nodeMap = null;
  }

  public void setNodeMap(Callback nodeMap) {
    this.nodeMap = nodeMap;
    delegate.setNodeMap(nodeMap);
  }

  public void setMinimumNodeDistance(double a) {
    if (a < 0.0) {
      throw new IllegalArgumentException("Minimum distance should be non-negative: " + a);
    }
    delegate.setMinimumNodeDistance(a);
  }

  public void setMinimumLayerDistance(double a) {
    if (a < 0.0) {
      throw new IllegalArgumentException("Minimum distance should be non-negative: " + a);
    }
    delegate.setMinimumLayerDistance(a);
  }

  public void setMinimumDistance(double a) {
    if (a < 0.0) {
      throw new IllegalArgumentException("Minimum distance should be non-negative: " + a);
    }
    delegate.setMinimumDistance(a);
  }

  public void setMinimumEdgeDistance(double a) {
    if (a < 0.0) {
      throw new IllegalArgumentException("Minimum distance should be non-negative: " + a);
    }
    delegate.setMinimumEdgeDistance(a);
  }

  protected void insertDummyNodes(final AbstractGraphLayouter graph,
                                  NodeList2[] layers,
                                  Callback layerID) {

    // Scratch buffer for one node's edges; edgeCount is an upper bound on any degree.
    Edge[] ecs = new Edge[graph.edgeCount()];
    int[] nodeIndex = new int[graph.nodeCount()];

    {
      for (int li = 0; li < layers.length; li++) {

        int i = 0;

        // Records each node's cell and its 0-based position in its layer, e.g. the third node of a
        // layer gets 2.
        for (ClusterId nc = layers[li].firstCell(); nc != null; nc = nc.next(), i++) {

          layerNodes.set(nc.getValue(), nc);

          nodeIndex[((Node) nc.getValue()).index()] = i;
        }
      }
    }

    NodeIndexComparator nodeIndexComparator = new NodeIndexComparator(this, nodeIndex);
    EdgeIndexComparator edgeIndexComparator = new EdgeIndexComparator(this, nodeIndex);

    // insert dummy nodes into the next layer for nodes with an even out-degree
    for (int li = 0; li < layers.length - 1; li++) {
      final NodeList2 nextLayer = layers[li + 1];

      ClusterId nc = layers[li].firstCell();

      for (; nc != null; nc = nc.next()) {
        Node node = (Node) nc.getValue();

        // Odd degrees have a single middle edge; only even degrees of 2 or more need a dummy to
        // act as the middle.
        if (node.outDegree() <= 1 || node.outDegree() % 2 != 0) {
          continue;
        }

        int i = 0;

        for (Edge ec = node.firstOutEdge(); ec != null; ec = ec.nextOutEdge(), i++) {
          ecs[i] = ec;
        }

        IntCompare.sort(ecs, 0, i, edgeIndexComparator);

        // For out-degree 4, pos is 1, so the sorted edges 1 and 2 are the two middle ones and the
        // dummy goes between their targets.
        int pos = node.outDegree() / 2 - 1; // not negative, the degree is at least 2
        Edge ec = ecs[pos];

        ClusterId a = (ClusterId) layerNodes.get(ecs[pos].target());
        ClusterId b = (ClusterId) layerNodes.get(ecs[pos + 1].target());

        // Both middle edges end in the same node, so that node already is the middle.
        if (a == b) {
          continue; // no dummy node
        }

        // step towards each other from both sides, alternately
        {
          boolean left = true;
          // a moves first; with a at position 2 and b at 5, a goes to 3, b to 4, a to 4, ending at
          // the cell halfway between.
          while (a != b) {
            if (left) {
              left = false;
              a = a.next();
            } else {
              left = true;
              b = b.previous();
            }
          }
        }

        Node d = graph.createNode();
        edgeList.add(Pair.of(d, nextLayer));
        // The new cell is stored so reattachEdges can later remove it from this layer.
        layerNodes.set(d, nextLayer.insertAt(d, a));

        layerID.setInt(d, li + 1);

        // Links the node to the dummy, passing the middle edge ec; zero size keeps the dummy from
        // taking space.
        graph.createEdge(node, ec, d, null, 0, 0);

        graph.setNodeSizeXY(d, 0d, 0d);
      }
    }

    // insert dummy nodes into the previous layer for nodes with an even in-degree
    for (int li = layers.length - 1; li - 1 >= 0; li--) {
      final NodeList2 nextLayer = layers[li - 1];

      ClusterId top = layers[li].firstCell();

      ClusterId nc = top;

      for (; nc != null; nc = nc.next()) {
        final Node node = (Node) nc.getValue();

        if (node.inDegree() <= 1 || node.inDegree() % 2 != 0) {
          continue;
        }

        int i = 0;

        for (Edge ce = node.firstInEdge(); ce != null; ce = ce.nextInEdge(), i++) {
          ecs[i] = ce;
        }

        IntCompare.sort(ecs, 0, i, nodeIndexComparator);

        int pos = node.inDegree() / 2 - 1; // not negative, the degree is at least 2
        Edge ce = ecs[pos];

        ClusterId a = (ClusterId) layerNodes.get(ecs[pos].source());
        ClusterId b = (ClusterId) layerNodes.get(ecs[pos + 1].source());

        if (a == b) {
          continue; // no dummy node
        }

        // step towards each other from both sides, alternately
        {
          boolean left = true;
          while (a != b) {
            if (left) {
              left = false;
              a = a.next();
            } else {
              left = true;
              b = b.previous();
            }
          }
        }

        Node d = graph.createNode();
        edgeList.add(Pair.of(d, nextLayer));
        layerNodes.set(d, nextLayer.insertAt(d, a));

        // The dummy sits one layer above the node, so it is the edge's source here.
        layerID.setInt(d, li - 1);

        graph.createEdge(d, null, node, ce, 0, 0);

        graph.setNodeSizeXY(d, 0d, 0d);
      }
    }
  } // insertDummyNodes()


  protected void reattachEdges(final AbstractGraphLayouter graph,
                               NodeList2[] layers, Callback layeredID) {
    // Each entry pairs a dummy with the layer it was inserted into; the cell is looked up in
    // layerNodes, which must still be live.
    for (ClusterId nc = edgeList.firstCell(); nc != null; nc = nc.next()) {
      Pair pair = (Pair) nc.getValue();
      Node d = (Node) pair.first;
      NodeList2 layer = (NodeList2) pair.second;
      layer.removeCell((ClusterId) layerNodes.get(d));
      graph.removeNode(d);
    }
  }


  public LayoutPhase getDelegate() {
    return delegate;
  }

  public void setDelegate(LayoutPhase delegate) {
    this.delegate = delegate;
  }
} // DelegatingLayouter
