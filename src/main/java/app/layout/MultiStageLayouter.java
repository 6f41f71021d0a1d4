package app.layout;

import app.graph.BoolMap;
import app.graph.Graph;
import app.graph.GraphStructure;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.GroupingStage;
import app.layout.routing.ItemEditor;
import app.util.ConstantProviders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract superclass for layout algorithms whose core algorithm is wrapped
 * by a chain of layout stages.
 * The stages can be switched off or on or be replaced by custom stages.
 * <p>
 * Subclasses provide the actual layout algorithm by implementing
 * {@link #layoutCore(AbstractGraphLayouter)} and
 * {@link #checkLayoutCore(AbstractGraphLayouter)}.
 * </p>
 */
public abstract class MultiStageLayouter implements LayoutAlgorithm2
{

  // constant key for a data provider key
  private static final String
      NODE_SIZE_CHECKED_KEY =
      "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY";

  /**
   * Replaceable stages. buildStageChain casts every enabled stage to LayoutAlgorithm2, so a stage
   * set here must implement it or the next layout run fails with a ClassCastException.
   */
  private LayoutAlgorithm groupStage;
  private LayoutAlgorithm swimLaneStage;
  private LayoutAlgorithm edgeStage;
  private LayoutAlgorithm edgeRouteStage;
  private LayoutAlgorithm portStage;
  private LayoutAlgorithm nodeStage;
  private LayoutAlgorithm orientationStage;
  /**
   * Group and edge route stages start disabled; all others start enabled.
   */
  boolean edgeStageEnabled = true;
  boolean portStageEnabled = true;
  boolean nodeStageEnabled = true;
  boolean groupStageEnabled = false;
  boolean orientationStageEnabled = true;
  boolean edgeRouteEnabled = false;
  boolean swimLaneEnabled = true;
  /**
   * Pre- and post-stages are kept in insertion order; the capacity of 5 is only a size hint.
   */
  List preStages = new ArrayList( 5 );
  List postStages = new ArrayList( 5 );

  /**
   * Creates a new instance of MultiStageLayouter initialising default stages.
   */
  public MultiStageLayouter() {
    portStage = new PortStage();
    edgeStage = new EdgeStage();
    nodeStage = new NodeTable();
    groupStage = new GroupStage();
    orientationStage = new DirectionPass();
    edgeRouteStage = new ItemEditor();
    ((ItemEditor) edgeRouteStage).setSeed( 0L );
    swimLaneStage = new GroupingStage();
  }

  /**
   * Subclasses implement the core layout algorithm by overriding this method.
   * @param graph the graph to be layouted
   * @see #doLayout(AbstractGraphLayouter)
   * @see #canLayout(AbstractGraphLayouter)
   */
  protected abstract void layoutCore( AbstractGraphLayouter graph );

  /**
   * Subclasses check if the given graph can be layouted by this algorithm by
   * overriding this method.
   * @param graph the graph to be layouted
   * @see #canLayout(AbstractGraphLayouter)
   * @return true if the given graph can be layouted by this algorithm implementation, otherwise false
   */
  protected abstract boolean checkLayoutCore( AbstractGraphLayouter graph );

  /**
   * The layouter serves both as the graph structure and as the source of node boxes.
   */
  private void checkNodeSizes( AbstractGraphLayouter graph )
  {
    checkNodeSizesOf( graph, graph );
  }

  /**
   * Normal nodes go through checkNodeSize and group nodes through checkGroupNodeSize; the first
   * node that fails stops the check with an IllegalArgumentException.
   */
  private void checkNodeSizesOf( GraphStructure graph, LayoutModel nodeBoxes )
  {
    boolean USE_FASTPATH = AbstractGraphLayouter.fastPath;

    BoolMap
        groups =
        graph.getProperty(
            GroupingKeys.GROUP_KEY );
    // Without a group map, every node is checked as a normal node.
    if( groups == null )
    {
      groups = ConstantProviders.create( Boolean.FALSE );
    }

    Iterator nodeIt = graph.getNodeObjects();
    while( nodeIt.hasNext() )
    {
      final Object nodeHandle = nodeIt.next();
      if( !groups.getBool( nodeHandle ) )
      {
        checkNodeSize( nodeBoxes, nodeHandle );
        if( !USE_FASTPATH )
        {
          continue;
        }
      }
      checkGroupNodeSize( nodeBoxes, nodeHandle );
      if( USE_FASTPATH )
      {
        return;
      }
    }
  }

  /**
   * Checks if node size is ok.
   * @param nodeBoxes the provider of node box geometry
   * @param nodeHandle the node of interest
   * @exception IllegalArgumentException if the node size does not fulfill
   * the preconditions of this algorithm
   */
  protected void checkNodeSize( LayoutModel nodeBoxes, Object nodeHandle )
      throws IllegalArgumentException
  {
    final NodeBox nb = nodeBoxes.nodeBoxOf( nodeHandle );
    // Only an exact 0 in either dimension is rejected; negative sizes pass this check.
    if( nb.getWidth() == 0 || nb.getHeight() == 0 )
    {
      throw new IllegalArgumentException(
          "Graph contains nodes with zero width/height: "
          + "Please enlarge those nodes manually or by using MinNodeSizeStage." );
    }
  }

  /**
   * Checks if node size of group nodes is ok.
   * @param nodeBoxes the provider of node box geometry
   * @param nodeHandle the node of interest
   * @exception IllegalArgumentException if the node size does not fulfill
   * the preconditions of this algorithm
   */
  protected void checkGroupNodeSize( LayoutModel nodeBoxes, Object nodeHandle )
      throws IllegalArgumentException
  {
    final NodeBox nb = nodeBoxes.nodeBoxOf( nodeHandle );
    if( nb.getWidth() == 0 || nb.getHeight() == 0 )
    {
      throw new IllegalArgumentException(
          "Graph contains group nodes with zero width/height: "
          + "Please enlarge those nodes manually or by using MinNodeSizeStage." );
    }
  }

  /**
   * Adds the given stage to the pre-stage chain.
   * Pre-stages wrap the automatically added stages and the
   * core layout algorithm.
   * @param stage the stage to add
   */
  public void addPreStage( LayoutAlgorithm stage )
  {
    preStages.add( stage );
  }

  /**
   * Adds the given stage to the post-stage chain.
   * Post-stages are placed between the automatically added stages
   * and the core layout algorithm.
   * @param stage the stage to add
   */
  public void addPostStage( LayoutAlgorithm stage )
  {
    postStages.add( stage );
  }

  /**
   * Removes the specified stage from the lists of pre
   * and post stages.
   * @param stage the stage to remove
   */
  public void removeStage( LayoutAlgorithm stage )
  {
    {
      // Only the first occurrence is removed from each list, so a stage added twice stays in once;
      // a stage in both lists is removed from both.
      int index = preStages.indexOf( stage );
      if( index >= 0 )
      {
        preStages.remove( index );
      }
    }
    {
      int index = postStages.indexOf( stage );
      if( index >= 0 )
      {
        postStages.remove( index );
      }
    }
  }

  /**
   * Gets the configured edge routing stage.
   * @return the edge routing stage used during the layout process.
   * @see ItemEditor
   */
  public LayoutAlgorithm getEdgeRouteStage()
  {
    return edgeRouteStage;
  }

  /**
   * Set a custom edge routing stage.
   * @param stage the edge routing stage to manage during the layout process.
   * @see ItemEditor
   */
  public void setEdgeRouteStage( LayoutAlgorithm stage )
  {
    this.edgeRouteStage = stage;
  }

  /**
   * Gets the configured port stage.
   * @return the port stage used during the layout process.
   * @see PortStage
   */
  public LayoutAlgorithm getPortStage()
  {
    return portStage;
  }

  /**
   * Set a custom port stage.
   * @param stage the port stage to manage during the layout process.
   * @see PortStage
   */
  public void setPortStage( LayoutAlgorithm stage )
  {
    this.portStage = stage;
  }

  /**
   * Gets the configured edge stage.
   * @return the edge stage used during the layout process.
   * @see EdgeStage
   */
  public LayoutAlgorithm getEdgeStage()
  {
    return edgeStage;
  }

  /**
   * Set a custom edge stage.
   * @param stage the edge stage to manage during the layout process.
   * @see EdgeStage
   */
  public void setEdgeStage( LayoutAlgorithm stage )
  {
    this.edgeStage = stage;
  }

  /**
   * Gets the configured orientation stage.
   * @return the orientation stage used during the layout process.
   * @see DirectionPass
   */
  public LayoutAlgorithm getOrientationStage()
  {
    return orientationStage;
  }

  /**
   * Set a custom orientation stage.
   * @param stage the stage to manage during the layout process.
   * @see DirectionPass
   */
  public void setOrientationStage( LayoutAlgorithm stage )
  {
    this.orientationStage = stage;
  }

  /**
   * Gets the configured node stage.
   * @return the node stage used during the layout process.
   * @see NodeTable
   */
  public LayoutAlgorithm getNodeStage()
  {
    return nodeStage;
  }

  /**
   * Set a custom node stage.
   * @param stage the stage to manage during the layout process
   * @see NodeTable
   */
  public void setNodeStage( LayoutAlgorithm stage )
  {
    this.nodeStage = stage;
  }

  /**
   * Gets the configured group stage.
   * @return the group stage used during the layout process.
   * @see GroupStage
   */
  public LayoutAlgorithm getGroupStage()
  {
    return groupStage;
  }

  /**
   * Set a custom group stage.
   * @param stage the stage to manage during the layout process.
   * @see GroupStage
   */
  public void setGroupStage( LayoutAlgorithm stage )
  {
    this.groupStage = stage;
  }

  /**
   * Gets the configured swim lane stage.
   * @return the swim lane stage used during the layout process.
   * @see GroupingStage
   */
  public LayoutAlgorithm getSwimLaneStage()
  {
    return swimLaneStage;
  }

  /**
   * Set a custom swim lane stage.
   * @param stage the stage to manage during the layout process.
   * @see GroupingStage
   */
  public void setSwimLaneStage( LayoutAlgorithm stage )
  {
    this.swimLaneStage = stage;
  }

  /**
   * Enable orientation stage or disable it.
   * @param enable whether the orientation stage should be performed
   * @see #setOrientation(byte)
   */
  public void setOrientationStageEnabled( boolean enable )
  {
    orientationStageEnabled = enable;
  }

  /**
   * Sets the layout orientation.
   * Only has an effect if the orientation stage is an
   * instance of {@link DirectionPass}.
   * @throws java.lang.IllegalArgumentException if the given value is not
   * an allowed orientation value
   * @see #getOrientation
   */
  public void setOrientation( byte orientation )
  {
    // If the orientation stage is not a DirectionPass, the call is ignored, and even an invalid
    // value is not rejected.
    if( orientationStage instanceof DirectionPass )
    {
      switch( orientation )
      {
        case 0:
        case 1:
        case 2:
        case 3:
          ((DirectionPass) orientationStage).setOrientation(
              orientation );
          if( !AbstractGraphLayouter.fastPath )
          {
            break;
          }
        default:
          throw new IllegalArgumentException(
              "Invalid layout orientation value: " + orientation );
      }
    }
  }

  /**
   * Gets the layout orientation.
   * Returns 0 unless the orientation stage is an
   * instance of {@link DirectionPass}.
   * @see #setOrientation
   */
  public byte getOrientation()
  {
    // The fallback 0 is also one of the valid orientation values, so a caller cannot tell the two
    // cases apart.
    return orientationStage instanceof DirectionPass
           ? ((DirectionPass) orientationStage).getOrientation()
           : 0;
  }

  /**
   * Whether this instance takes care of the orientation stage.
   * @return whether the orientation stage is used
   */
  public boolean isOrientationStageEnabled()
  {
    return orientationStageEnabled;
  }

  /**
   * Enable port stage or disable it.
   * @param enable whether the port stage should be performed
   * @see PortStage
   */
  public void setPortStageEnabled( boolean enable )
  {
    portStageEnabled = enable;
  }

  /**
   * Whether this instance takes care of the port stage.
   * @return whether "port stage" is used
   * @see PortStage
   */
  public boolean isPortStageEnabled()
  {
    return portStageEnabled;
  }

  /**
   * Enable edge route stage or disable it.
   * @param enable whether the edge route stage should be performed
   */
  public void setEdgeRouteEnabled( boolean enable )
  {
    this.edgeRouteEnabled = enable;
  }

  /**
   * Whether this instance takes care of the edge route stage.
   * @return whether the edge route stage is used
   */
  public boolean isEdgeRouteEnabled()
  {
    return edgeRouteEnabled;
  }

  /**
   * Whether this instance takes care of the swim lane stage.
   * @return whether the swim lane stage is used
   * @see GroupingStage
   */
  public boolean isSwimLaneEnabled()
  {
    return swimLaneEnabled;
  }

  /**
   * Enable swim lane stage or disable it.
   * @param enable whether the swim lane stage should be performed
   * @see GroupingStage
   */
  public void setSwimLaneEnabled( boolean enable )
  {
    this.swimLaneEnabled = enable;
  }

  /**
   * Enable/disable node stage.
   * @param enable whether the node stage should be performed
   */
  public void setNodeStageEnabled( boolean enable )
  {
    nodeStageEnabled = enable;
  }

  /**
   * Whether the node stage is enabled.
   * @return whether the node stage is enabled,
   * otherwise <code>false</code>
   */
  public boolean isNodeStageEnabled()
  {
    return nodeStageEnabled;
  }

  /**
   * Enables the edge stage or disables it.
   * @param enable whether the edge stage should be performed
   */
  public void setEdgeStageEnabled( boolean enable )
  {
    edgeStageEnabled = enable;
  }

  /**
   * Determines whether the edge stage is enabled or not.
   * @return whether the edge stage is used
   * @see #setEdgeStageEnabled
   */
  public boolean isEdgeStageEnabled()
  {
    return edgeStageEnabled;
  }

  /**
   * Enables the group stage or disables it.
   * @param enable whether the group stage should be performed
   * @see GroupStage
   * @see #isGroupStageEnabled
   */
  public void setGroupStageEnabled( boolean enable )
  {
    groupStageEnabled = enable;
  }

  /**
   * Determines whether the group stage is enabled or not.
   * @return whether the group stage is used
   * @see GroupStage
   * @see #setGroupStageEnabled
   */
  public boolean isGroupStageEnabled()
  {
    return groupStageEnabled;
  }

  /**
   * Disables all stages.
   */
  public void disableAllStages()
  {
    // Only the flags are cleared; the stage objects are kept, and pre- and post-stages still wrap
    // the core.
    groupStageEnabled = edgeStageEnabled = edgeRouteEnabled = portStageEnabled = nodeStageEnabled = orientationStageEnabled =
        swimLaneEnabled = false;
  }

  /**
   * Rebuilt on every layout call, so stage setters and flags take effect on the next run.
   * setLayouter rewires the stage objects themselves, so a stage shared with another layouter is
   * re-pointed here. Outermost to innermost: pre-stages, swim lane, group, node, edge route,
   * orientation, port, edge, post-stages, core.
   */
  private LayoutAlgorithm2 buildStageChain()
  {
    final boolean USE_FASTPATH = AbstractGraphLayouter.fastPath;

    // the core layout call is the starting point,
    // every enabled stage wraps the layouter built so far
    LayoutAlgorithm2 layouter = new CoreStage( this );

    postChain:
    {
      // Walks backwards so the first added post-stage ends up outermost of the post-stages: with
      // [A, B], the calls run A, B, core.
      for( int i = postStages.size() - 1; i >= 0; --i )
      {
        LayoutAlgorithm stage = (LayoutAlgorithm) postStages.get( i );
        stage.setLayouter( layouter );
        layouter = (LayoutAlgorithm2) stage;
        if( USE_FASTPATH )
        {
          break postChain;
        }
        if( !USE_FASTPATH )
        {
          continue;
        }
      }
      if( edgeStageEnabled )
      {
        edgeStage.setLayouter( layouter );
        layouter = (LayoutAlgorithm2) edgeStage;
      }
    }
    if( portStageEnabled )
    {
      portStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) portStage;
    }
    if( orientationStageEnabled )
    {
      orientationStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) orientationStage;
    }
    if( edgeRouteEnabled )
    {
      edgeRouteStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) edgeRouteStage;
    }
    if( nodeStageEnabled )
    {
      nodeStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) nodeStage;
    }
    if( groupStageEnabled )
    {
      groupStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) groupStage;
    }
    if( swimLaneEnabled )
    {
      swimLaneStage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) swimLaneStage;
    }
    // Wraps in insertion order, so the last added pre-stage is outermost: with [P, Q], the calls
    // run Q, P, swim lane stage and so on.
    for( int i = 0; i < preStages.size(); i++ )
    {
      final LayoutAlgorithm stage = (LayoutAlgorithm) preStages.get( i );
      stage.setLayouter( layouter );
      layouter = (LayoutAlgorithm2) stage;
      if( USE_FASTPATH )
      {
        break;
      }
    }

    return layouter;
  }

  /**
   * Checks the node sizes unless this was already done for the graph,
   * then runs the core layout algorithm wrapped by the enabled stages.
   */
  public void doLayout( AbstractGraphLayouter graph )
  {
    // Only the call that set the marker removes it, so stages that lay out the same graph again
    // inside the chain skip the size check.
    final boolean cleanup = graph.getProperty( NODE_SIZE_CHECKED_KEY ) == null;
    if( cleanup )
    {
      checkNodeSizes( graph );
      graph.setProperty( NODE_SIZE_CHECKED_KEY, ConstantProviders.create( Boolean.TRUE ) );
    }
    try
    {
      final LayoutAlgorithm2 layouter = buildStageChain();
      layouter.doLayout( graph );
    }
    finally
    {
      if( cleanup )
      {
        graph.removeProperty( NODE_SIZE_CHECKED_KEY );
      }
    }
  }

  /**
   * Checks the node sizes unless this was already done for the graph,
   * then applies the layout of the stage chain to the given layout model.
   */
  public void layoutGraph( GraphStructure graph, LayoutModel layoutModel )
  {
    boolean cleanup = false;
    if( graph.getProperty( NODE_SIZE_CHECKED_KEY ) == null )
    {
      checkNodeSizesOf( graph, layoutModel );
      // Only a Graph can hold the marker; other structures are checked again on every nested call.
      if( graph instanceof Graph )
      {
        ((Graph) graph).setProperty( NODE_SIZE_CHECKED_KEY, ConstantProviders.create( Boolean.TRUE ) );
        cleanup = true;
      }
    }

    try
    {
      new DelegatingLayoutStage( buildStageChain() ).applyLayout( graph,
          layoutModel );
    }
    finally
    {
      if( cleanup )
      {
        ((Graph) graph).removeProperty( NODE_SIZE_CHECKED_KEY );
      }
    }
  }

  /**
   * The layouter serves both as the structure and as the input layout.
   */
  public LayoutModel createLayout( AbstractGraphLayouter graph )
  {
    return computeLayout( graph, graph );
  }

  public LayoutModel computeLayout( GraphStructure graph, LayoutModel layout )
  {
    boolean cleanup = false;
    if( graph.getProperty( NODE_SIZE_CHECKED_KEY ) == null )
    {
      checkNodeSizesOf( graph, layout );
      if( graph instanceof Graph )
      {
        ((Graph) graph).setProperty( NODE_SIZE_CHECKED_KEY, ConstantProviders.create( Boolean.TRUE ) );
        cleanup = true;
      }
    }

    try
    {
      return new DelegatingLayoutStage( buildStageChain() ).createLayoutData( graph,
          layout );
    }
    finally
    {
      if( cleanup )
      {
        ((Graph) graph).removeProperty( NODE_SIZE_CHECKED_KEY );
      }
    }
  }

  /**
   * Check if the given graph can be processed by this layout algorithm.
   */
  public boolean canLayout( AbstractGraphLayouter graph )
  {
    // Here a size failure is reported as false instead of an exception; the check is skipped when
    // an enclosing call already set the marker.
    if( graph.getProperty( NODE_SIZE_CHECKED_KEY ) == null )
    {
      try
      {
        checkNodeSizes( graph );
      }
      catch( IllegalArgumentException e )
      {
        return false;
      }
    }

    return buildStageChain().canLayout( graph );
  }

  // static access to the private node size check
  static void runNodeSizeCheck( MultiStageLayouter layouter, AbstractGraphLayouter graph )
  {
    layouter.checkNodeSizes( graph );
  }
}
