/*
 * Lays out a genealogy graph in which each node is typed as a family, a male or a female through
 * the DP_KEY_FAMILY_TYPE provider; persons point to the families they parent and families point to
 * their children. layoutCore first takes the caller's grouping data and group nodes off the graph
 * and hides edges that cross group borders. It then collects clusters of parents joined through
 * shared families, splits clusters that also hold a family's child, and gives each cluster of two
 * or more nodes a new chain-root dummy. These clusters are installed as grouping, multiplexing and
 * edge-cost providers before a chain of stages around the core layouter runs. A finally block
 * restores the caller's providers, unhides nodes and edges and deletes the dummies, after which
 * groups are fitted and inter-group edges routed. Each run overwrites the per-run state held in
 * fields, which package code reads through the static accessors at the end.
 */
package app.layout.family;

import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.layout.DirectionPass;
import app.layout.EdgeDataKeys;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.MultiStageLayouter;
import app.layout.MultiplexingLayoutStage;
import app.layout.bend.DefaultLayout;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.NodeIndex;
import app.layout3.BuildFlags;
import app.layout3.ItemGroup;
import app.layout3.LayoutSettings;
import app.layout.tree.routing.RoutingHelper;
import app.layout.tree.routing.RoutingOption;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Counter;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.LayoutException;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.geom.Insets;
import app.geom.Point;
import app.table.ConstantTable;
import app.util.ChangeRecorder;
import app.util.DataProviderAdapter;
import app.util.MapFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Layouter for family trees.
 * <p>
 * The graph must register a data provider under {@link #DP_KEY_FAMILY_TYPE} which maps every node
 * to {@link #FAMILY_TYPE}, {@link #MALE_TYPE} or {@link #FEMALE_TYPE}.
 * </p>
 */
public class FamilyTreeLayouter extends MultiStageLayouter {

  /**
   * Input data provider key which is used to specify person type of nodes.
   */
  public static final java.lang.String DP_KEY_FAMILY_TYPE = "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE";
  /**
   * A constant which indicates that a node represents a family.
   */
  public static final java.lang.String FAMILY_TYPE = "FAMILY";
  /**
   * A constant which indicates that a node represents a male person.
   */
  public static final java.lang.String MALE_TYPE = "MALE";
  /**
   * A constant which indicates that a node represents a female person.
   */
  public static final java.lang.String FEMALE_TYPE = "FEMALE";
  /**
   * Alignment mode for children nodes.
   *
   * @see #setAlignment(int)
   */
  public static final int ALIGN_LEFT = -1;
  /**
   * Alignment mode for children nodes.
   *
   * @see #setAlignment(int)
   */
  public static final int ALIGN_CENTER = 0;
  /**
   * Alignment mode for children nodes.
   *
   * @see #setAlignment(int)
   */
  public static final int ALIGN_RIGHT = 1;

  /**
   * Per-edge maps built by setupLayoutData and registered under the EdgeDataKeys keys for one run;
   * restoreDataProviders removes and disposes them and sets these fields back to null.
   */
  private EdgeSink edgeGroups;
  private EdgeSink familyEdges;
  private EdgeSink horizontalEdges;
  private EdgeSink verticalEdges;

  /**
   * Node maps for one run: layoutMap, nodeNames, groupIds, rootFlags and nodeSizes are filled by
   * initializeNodeData and installed as providers, while childHints and parentHints are rebuilt on
   * each layoutCore call and are only read through the static accessors.
   */
  private Callback layoutMap;
  private Callback nodeNames;
  private Callback groupIds;
  private Callback rootFlags;
  private Callback nodeSizes;
  private Callback childHints;
  private Callback parentHints;

  /**
   * Built lazily by getCoreLayouter when null, so setCoreLayouter(null) makes the next call create
   * a fresh default.
   */
  private LayoutAlgorithm2 coreLayouter;
  private boolean coreEnabled = true;
  private double nodeSpacing = 30;
  private double levelSpacing = 10;
  private boolean compact = true;
  private boolean reversed = false;
  private int alignment = ALIGN_CENTER;

  /**
   * Edge layout mode.
   *
   * @see #setLayoutMode(int)
   */
  public final static int MODE_NONE = 0;
  /**
   * Edge layout mode.
   *
   * @see #setLayoutMode(int)
   */
  public final static int MODE_ONE = 1;
  /**
   * Edge layout mode.
   *
   * @see #setLayoutMode(int)
   */
  public final static int MODE_TWO = 2;
  /**
   * Edge layout mode.
   *
   * @see #setLayoutMode(int)
   */
  public final static int MODE_THREE = 3;
  /**
   * Edge layout mode.
   *
   * @see #setLayoutMode(int)
   */
  public final static int MODE_FOUR = 4;

  /**
   * Any mode other than MODE_NONE turns off tree-core mode and, with a BuildFlags core, makes
   * setupLayoutData create the coupling helper.
   */
  private int layoutMode = MODE_NONE;

  /**
   * Set only between setupLayoutData and restoreDataProviders, and only when the core is a
   * BuildFlags and layoutMode is not MODE_NONE.
   */
  private RoutingHelper couplingHelper = null;

  /**
   * Indexed by node index and sized to the node count before any chain-root dummy exists, so the
   * component walks must finish before those dummies are created.
   */
  private boolean[] visited;
  /**
   * subtreeList holds each cluster of more than one node, and chainRoots holds the dummy made for
   * the cluster at the same position; layoutCore deletes the chainRoots nodes in its finally
   * block.
   */
  private ArrayList subtreeList;
  private NodeList2 chainRoots;

  private static final long seedKey = ConstantTable.forKeys(-869118145663092877L, -8348669217238418063L, null).resolve(240158472769553L);

  /**
   * Creates a new FamilyTreeLayouter.
   */
  public FamilyTreeLayouter() {
    super();
    boolean flag = instrumented;
    // Swim lanes are turned off and the orientation stage gets a fixed direction; the core
    // layouter stays unset until getCoreLayouter first needs it.
    setSwimLaneEnabled(false);
    ((DirectionPass) getOrientationStage()).setDirection(12);

    coreLayouter = null;
    if (Counter.value != 0) {
      instrumented = !flag;
    }
  }

  /**
   * Returns the {@link LayoutAlgorithm2} which was registered with this
   * FamilyTreeLayouter. If none was registered, a default one is created.
   *
   * @see #setCoreLayouter(app.layout.LayoutAlgorithm2)
   */
  public LayoutAlgorithm2 getCoreLayouter() {
    boolean flag = instrumented;
    // The default core is a BuildFlags with primary spacing 60, secondary spacing 20 and an
    // alignment factor taken from the field: ALIGN_LEFT gives 0.0, ALIGN_CENTER 0.5 and
    // ALIGN_RIGHT 1.0. It is built once and cached, so later setAlignment calls reach it through
    // their BuildFlags branch.
    if (coreLayouter == null) {
      BuildFlags tcl = new BuildFlags();
      ItemGroup rcs = tcl.getItemGroup();
      rcs.setRoutingOption(new RoutingOption((byte) 0));
      rcs.setPrimarySpacing(60.0);
      rcs.setSecondarySpacing(20.0);
      LayoutSettings tcs = tcl.getLayoutSettings();
      switch (alignment) {
        case ALIGN_LEFT:
          tcs.setAlignment(0.0);
          break;
        case ALIGN_CENTER:
          tcs.setAlignment(0.5);
          break;
        case ALIGN_RIGHT:
          tcs.setAlignment(1.0);
          break;
      }

      coreLayouter = tcl;
    }
    return coreLayouter;
  }

  /*
  * Indicates if tree core layouter should be used.
  * This returns true, if the core layouter is an instance of BuildFlags.
  */
  private boolean usesTreeCore() {
    // A LayoutAlgorithm wrapper is unwrapped one level before the BuildFlags test. layoutCore
    // passes the result to NodeIndex.setTreeCoreMode, and calling this may build the default core.
    if (coreEnabled && layoutMode == MODE_NONE) {
      LayoutAlgorithm2 l = getCoreLayouter();
      if (l instanceof LayoutAlgorithm) {
        l = ((LayoutAlgorithm) l).getLayouter();
      }
      return l instanceof BuildFlags;
    }
    return false;
  }

  /**
   * Specifies which layout algorithm is delegated to layout each family.
   * If it is <code>null</code>, a default one is created on demand.
   */
  public void setCoreLayouter(final LayoutAlgorithm2 coreLayouter) {
    // Stored as given without checks; the next layoutCore wraps it in an EdgeBendStage.
    this.coreLayouter = coreLayouter;
  }

  /**
   * Sets the minimum distance between family members.
   *
   * @see #getNodeSpacing()
   */
  public void setNodeSpacing(double spacing) {
    // Zero is accepted; a negative value throws and the old spacing stays.
    if (spacing < 0) {
      throw new IllegalArgumentException();
    }
    this.nodeSpacing = spacing;
  }

  /**
   * Returns the minimum distance between family members.
   *
   * @see #setNodeSpacing(double)
   */
  public double getNodeSpacing() {
    return nodeSpacing;
  }

  /**
   * Sets the level spacing of the drawing.
   *
   * @see #getLevelSpacing()
   */
  public void setLevelSpacing(double spacing) {
    // Zero is accepted; a negative value throws and the old spacing stays.
    if (spacing < 0) {
      throw new IllegalArgumentException();
    }
    this.levelSpacing = spacing;
  }

  /**
   * Returns the level spacing of the drawing.
   *
   * @see #setLevelSpacing(double)
   */
  public double getLevelSpacing() {
    return levelSpacing;
  }

  /**
   * Specifies whether a compact arrangement of the graph is used. Enabled by default.
   *
   * @see #isCompact()
   */
  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  /**
   * Returns whether a compact arrangement of the graph is used.
   *
   * @see #setCompact(boolean)
   */
  public boolean isCompact() {
    return compact;
  }

  /**
   * Specifies whether the arrangement is reversed. Disabled by default.
   *
   * @see #isReversed()
   */
  public void setReversed(boolean reverse) {
    this.reversed = reverse;
  }

  /**
   * Returns whether the arrangement is reversed.
   *
   * @see #setReversed(boolean)
   */
  public boolean isReversed() {
    return reversed;
  }

  /**
   * Returns the alignment of vertices.
   *
   * @see #setAlignment(int)
   */
  public int getAlignment() {
    return alignment;
  }

  /**
   * Sets the alignment for families at the same vertical position
   * to the given value. Valid arguments are
   * {@link #ALIGN_LEFT}, {@link #ALIGN_CENTER} and {@link #ALIGN_RIGHT}.
   * If the core layouter is a {@link BuildFlags}, its alignment is updated as well.
   *
   * @see #getAlignment()
   */
  public void setAlignment(int alignment) {
    long epk = seedKey ^ 0xabda2e8732cL;
    boolean flag = instrumented;
    double factor;
    // The factor is worked out and checked before any state changes, so an unknown value throws
    // and leaves both the field and the core unchanged.
    switch (alignment) {
      case ALIGN_LEFT:
        factor = 0.0;
        break;
      case ALIGN_CENTER:
        factor = 0.5;
        break;
      case ALIGN_RIGHT:
        factor = 1.0;
        break;
      default:
        throw new IllegalArgumentException("Unknown alignment.");
    }
    // Only a core that is already set and is itself a BuildFlags gets the new factor here; when
    // none is set, getCoreLayouter reads the field when it builds the default.
    if (coreLayouter != null && coreLayouter instanceof BuildFlags) {
      BuildFlags tcl = (BuildFlags) coreLayouter;
      tcl.getLayoutSettings().setAlignment(factor);
    }
    this.alignment = alignment;
  }

  /**
   * Sets whether or not edges are to be laid out.
   */
  public void setEdgeStageEnabled(boolean enabled) {
    super.setEdgeStageEnabled(enabled);
  }

  /**
   * Sets whether or not edge ports are to be assigned.
   */
  public void setPortStageEnabled(boolean enabled) {
    super.setPortStageEnabled(enabled);
  }


  /**
   * Returns true, if the preconditions for {@link #layoutCore(app.layout.AbstractGraphLayouter)} are satisfied.
   * A DataProvider must be registered under {@link #DP_KEY_FAMILY_TYPE}.
   * Every {@link #FAMILY_TYPE} node may have at most two predecessors, none of them a family node;
   * every other node may only have family nodes as predecessors.
   *
   * @param graph The Graph instance to be laid out.
   */
  public boolean checkLayoutCore(AbstractGraphLayouter graph) {
    long epk = seedKey ^ 0x3fdecb2b1019L;
    boolean flag = instrumented;
    BoolMap types = graph.getDataProvider(DP_KEY_FAMILY_TYPE);
    if (types == null) {
      return false;
    }
    // Each node is checked against its predecessors and the first violation returns false; an
    // empty graph passes. For example, a family node with parents M and W plus a third predecessor
    // X fails the size test before any type is read, and a person whose predecessor is another
    // person fails in the second loop.
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node node = nc.node();
      NodeCursor ppCursor = node.predecessors();
      if (FAMILY_TYPE.equals(types.get(node))) {
        // The count test runs before the types are looked at, so a family node with three
        // predecessors is rejected even if all of them are persons.
        if (ppCursor.size() > 2) {
          return false;
        } else while (ppCursor.ok()) {
          if (FAMILY_TYPE.equals(types.get(ppCursor.node()))) {
            return false;
          }
          ppCursor.next();
          if (flag) {
            break;
          }
        }
      } else while (ppCursor.ok()) {
        if (!FAMILY_TYPE.equals(types.get(ppCursor.node()))) {
          return false;
        }
        ppCursor.next();
        if (flag) {
          break;
        }
      }
      nc.next();
      if (flag) {
        break;
      }
    }
    return true;
  }

  /**
   * Gets the layout mode.
   *
   * @return one of the possible layout modes
   * @see #setLayoutMode(int)
   */
  public int getLayoutMode() {
    return layoutMode;
  }

  /**
   * Sets the layout mode.
   *
   * @param mode one of the possible layout modes
   * @see #getLayoutMode()
   */
  public void setLayoutMode(int mode) {
    // The five mode constants are stored; any other value falls through to the exception and
    // leaves the current mode unchanged.
    switch (mode) {
      case MODE_NONE:
      case MODE_ONE:
      case MODE_TWO:
      case MODE_THREE:
      case MODE_FOUR:
        this.layoutMode = mode;
        if (instrumented) {
          break;
        }
        return;
      default:
        break;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Stores the first outgoing edge of every family node as child hint.
   */
  private void collectChildEdges(AbstractGraphLayouter graph) {
    long epk = seedKey ^ 0x5740349facecL;
    boolean flag = instrumented;
    // A new map replaces the previous run's hints each time; only family nodes get an entry, and
    // nothing is stored when the type provider is missing.
    childHints = MapFactory.createNodeMap();
    BoolMap familyType = graph.getDataProvider(DP_KEY_FAMILY_TYPE);
    if (familyType != null) {
      NodeCursor nc = graph.nodes();
      while (nc.ok()) {
        Node node = nc.node();
        if (FAMILY_TYPE.equals(familyType.get(node))) {
          childHints.set(node, node.firstOutEdge());
        }
        nc.next();
        if (flag) {
          break;
        }
      }
    }
  }

  /**
   * Stores the first incoming edge of every family node as parent hint.
   */
  private void collectParentEdges(AbstractGraphLayouter graph) {
    long epk = seedKey ^ 0x75e152f28af5L;
    boolean flag = instrumented;
    // Built the same way as the child hints, but from each family node's first incoming edge.
    parentHints = MapFactory.createNodeMap();
    BoolMap familyType = graph.getDataProvider(DP_KEY_FAMILY_TYPE);
    if (familyType != null) {
      NodeCursor nc = graph.nodes();
      while (nc.ok()) {
        Node node = nc.node();
        if (FAMILY_TYPE.equals(familyType.get(node))) {
          parentHints.set(node, node.firstInEdge());
        }
        nc.next();
        if (flag) {
          break;
        }
      }
    }
  }

  /**
   * Layout the graph.
   */
  protected void layoutCore(AbstractGraphLayouter graph) {
    long epk = seedKey ^ 0x618853c80767L;
    boolean flag = instrumented;
    // The type check comes first, so nothing has been hidden or removed when it throws.
    if (graph.getDataProvider(DP_KEY_FAMILY_TYPE) == null) {
      throw new IllegalStateException("DataProvider " + DP_KEY_FAMILY_TYPE + " is not registered to the graph.");
    }
    // icm records hidden nodes (original group nodes and group dummies) and iem records hidden
    // edges, so the finally block can undo each separately.
    final ChangeRecorder icm = new ChangeRecorder(graph);

    // handle grouping data
    final BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
    final BoolMap parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
    final BoolMap nodeIds = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
    // groups without insets data get none, as the grouping stages give them
    final boolean noInsets = groups != null && graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY) == null;
    // The empty adapter means nodeInsets below is never null when groups exist, and the noInsets
    // flag makes the end of this method remove it again.
    if (noInsets) {
      graph.addDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY, new DataProviderAdapter() {
      });
    }
    final BoolMap nodeInsets = graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
    final ChangeRecorder iem = new ChangeRecorder(graph);
    EdgeSink interGroupEdges = null;
    // These maps carry the caller's grouping into the family layout: groupDummies marks hidden
    // original groups and created dummies, parents and identifiers hold the parent and node ID per
    // node, insets keeps the original group insets, and groupMap finds an original group node by
    // its ID.
    final Callback groupDummies = MapFactory.createNodeMap();
    final Callback parents = MapFactory.createNodeMap();
    final Callback identifiers = MapFactory.createNodeMap();
    final Callback insets = MapFactory.createNodeMap();
    final NodeMap groupMap = MapFactory.createHashMap();
    NodeList2 dummies = null;

    // The hints are taken from the full graph, before any edge or node is hidden.
    collectChildEdges(graph);
    collectParentEdges(graph);

    if (groups != null) {
      interGroupEdges = graph.createEdgeMap();
      // An edge counts as inter-group when exactly one end is a group node; such edges are hidden
      // during the family layout and routed afterwards by DefaultLayout. If no edge qualifies, the
      // map is disposed and that routing pass is skipped.
      boolean analyzeGrouping = false;
      // mark and hide edges between group nodes and other nodes
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        Edge edge = ec.edge();
        if (groups.getBool(edge.source()) != groups.getBool(edge.target())) {
          interGroupEdges.setBool(edge, true);
          iem.hideEdge(edge);
          analyzeGrouping = true;
        } else {
          interGroupEdges.setBool(edge, false);
        }
      }
      // has the grouping any effect?
      if (!analyzeGrouping) {
        graph.disposeEdgeMap(interGroupEdges);
        interGroupEdges = null;
      }

      // remember the group nodes and hide them
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node node = nc.node();
        // Original group nodes leave the family layout; their ID, parent ID and insets are copied
        // first because the providers are detached right after.
        if (groups.getBool(node)) {
          groupMap.set(nodeIds.get(node), node);
          icm.hideNode(node);
          groupDummies.setBool(node, true);

          parents.set(node, parentIds.get(node));
          identifiers.set(node, nodeIds.get(node));
          insets.set(node, nodeInsets.get(node));
        }
      }
      // The caller's grouping providers are detached so initializeNodeData can register its own
      // maps under the same keys; the finally block puts the originals back.
      if (groups != null) {
        graph.removeDataProvider(GroupingKeys.GROUP_KEY);
      }
      if (parentIds != null) {
        graph.removeDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
      }
      if (nodeIds != null) {
        graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
      }
      if (nodeInsets != null) {
        graph.removeDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
      }
    }

    // ltfs is the stage that initializeNodeData assigns to every cluster member through the
    // multiplexing key.
    final FamilyTreeLayoutStage ltfs = new FamilyTreeLayoutStage(this, null);
    try {
    // From here on the graph carries this class's grouping: chain-root dummies act as group nodes
    // and the generated GN names act as parent IDs.
    setupLayoutData(graph, ltfs);

    if (groups != null) {
      // The context reads the grouping just installed, so isGroupNode is true for the chain-root
      // dummies, while parentIds still refers to the caller's original provider.
      GraphContext context = new GraphContext(graph);
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node node = nc.node();
        if (context.isGroupNode(node)) {
          // find dummy target
          ArrayList targets = new ArrayList();
          groupDummies.setBool(node, false);
          Iterator gc = context.getChildren(node).iterator();
          while (gc.hasNext()) {
            Node nextNode = (Node) gc.next();
            Object obj = parentIds.get(nextNode);
            if (obj == null) {
              continue;
            }
            // A child whose original parent ID is already among the targets is skipped. The
            // comparison uses ==, so two equal but distinct ID objects count as different targets.
            for (int i = 0; i < targets.size() && obj != null; i++) {
              if (obj == parentIds.get(targets.get(i))) {
                obj = null;
              }
            }
            if (obj != null) {
              targets.add(nextNode);
            }
          }
          if (targets.size() == 0) {
            // no target: take parent and identity from the first child
            Node n = context.getChildren(node).firstNode();
            parents.set(node, parentIds.get(n));
            identifiers.set(node, nodeIds.get(n));

            // no further processing
            continue;
          }

          // set parent and identity according to target
          parents.set(node, parentIds.get(targets.get(0)));
          identifiers.set(node, nodeIds.get(targets.get(0)));
          if (targets.size() > 1) {
            // drop targets whose group is the parent of another target's group
            for (int i = 0; i < targets.size(); i++) {
              // Example: with target x in group A and target y in group B, where B's parent ID
              // equals A's node ID, the pass for y finds A to be an anchor and removes x, so y
              // stays as the deeper target.
              Node targetNode = (Node) groupMap.get(parentIds.get(targets.get(i)));
              for (int j = 0; j < targets.size(); j++) {
                Node otherTarget = (Node) groupMap.get(parentIds.get(targets.get(j)));
                boolean isAnchor = nodeIds.get(otherTarget).equals(parentIds.get(targetNode));
                if (isAnchor) {
                  targets.remove(j);
                  j--;
                }
              }
            }
            // stop processing, if only one target remains
            parents.set(node, parentIds.get(targets.get(0)));
            identifiers.set(node, nodeIds.get(targets.get(0)));
            // Targets that still sit in several groups get a new dummy group between the cluster
            // and the original hierarchy; it is its own identifier, is hidden right away and is
            // deleted in the finally block.
            if (targets.size() != 1) {
              // create group dummy
              if (dummies == null) {
                dummies = new NodeList2();
              }
              Node dummy = graph.createNode();
              dummies.add(dummy);
              groupDummies.setBool(dummy, true);
              // the dummy is its own identifier
              identifiers.set(dummy, dummy);
              // find common roots for targets by walking up the group hierarchy
              for (int i = 1; i < targets.size(); i++) {
                // For each further target the first side climbs its group chain until the other
                // side reaches a group with the same anchor, and the targets are then replaced by
                // those groups. Example: x inside G1 and y inside G2, with G1 and G2 both inside
                // G0, end as targets G1 and G2, whose common anchor is G0.
                Node root = (Node) targets.get(0);
                boolean swapped = false;
                while (root != null) {
                  Node anchor = (Node) groupMap.get(parentIds.get(root));
                  Node otherRoot = (Node) targets.get(i);
                  while (otherRoot != null) {
                    Node otherAnchor = (Node) groupMap.get(parentIds.get(otherRoot));
                    if (otherAnchor == anchor) {
                      if (targets.get(0) != root) {
                        for (int k = 0; k < i; k++) {
                          targets.set(k, root);
                        }
                      }
                      targets.set(i, otherRoot);
                      swapped = true;
                      break;
                    }
                    otherRoot = otherAnchor;
                  }
                  if (swapped) {
                    break;
                  }
                  for (int k = 0; k < i; k++) {
                    targets.set(k, root);
                  }
                  root = anchor;
                }
              }
              // attach the targets to the dummy
              for (int i = 0; i < targets.size(); i++) {
                // Each target, now an ancestor group or an original member, gets the dummy as its
                // parent. The dummy takes the first target's parent ID, so it sits under their
                // common anchor.
                parents.set(targets.get(i), dummy);
              }
              // parent for dummy
              parents.set(dummy, parentIds.get(targets.get(0)));
              icm.hideNode(dummy);
            }
          }
        } else {
          // Nodes that are not chain roots keep their original parent and node IDs.
          groupDummies.setBool(node, false);
          parents.set(node, parentIds.get(node));
          identifiers.set(node, nodeIds.get(node));
        }
      }
      context.dispose();
    }

    // The stages nest: the core layouter inside EdgeBendStage, that inside IntermediateMapStage
    // with the captured grouping maps, that inside a MultiplexingLayoutStage, and that inside
    // NodeIndex; FamilyTreeLayout then runs them with ltfs and the core adapter.
    final EdgeBendStage coreAdapter = new EdgeBendStage(this, getCoreLayouter());
    IntermediateMapStage fl = new IntermediateMapStage(this, coreAdapter, icm, groups, groupDummies, parents, identifiers, insets);
    final MultiplexingLayoutStage mls = new MultiplexingLayoutStage();
    mls.setLayouter(fl);
    final NodeIndex tni = new NodeIndex(mls);
    tni.setTreeCoreMode(usesTreeCore());

    FamilyTreeLayout pl = new FamilyTreeLayout(this, tni, ltfs, coreAdapter);
      pl.doLayout(graph);
    } finally {
      // This class's providers are removed before the caller's are put back under the same keys,
      // so the restore is not undone; restoreDataProviders skips fields that are still null, which
      // also covers a failure part way through setup.
      restoreDataProviders(graph);
      if (groups != null) {
        graph.addDataProvider(GroupingKeys.GROUP_KEY, groups);
      }
      if (parentIds != null) {
        graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parentIds);
      }
      if (nodeIds != null) {
        graph.addDataProvider(GroupingKeys.NODE_ID_KEY, nodeIds);
      }
      if (nodeInsets != null) {
        graph.addDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY, nodeInsets);
      }
      // Dummies were hidden through icm, so nodes are unhidden before the dummies are removed;
      // hidden inter-group edges return after that.
      icm.unhideAll();
      // delete group dummies
      if (dummies != null) {
        for (int i = 0; i < dummies.size(); i++) {
          graph.removeNode((Node) dummies.get(i));
        }
        dummies = null;
      }
      iem.unhideAll();

      // delete connecting nodes
      if (subtreeList != null) {
        // chainRoots holds the dummy nodes created by initializeNodeData; subtreeList is set once
        // a run has reached that method.
        for (int i = 0; i < chainRoots.size(); i++) {
          graph.removeNode((Node) chainRoots.get(i));
        }
      }
    }
    if (groups != null) {
      // each group around its members, as the grouping stage places the groups after its layout
      new NodeIndex().doLayout(graph);
      // Only the empty adapter installed by this method is removed; an insets provider supplied by
      // the caller stays.
      if (noInsets) {
        graph.removeDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
      }
    }
    // Inter-group edges are routed on their own by selecting them through the edge map, and the
    // map is disposed even if routing throws.
    if (interGroupEdges != null) {
      graph.addDataProvider(DefaultLayout.EDGE_SELECTION_KEY, interGroupEdges);
      DefaultLayout ebl = new DefaultLayout();
      ebl.setSelectionKey(DefaultLayout.EDGE_SELECTION_KEY);
      try {
        ebl.doLayout(graph);
      } finally {
        graph.removeDataProvider(DefaultLayout.EDGE_SELECTION_KEY);
        graph.disposeEdgeMap(interGroupEdges);
      }
    }
  }

  private void setupLayoutData(AbstractGraphLayouter graph, LayoutAlgorithm2 familyStage) {
    long epk = seedKey ^ 0x368953c8207aL;
    boolean flag = instrumented;
    // The four edge maps are created before initializeNodeData runs and are registered only at the
    // end, after every family's out-edges have been filled.
    BoolMap type = graph.getDataProvider(DP_KEY_FAMILY_TYPE);

    // edge data
    this.edgeGroups = graph.createEdgeMap();
    this.familyEdges = graph.createEdgeMap();
    this.horizontalEdges = graph.createEdgeMap();
    this.verticalEdges = graph.createEdgeMap();

    // getCoreLayouter may build the default here, so coreLayouter is not null for the cast.
    if (getCoreLayouter() instanceof BuildFlags && layoutMode != MODE_NONE) {
      couplingHelper = ((BuildFlags) coreLayouter).createRoutingHelper(graph);
    }

    initializeNodeData(graph, familyStage);

    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      Node node = nc.node();
      if (FAMILY_TYPE.equals(graph.getDataProvider(DP_KEY_FAMILY_TYPE).get(node))) {
        // the target of the first out-edge
        Node first = null;
        EdgeCursor ec = node.outEdges();
        while (ec.ok()) {
          Node next = ec.edge().target();
          if (first == null) {
            first = next;
          }
          // The source port lies half the family node's height below its center and the target
          // port half the child's height above its center; heights 20 and 40 give offsets (0, 10)
          // and (0, -20). Every such edge gets horizontal cost 2 and vertical cost 1.
          graph.setSourceOffset(ec.edge(), new Point(0.0, graph.nodeBoxOf(ec.edge().source()).getHeight() / 2.0));
          graph.setTargetOffset(ec.edge(), new Point(0.0, -graph.nodeBoxOf(ec.edge().target()).getHeight() / 2.0));
          horizontalEdges.set(ec.edge(), CostValue.of((byte) 2, true));
          verticalEdges.set(ec.edge(), CostValue.of((byte) 1, true));
          // The first child is the anchor, and each later child is linked to it. reverse is true
          // in MODE_THREE and MODE_FOUR, and linkReversed is used when reverse differs from the
          // child being MALE: in MODE_ONE a MALE child gives false != true and takes linkReversed,
          // while in MODE_FOUR a MALE child gives true != true and takes link.
          if (couplingHelper != null && first != next) {
            boolean reverse = layoutMode == MODE_FOUR || layoutMode == MODE_THREE;
            if (reverse != MALE_TYPE.equals(type.get(next))) {
              couplingHelper.linkReversed(first, next);
            } else {
              couplingHelper.link(first, next);
            }
          }
          ec.next();
          if (flag) {
            break;
          }
        }

        // traverse the edges again, mark edges to different components
        ArrayList candidates = new ArrayList();
        // Every out-edge of the family gets the group name, such as CG5 for the family node with
        // index 5. The family-edge mark goes to the first edge into each cluster, found through
        // groupIds, and to every edge whose target is in no cluster.
        String prefix = "CG" + node.index();
        ec = node.outEdges();
        while (ec.ok()) {
          Edge edge = ec.edge();
          edgeGroups.set(edge, prefix);
          Object o = groupIds.get(edge.target());
          if (o == null || candidates.indexOf(o) == -1) {
            this.familyEdges.set(edge, prefix);
            if (o != null) {
              candidates.add(o);
            }
          }
          ec.next();
          if (flag) {
            break;
          }
        }
      }
      nc.next();
      if (flag) {
        break;
      }
    }

    graph.addDataProvider(EdgeDataKeys.EDGE_GROUP_KEY, edgeGroups);
    graph.addDataProvider(EdgeDataKeys.FAMILY_EDGE_KEY, this.familyEdges);
    graph.addDataProvider(EdgeDataKeys.HORIZONTAL_COST_KEY, horizontalEdges);
    graph.addDataProvider(EdgeDataKeys.VERTICAL_COST_KEY, verticalEdges);
  }

  private void initializeNodeData(AbstractGraphLayouter graph, LayoutAlgorithm2 familyStage) {
    long epk = seedKey ^ 0x16cd33b3fbb4L;
    boolean flag = instrumented;
    // Fields are replaced on every run; rootNames runs parallel to subtreeList, one GN name per
    // kept cluster.
    visited = new boolean[graph.nodeCount()];
    subtreeList = new ArrayList();
    ArrayList rootNames = new ArrayList();
    chainRoots = new NodeList2();
    nodeNames = graph.createNodeMap();
    groupIds = graph.createNodeMap();
    rootFlags = graph.createNodeMap();
    layoutMap = graph.createNodeMap();
    nodeSizes = graph.createNodeMap();

    // handle connected components
    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      final NodeList2 component = new NodeList2();
      Node node = nc.node();
      // Every node gets the name n plus its index, such as n4. A start node already visited yields
      // an empty component, which produces no subtree.
      nodeNames.set(node, "n" + node.index());
      // A family start walks up to its parents and a person start walks down to the families it
      // parents. The collectors alternate, so a cluster holds parents joined through shared
      // families, and holds a child only when that child is itself a parent in one of those
      // families.
      boolean pseudoFamilyNode = FAMILY_TYPE.equals(graph.getDataProvider(DP_KEY_FAMILY_TYPE).get(node));
      if (pseudoFamilyNode) {
        collectFamilyComponent(node, component);
      } else {
        collectNonFamily(node, component);
      }
      // The full component goes into the list first; splitComponents shrinks it in place and
      // appends each split-off part after it.
      ArrayList subcomponents = new ArrayList();
      subcomponents.add(component);
      splitComponents(component, subcomponents);
      for (int i = 0; i < subcomponents.size(); i++) {
        NodeList2 nl = (NodeList2) subcomponents.get(i);
        if (nl.size() > 1) {
          // Only clusters of two or more nodes become subtrees, named GN followed by each member
          // index and a slash, so members 3 and 7 give GN3/7/.
          StringBuffer sb = new StringBuffer("GN");
          for (int j = 0; j < nl.size(); j++) {
            Node nd = (Node) nl.get(j);
            sb.append(String.valueOf(nd.index()));
            sb.append('/');
          }
          rootNames.add(sb.toString());
          subtreeList.add(nl);
        }
      }
      nc.next();
      if (flag) {
        break;
      }
    }

    // Each subtree gets one new dummy, its chain root, which rootFlags marks as a group and which
    // is named with the subtree's GN name. Every member gets that name as parent ID, the family
    // stage as its layouter and the zero insets object shared with its root.
    for (int i = 0; i < subtreeList.size(); i++) {
      // create dummy node for chain root
      Insets nodeSize = new Insets(0.0, 0.0, 0.0, 0.0);
      Node dummy = graph.createNode();
      NodeList2 subcomponent = (NodeList2) subtreeList.get(i);
      chainRoots.add(dummy);
      for (int j = 0; j < subcomponent.size(); j++) {
        Node node = (Node) subcomponent.get(j);
        groupIds.set(node, rootNames.get(i));
        layoutMap.set(node, familyStage);
        nodeSizes.set(node, nodeSize);
      }
      nodeSizes.set(dummy, nodeSize);
      rootFlags.setBool(dummy, true);
      nodeNames.set(dummy, rootNames.get(i));
    }
    // These providers use the keys layoutCore detached from the caller, and restoreDataProviders
    // removes them again.
    graph.addDataProvider(GroupingKeys.NODE_ID_KEY, nodeNames);
    graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, groupIds);
    graph.addDataProvider(GroupingKeys.GROUP_KEY, rootFlags);
    graph.addDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY, nodeSizes);
    graph.addDataProvider(MultiplexingLayoutStage.layouterKey, layoutMap);
  }

  // collect a single family component
  private void collectFamilyComponent(Node node, NodeList2 results) {
    long epk = seedKey ^ 0x7d669bf5de5fL;
    boolean flag = instrumented;
    // A node reached as a family must be typed FAMILY, otherwise the person-to-person link throws.
    // The node is marked before its predecessors are walked, so cycles stop at it.
    if (!FAMILY_TYPE.equals(node.getGraph().getDataProvider(DP_KEY_FAMILY_TYPE).get(node))) {
      throw new LayoutException("Direct link between two individuals");
    }
    if (visited[node.index()]) {
      return;
    }
    results.add(node);
    visited[node.index()] = true;
    int parentCount = 0;
    for (NodeCursor np = node.predecessors(); np.ok(); np.next()) {
      collectNonFamily(np.node(), results);
      // The count rises after each walk, so the third parent is collected before the exception;
      // checkLayoutCore rejects the same case without throwing.
      if (++parentCount > 2) {
        throw new LayoutException("Family node has more than two parent nodes");
      }
    }
  }

  // collect a single individual component
  private void collectNonFamily(Node node, NodeList2 results) {
    long epk = seedKey ^ 0x27653d202c6L;
    boolean flag = instrumented;
    // Reaching a family where a person is expected means one family points to another. As with
    // families, marking comes before the successor walk so cycles end.
    if (FAMILY_TYPE.equals(node.getGraph().getDataProvider(DP_KEY_FAMILY_TYPE).get(node))) {
      throw new LayoutException("Direct link between two family nodes");
    }
    if (visited[node.index()]) {
      return;
    }
    results.add(node);
    visited[node.index()] = true;
    for (NodeCursor sc = node.successors(); sc.ok(); sc.next()) {
      collectFamilyComponent(sc.node(), results);
    }
  }

  /**
   * Splits the component recursively and adds the split-off parts to the result list.
   */
  private void splitComponents(NodeList2 component, ArrayList resultList) {
    long epk = seedKey ^ 0x2538b6b1bffdL;
    boolean flag = instrumented;
    boolean pseudoFamily;
    // The search stops at the first family node in list order that has a successor inside the
    // component. leftParentIndex becomes the family's index and rightParentIndex the successor's,
    // so rightParent holds the family and leftParent the successor; in [M, F1, W, F3, C] with F1
    // pointing to C, these are 1 and 4.
    int leftParentIndex = -1;
    int rightParentIndex = -1;
    int i = 0;
    // find a family node which has a successor inside the component
    while (i < component.size()) {
      Node node = (Node) component.get(i);
      pseudoFamily = FAMILY_TYPE.equals(node.getGraph().getDataProvider(DP_KEY_FAMILY_TYPE).get(node));
      if (pseudoFamily) {
        NodeCursor sc = node.successors();
        while (sc.ok()) {
          rightParentIndex = component.indexOf(sc.node());
          if (rightParentIndex > -1) {
            break;
          }
          sc.next();
          if (flag) {
            break;
          }
        }
        if (rightParentIndex > -1) {
          leftParentIndex = i;
          break;
        }
      }
      i++;
      if (flag) {
        break;
      }
    }
    // Without such a family the component stays whole and the recursion ends.
    if (rightParentIndex == -1) {
      return;
    }
    NodeList2 trueComponent = new NodeList2();
    Node rightParent = (Node) component.get(leftParentIndex);
    Node leftParent = (Node) component.get(rightParentIndex);
    NodeList2 left = new NodeList2();
    // leftParent starts the new part, and each of its successors follows it out of the component.
    component.remove(leftParent);
    trueComponent.add(leftParent);

    NodeCursor childCursor = leftParent.successors();
    while (childCursor.ok()) {
      Node child = childCursor.node();
      component.remove(child);
      trueComponent.add(child);
      // For a moved child with another parent rp, isReachable decides its fate: when true, the
      // child's predecessors and their connected successors still in the component move too; when
      // false, the child goes to left for the edge reset below.
      for (NodeCursor np = child.predecessors(); np.ok(); np.next()) {
        Node rp = np.node();
        if (rp != leftParent) {
          if (isReachable(child, rp, rightParent, leftParent)) {
            moveConnected(child, component, trueComponent);
          } else {
            left.add(child);
          }
        }
      }
      childCursor.next();
      if (flag) {
        break;
      }
    }
    // reset the in-edges of the remaining children which do not come from leftParent
    Node lastChild = null;
    for (NodeCursor lc = left.nodes(); lc.ok(); lc.next()) {
      lastChild = lc.node();
      EdgeCursor ic = lastChild.inEdges();
      while (ic.ok()) {
        // lastChild is reused for each edge source; edges into a left child from any source other
        // than leftParent get zero port offsets and zero costs here.
        lastChild = ic.edge().source();
        if (lastChild != leftParent) {
          AbstractGraphLayouter cfp = (AbstractGraphLayouter) leftParent.getGraph();
          cfp.setSourceOffset(ic.edge(), new Point(0.0, 0.0));
          cfp.setTargetOffset(ic.edge(), new Point(0.0, 0.0));
          horizontalEdges.set(ic.edge(), CostValue.of((byte) 0, true));
          verticalEdges.set(ic.edge(), CostValue.of((byte) 0, true));
        }
        ic.next();
        if (flag) {
          break;
        }
      }
    }

    // Both parts are split again. The shrunken component is already in resultList from the caller
    // or an outer call, and the new part is appended after any parts split off from it.
    splitComponents(component, resultList);
    splitComponents(trueComponent, resultList);
    resultList.add(trueComponent);
  }

  // walks from b over successors and their other predecessors;
  // false if c is met first, true if d is met
  private boolean isReachable(Node a, Node b, Node c, Node d) {
    // A fresh history for each query, so pairs visited for one child do not affect the next.
    return isReachableAvoiding(a, b, c, d, new HashSet());
  }

  private boolean isReachableAvoiding(Node a, Node b, Node c, Node d, Set history) {
    boolean flag = instrumented;
    // A repeated (a, b) pair counts as reachable, which ends cycles; since history is shared by
    // the whole walk, a pair met again on another branch also returns true.
    if (!history.add(new NodePair(a, b))) {
      return true;
    }
    NodeCursor nc = b.successors();
    while (nc.ok()) {
      Node nd = nc.node();
      // Successor a is where the walk came from and is skipped.
      if (nd != a) {
        if (nd == c) {
          return false;
        } else {
          NodeCursor np = nd.predecessors();
          do {
            if (!np.ok()) {
              break;
            }
            Node pp = np.node();
            // For each other successor nd, its other predecessors are tried as the next step:
            // meeting d returns true at once, while a deeper walk that meets c ends the whole
            // search with false.
            if (pp != b) {
              if (pp == d) {
                return true;
              }
              if (!isReachableAvoiding(nd, pp, c, d, history)) {
                return false;
              }
            }
            np.next();
          } while (!flag);
        }
      }
      nc.next();
      if (flag) {
        break;
      }
    }
    // Running out of successors without meeting c or d also returns true.
    return true;
  }

  private void moveConnected(Node node, NodeList2 fromList, NodeList2 toList) {
    boolean flag = instrumented;
    // Each predecessor still in fromList moves, then each of its successors still in fromList
    // moves and the recursion continues from them. Moved nodes are no longer in fromList, which
    // ends the recursion.
    for (NodeCursor np = node.predecessors(); np.ok(); np.next()) {
      Node pp = np.node();
      if (fromList.indexOf(pp) >= 0) {
        fromList.remove(pp);
        toList.add(pp);
        NodeCursor pc = pp.successors();
        while (pc.ok()) {
          Node ppp = pc.node();
          if (fromList.indexOf(ppp) > -1) {
            fromList.remove(ppp);
            toList.add(ppp);
            moveConnected(ppp, fromList, toList);
          }
          pc.next();
          if (flag) {
            break;
          }
        }
      }
    }
  }

  private void restoreDataProviders(AbstractGraphLayouter graph) {
    // Each map is removed from its key, disposed and nulled only when its field is set, so a
    // second call or a call after partial setup does nothing for the missing parts.
    if (edgeGroups != null) {
      graph.removeDataProvider(EdgeDataKeys.EDGE_GROUP_KEY);
      graph.disposeEdgeMap(edgeGroups);
      edgeGroups = null;
    }
    if (familyEdges != null) {
      graph.removeDataProvider(EdgeDataKeys.FAMILY_EDGE_KEY);
      graph.disposeEdgeMap(familyEdges);
      familyEdges = null;
    }
    if (horizontalEdges != null) {
      graph.removeDataProvider(EdgeDataKeys.HORIZONTAL_COST_KEY);
      graph.disposeEdgeMap(horizontalEdges);
      horizontalEdges = null;
    }
    if (verticalEdges != null) {
      graph.removeDataProvider(EdgeDataKeys.VERTICAL_COST_KEY);
      graph.disposeEdgeMap(verticalEdges);
      verticalEdges = null;
    }
    if (nodeSizes != null) {
      graph.removeDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
      graph.disposeNodeMap(nodeSizes);
      nodeSizes = null;
    }
    if (layoutMap != null) {
      graph.removeDataProvider(MultiplexingLayoutStage.layouterKey);
      graph.disposeNodeMap(layoutMap);
      layoutMap = null;
    }
    if (nodeNames != null) {
      graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
      graph.disposeNodeMap(nodeNames);
      nodeNames = null;
    }
    if (groupIds != null) {
      graph.removeDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
      graph.disposeNodeMap(groupIds);
      groupIds = null;
    }
    if (rootFlags != null) {
      graph.removeDataProvider(GroupingKeys.GROUP_KEY);
      graph.disposeNodeMap(rootFlags);
      rootFlags = null;
    }
    if (couplingHelper != null) {
      couplingHelper.dispose();
      couplingHelper = null;
    }
  }

  /**
   * Package-level static accessors let other classes in this package read a layouter's settings
   * and per-run state; the get and is forms forward to the shorter ones.
   */
  static NodeList2 getChainRootsOf(FamilyTreeLayouter layouter) {
    return chainRootsOf(layouter);
  }

  static EdgeSink getVerticalEdgesOf(FamilyTreeLayouter layouter) {
    return verticalEdgesOf(layouter);
  }

  static Callback getNodeSizesOf(FamilyTreeLayouter layouter) {
    return nodeSizesOf(layouter);
  }

  static Callback getChildHintsOf(FamilyTreeLayouter layouter) {
    return childHintsOf(layouter);
  }

  static boolean isCompactOf(FamilyTreeLayouter layouter) {
    return compactOf(layouter);
  }

  static Callback getParentHintsOf(FamilyTreeLayouter layouter) {
    return parentHintsOf(layouter);
  }

  static double getLevelSpacingOf(FamilyTreeLayouter layouter) {
    return levelSpacingOf(layouter);
  }

  static double getNodeSpacingOf(FamilyTreeLayouter layouter) {
    return nodeSpacingOf(layouter);
  }

  static int getAlignmentOf(FamilyTreeLayouter layouter) {
    return alignmentOf(layouter);
  }

  static boolean isReversedOf(FamilyTreeLayouter layouter) {
    return reversedOf(layouter);
  }

  static int getLayoutModeOf(FamilyTreeLayouter layouter) {
    return layoutModeOf(layouter);
  }

  /**
   * Evaluated on each call, so it may build the default core layouter.
   */
  static boolean usesTreeCoreOf(FamilyTreeLayouter layouter) {
    return layouter.usesTreeCore();
  }

  static NodeList2 chainRootsOf(FamilyTreeLayouter layouter) {
    return layouter.chainRoots;
  }

  static EdgeSink verticalEdgesOf(FamilyTreeLayouter layouter) {
    return layouter.verticalEdges;
  }

  static Callback nodeSizesOf(FamilyTreeLayouter layouter) {
    return layouter.nodeSizes;
  }

  static Callback childHintsOf(FamilyTreeLayouter layouter) {
    return layouter.childHints;
  }

  static boolean compactOf(FamilyTreeLayouter layouter) {
    return layouter.compact;
  }

  static Callback parentHintsOf(FamilyTreeLayouter layouter) {
    return layouter.parentHints;
  }

  static double levelSpacingOf(FamilyTreeLayouter layouter) {
    return layouter.levelSpacing;
  }

  static double nodeSpacingOf(FamilyTreeLayouter layouter) {
    return layouter.nodeSpacing;
  }

  static int alignmentOf(FamilyTreeLayouter layouter) {
    return layouter.alignment;
  }

  static boolean reversedOf(FamilyTreeLayouter layouter) {
    return layouter.reversed;
  }

  static int layoutModeOf(FamilyTreeLayouter layouter) {
    return layouter.layoutMode;
  }

  /**
   * Static and shared by all instances; when set, many node and edge loops in this class stop
   * after their first step.
   */
  public static boolean instrumented;
}
