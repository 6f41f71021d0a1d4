package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A wrapping layout algorithm which converts every edge control point into a small
 * node that is inserted into the graph, prior to performing the wrapped layout algorithm.
 * After executing the wrapped algorithm, each of the inserted nodes is converted back
 * into a control point.
 * <p>
 * The wrapped layout algorithm is specified with
 * {@link #setDelegate(LayoutAlgorithm2)}.
 * </p>
 */
public class EdgeLabelLayouter implements LayoutAlgorithm 
{
  
  
  /**
   * Data provider key for {@link BoolMap}s that specify all edges that should
   * be considered for participation in this layout stage.  If this key is not
   * registered all edges which have at least one bend will be considered.
   */
  public static final Object scopeKey = "y.layout.BendConverter#SCOPE_DPKEY" ;

  private BoolMap sourceProvider;
  private BoolMap targetProvider;
  private BoolMap nodeProvider;
  private BoolMap edgeProvider;
  private BoolMap keyProvider;
  
  private Map edgeChains;
  private Map edgeOwners;
  
  private boolean bendEnabled;
  private boolean sourceEnabled;
  private boolean targetEnabled;
  
  private double labelSize;
  
  private LayoutAlgorithm2 delegate;
  Object placementMode;
  
  /**
   * Creates a new <code>EdgeLabelLayouter</code>.
   */
  public EdgeLabelLayouter()
  {
    this(1d);
  }
  
  /**
   * Creates a new <code>EdgeLabelLayouter</code> with a given delegate to perform the layout
   * that operates on the bends modeled as nodes.
   * @param delegate the layout algorithm that will be responsible for performing the layout
   * @see #EdgeLabelLayouter()
   */
  public EdgeLabelLayouter(LayoutAlgorithm2 delegate)
  {
    this(1d);
    this.delegate = delegate;
  }
  
  /**
   * Creates a new <code>EdgeLabelLayouter</code> whose subsequent layout is specified
   * via {@link #setDelegate(LayoutAlgorithm2)}.
   * @param labelSize the width and height of the nodes modeling the converted bends.
   */
  public EdgeLabelLayouter(double labelSize)
  {
    // Zero is allowed and gives zero-sized bend nodes.
    if(labelSize < 0d)
      throw new IllegalArgumentException("Size must be non-negative");
    this.labelSize = labelSize;
    sourceEnabled = true;
    targetEnabled = true;
    bendEnabled = true;
    placementMode = LayoutAlgorithm2.PLACEMENT_KEY;
  }
  
  /** 
   * Checks whether the delegate algorithm would accept the provided graph layouter.
   */
  public boolean canLayout(AbstractGraphLayouter layouter) 
  {
    // With no delegate, any layouter is accepted.
    return (this.delegate == null || this.delegate.canLayout(layouter));
  }

  /** 
   * Performs the layout.
   */
  public void doLayout(AbstractGraphLayouter layouter) 
  {
    // Without a delegate the graph is left untouched and no providers are swapped.
    if (delegate != null) {
      installProviders(layouter);
      delegate.doLayout(layouter);
      finishLayout(layouter);
    }
  }

  /**
   * Installs the bend converter into the graph being layouted.
   * Conversion is done for all edges in scope that have control points.
   * @param layouter the graph currently being layouted
   */
  protected void installProviders(final AbstractGraphLayouter layouter) 
  {
    // Read once per run. When fastMode is set, the loop below stops at the first edge, so no edge
    // is converted into a chain.
    final boolean fast = AbstractGraphLayouter.fastMode;

    edgeChains = new HashMap();
    edgeOwners = new HashMap();
    
    // Without a scope provider every edge with at least one control point is converted.
    final BoolMap scopeProvider = layouter.getDataProvider(scopeKey);

    // replace each edge in scope by a chain of nodes, one per control point
    boolean interrupted = false;
    for (EdgeCursor ec = layouter.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      if (fast) {
        interrupted = true;
        break;
      }

      if (scopeProvider == null || scopeProvider.getBool(e)) {
        
        final EdgePath path = layouter.edgePathOf(e);
        final int s = path.pointCount();
        // Edges without control points are left in place and get no entry in edgeChains.
        if (s > 0) {
          final NodeList2 newNodes = new NodeList2();
          edgeChains.put(e, newNodes);
          
          // The chain starts at the original source. Each control point adds a node and an edge
          // from the previous chain end, so s points give s nodes and s + 1 edges.
          Node last = e.source();
          for(int i = 0; i < s; ++i) {
            final Point p = path.getPoint(i);
            final Node node = layouter.createNode();
            final NodeBox box = layouter.nodeBoxOf(node);
            
            newNodes.add(node);
            box.setSize(this.labelSize, this.labelSize);
            // Centres the node box on the control point. For example, labelSize 1 and point (10,
            // 20) place the box at (9.5, 19.5).
            box.setLocation((p.x - (labelSize * 0.5d)), (p.y - (labelSize * 0.5d)));
            
            final Edge newEdge = layouter.createEdge(last, node);

            // Maps each replacement edge back to the edge it stands for, so helpers can look up
            // the original edge during the delegate's layout.
            this.edgeOwners.put(newEdge, e);

            last = node;
          }
          // Closes the chain at the original target.
          final Edge newEdge = layouter.createEdge(last, e.target());
          this.edgeOwners.put(newEdge, e);

          // The original end points move to the outer segments: the target point goes to the last
          // segment, and the source point goes to the first one, which is the first node's
          // incoming edge.
          layouter.edgePathOf(newEdge).setTargetPoint(path.getTargetPoint());
          layouter.edgePathOf(newNodes.firstNode().firstInEdge()).setSourcePoint(path.getSourcePoint());
          
          // Called while e is still in the graph, before it is removed below.
          onChainBuilt(layouter, e, newNodes);
          
          // The delegate only sees the chain. finishLayout reinserts e.
          layouter.removeEdge(e);
        }
      }
    }

    final BoolMap checkedProvider;
    sourceProvider = layouter.getDataProvider(EdgeDataKeys.SOURCE_KEY);
    if (interrupted) {
      checkedProvider = scopeProvider;
    } else {
      checkedProvider = sourceProvider;
    }
    if(checkedProvider != null && isTargetEnabled()) {
      final SourceHelper sh = new SourceHelper(this);
      layouter.addDataProvider(EdgeDataKeys.SOURCE_KEY, sh);
    }
    
    targetProvider = layouter.getDataProvider(EdgeDataKeys.TARGET_KEY);
    if(targetProvider != null && isTargetEnabled()) {
      final TargetHelper th = new TargetHelper(this);
      layouter.addDataProvider(EdgeDataKeys.TARGET_KEY, th);
    }
    
    edgeProvider = layouter.getDataProvider(EdgeDataKeys.EDGE_KEY);
    if(edgeProvider != null && isBendEnabled()) {
      final EdgeHelper eh = new EdgeHelper(this);
      layouter.addDataProvider(EdgeDataKeys.EDGE_KEY, eh);
    }
    
    nodeProvider = layouter.getDataProvider(EdgeDataKeys.NODE_KEY);
    if(nodeProvider != null && isBendEnabled()) {
      final LabelHelper lh = new LabelHelper(this);
      layouter.addDataProvider(EdgeDataKeys.NODE_KEY, lh);
    }
    
    // The provider registered under the placement key is kept so finishLayout can put it back
    // after the layout.
    final Object placementKey = getPlacementMode();
    keyProvider = layouter.getDataProvider(placementKey);
    if(keyProvider != null && isSourceEnabled()) {
      final PlacementHelper ph = new PlacementHelper(this);
      layouter.addDataProvider(getPlacementMode(), ph);
    }
  }

  /**
   * Converts all nodes used to mark edge bends back into control points of
   * their edge.
   * @param layouter the graph currently being layouted
   */
  protected void finishLayout(final AbstractGraphLayouter layouter)
  {
    final boolean fast = AbstractGraphLayouter.fastMode;
    
    Object placementKey = null;
    boolean interrupted = false;
    // remove nodes and edges inserted to mark bends
    for (Iterator it = edgeChains.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();

      final Edge e = (Edge) entry.getKey();
      // e must be back in the graph before its path and points can be set.
      layouter.reinsertEdge(e);

      final EdgePath path = layouter.edgePathOf(entry.getKey());
      final NodeList2 newNodes = (NodeList2) entry.getValue();

      NodeList points = new NodeList();
      // Holds the first node of the chain, the one nearest the original source.
      final Node trgModel = newNodes.firstNode();
      // Holds the last node of the chain, the one nearest the original target.
      final Node srcModel = newNodes.lastNode();
      final Edge srcEdge = trgModel.firstInEdge();
      
      // Both end points are read before the loop removes the chain nodes and, with them, their
      // segments.
      final Point targetPoint = layouter.edgePathOf(srcModel.firstOutEdge()).getTargetPoint();
      final Point sourcePoint = layouter.edgePathOf(trgModel.firstInEdge()).getSourcePoint();
      
      // Bends of the first segment come first, then each node centre followed by the bends of its
      // outgoing segment, so the points stay in source-to-target order.
      points.appendAll(layouter.getEdgeBendCollection(srcEdge));
      
      NodeCursor nc = newNodes.nodes();
      if (fast) {
        placementKey = nc;
        interrupted = true;
        break;
      }
      for (; nc.ok(); nc.next()) {
        final Node node = nc.node();

        final NodeBox box = layouter.nodeBoxOf(node);
        // Converts the box back to its centre, reversing the placement done at installation. A box
        // at (9.5, 19.5) of size 1 gives (10, 20).
        points.add(new Point(box.getX() + box.getWidth() * 0.5d, box.getY() + box.getHeight() * 0.5d));

        // Read before removeNode, which removes the node's edges.
        final Edge nextEdge = node.firstOutEdge();
        points.appendAll(layouter.getEdgeBendCollection(nextEdge));
        
        layouter.removeNode(node);
      }
      
      path.setSourcePoint(sourcePoint);
      path.setTargetPoint(targetPoint);
      
      layouter.setInnerBends(e, points);
    }
    
    if (!interrupted) {
      placementKey = getPlacementMode();
    }
    // Restores the provider found before the layout. If there was none, the key is left with no
    // provider.
    layouter.removeDataProvider(placementKey);
    if(this.keyProvider != null) layouter.addDataProvider(placementKey, keyProvider);
    
    layouter.removeDataProvider(EdgeDataKeys.SOURCE_KEY);
    if(sourceProvider != null) layouter.addDataProvider(EdgeDataKeys.SOURCE_KEY, sourceProvider);
    
    layouter.removeDataProvider(EdgeDataKeys.TARGET_KEY);
    if(targetProvider  != null) layouter.addDataProvider(EdgeDataKeys.TARGET_KEY, targetProvider);
    
    layouter.removeDataProvider(EdgeDataKeys.EDGE_KEY);
    if(edgeProvider  != null) layouter.addDataProvider(EdgeDataKeys.EDGE_KEY, edgeProvider);

    layouter.removeDataProvider(EdgeDataKeys.NODE_KEY);
    if(nodeProvider != null) layouter.addDataProvider(EdgeDataKeys.NODE_KEY, nodeProvider);
    
    // All per-run state is cleared, so the static getters below return null outside doLayout.
    this.keyProvider = null;
    this.sourceProvider = null;
    this.targetProvider = null;
    this.edgeProvider = null;
    this.nodeProvider = null;
    this.edgeOwners = null;
    this.edgeChains = null;
  }

  /**
   * <code>false</code> if the edge's source has degree one and the first incoming edge
   * of that source is mapped in the given map, <code>true</code> otherwise.
   */
  private boolean isSourceEndpointFree(Edge edge, final Map endPoints) {
    return edge.source().degree() != 1 || endPoints.get(edge.source().firstInEdge()) == null;
  }
  
  /**
   * <code>false</code> if the edge's target has degree one and the first outgoing edge
   * of that target is mapped in the given map, <code>true</code> otherwise.
   */
  private boolean isTargetEndpointFree(Edge edge, final Map endPoints) {
    return edge.target().degree() != 1 || endPoints.get(edge.target().firstOutEdge()) == null;
  }

  /**
   * Gets the layouter that will be applied to the converted graph.
   * @return <code>LayoutAlgorithm2</code> or <code>null</code>
   * @see #setDelegate(LayoutAlgorithm2)
   */
  public LayoutAlgorithm2 getDelegate() 
  {
    return this.delegate;
  }
  
  /**
   * Sets the layouter that will be applied to the converted graph.
   * @param delegate the layout algorithm to apply
   * @see #getDelegate()
   */
  public void setDelegate(LayoutAlgorithm2 delegate) 
  {
    this.delegate = delegate;
  }

  public LayoutAlgorithm2 getLayouter()
  {
    return getDelegate();
  }

  public void setLayouter(LayoutAlgorithm2 layouter)
  {
    setDelegate(layouter);
  }

  /**
   * Gets whether the providers registered for the edge and node keys
   * are wrapped during the layout.
   * @see #setBendEnabled(boolean)
   */  
  public boolean isBendEnabled() 
  {
    return bendEnabled;
  }
  
  /**
   * Sets whether the providers registered for the edge and node keys
   * are wrapped during the layout.
   * @see #isBendEnabled()
   */
  public void setBendEnabled(boolean enabled) 
  {
    this.bendEnabled = enabled;
  }

  /**
   * Gets whether the provider registered for the placement key
   * is wrapped during the layout.
   * @see #setSourceEnabled(boolean)
   */
  public boolean isSourceEnabled() 
  {
    return sourceEnabled;
  }

  /**
   * Sets whether the provider registered for the placement key
   * is wrapped during the layout.
   * @see #isSourceEnabled()
   */
  public void setSourceEnabled(boolean enable) 
  {
    this.sourceEnabled = enable;
  }

  /**
   * Gets whether the providers registered for the source and target keys
   * are wrapped during the layout.
   * @see #setTargetEnabled(boolean)
   */
  public boolean isTargetEnabled() 
  {
    return targetEnabled;
  }
  
  /**
   * Sets whether the providers registered for the source and target keys
   * are wrapped during the layout.
   * @see #isTargetEnabled()
   */
  public void setTargetEnabled(boolean enable) 
  {
    this.targetEnabled = enable;
  }

  /**
   * Called after the chain of nodes replacing the bends of an edge has been built.
   * Does nothing by default.
   */
  protected void onChainBuilt(AbstractGraphLayouter layouter, Edge e, NodeList2 nodes)
  {
  }

  /**
   * Returns the data provider key whose provider is wrapped during the layout.
   */
  public Object getPlacementMode() 
  {
    return placementMode;
  }

  /**
   * Sets the data provider key whose provider is wrapped during the layout.
   */
  public void setPlacementMode(Object mode) 
  {
    // The mode is used as a data provider key and must not be null.
    if(mode == null) throw new IllegalArgumentException("null");
    this.placementMode = mode;
  }

  /**
   * These accessors let helpers in the same package read the state of a run that is in progress.
   * They return null outside doLayout.
   */
  static Map getEdgeOwners(EdgeLabelLayouter layouter)
  {
    return layouter.edgeOwners;
  }

  static BoolMap getSourceProvider(EdgeLabelLayouter layouter)
  {
    return layouter.sourceProvider;
  }

  static boolean checkSourceEndpoint(EdgeLabelLayouter layouter, Edge edge, Map endPoints)
  {
    return layouter.isSourceEndpointFree(edge, endPoints);
  }

  static BoolMap getTargetProvider(EdgeLabelLayouter layouter)
  {
    return layouter.targetProvider;
  }

  static boolean checkTargetEndpoint(EdgeLabelLayouter layouter, Edge edge, Map endPoints)
  {
    return layouter.isTargetEndpointFree(edge, endPoints);
  }

  static BoolMap getEdgeProvider(EdgeLabelLayouter layouter)
  {
    return layouter.edgeProvider;
  }

  static BoolMap getNodeProvider(EdgeLabelLayouter layouter)
  {
    return layouter.nodeProvider;
  }

  static BoolMap getKeyProvider(EdgeLabelLayouter layouter)
  {
    return layouter.keyProvider;
  }
  
}
