package app.layout.grouping;

/**
 * Contains String constants that are to be used as keys for data providers
 * provided by <code>Graph</code>s.
 *
 * @see app.graph.Graph#getDataProvider(Object)
 * @see app.graph.Graph#addDataProvider(Object, app.graph.BoolMap)
 */
public interface GroupingKeys {

  /**
   * Returns a key that can be used to map nodes to a unique
   * id. This key is used in conjunction with PARENT_NODE_ID_DPKEY
   * and GROUP_DPKEY to support grouping of nodes.
   */
  static Object createNodeIdKey() {
    return "y.layout.grouping.GroupingKeys.NODE_ID_DPKEY";
  }

  /**
   * Returns a key that can be used to map nodes to the unique id of their
   * parent node.
   * This key is used in conjunction with NODE_ID_DPKEY and GROUP_DPKEY
   * to support grouping of nodes.
   */
  static Object createParentNodeIdKey() {
    return "y.layout.grouping.GroupingKeys.PARENT_NODE_ID_DPKEY";
  }

  /**
   * Returns a key that can be used to determine whether a given node is a group node.
   * This key is used in conjunction with NODE_ID_DPKEY and PARENT_NODE_ID_DPKEY
   * to support grouping of nodes.
   */
  static Object createGroupKey() {
    return "y.layout.grouping.GroupingKeys.GROUP_DPKEY";
  }

  /**
   * Returns a key that can be used to look up information about
   * the node-group insets on a group node level.
   */
  static Object createGroupNodeInsetsKey() {
    // The exact string, trailing period included, is the lookup key. Data must be registered under
    // this same value.
    return "y.layout.grouping.GroupingKeys.GROUP_NODE_INSETS_DPKEY.";
  }

  /**
   * Returns a key that can be used to look up information about
   * the minimum size of the bounding box on a group node level.
   */
  static Object createMinimumBoundsKey() {
    return "y.layout.grouping.GroupingKeys.MINIMUM_BOUNDS_DPKEY";
  }

  /**
   * The key that can be used to map nodes to unique ids. This key
   * is used in conjunction with PARENT_NODE_ID_DPKEY and GROUP_DPKEY
   * to support grouping of nodes.
   */
  Object NODE_ID_KEY = createNodeIdKey();

  /**
   * The key that can be used to map nodes to the unique id of their
   * parent node. This key is used in conjunction with NODE_ID_DPKEY
   * and GROUP_DPKEY to support grouping of nodes.
   */
  Object PARENT_NODE_ID_KEY = createParentNodeIdKey();

  /**
   * The key that can be used to map nodes to a boolean value
   * that determines whether a specific node is a grouping node.
   * This key is used in conjunction with NODE_ID_DPKEY
   * and PARENT_NODE_ID_DPKEY to support grouping of nodes.
   */
  Object GROUP_KEY = createGroupKey();

  /**
   * A key that can be used to look up information about
   * the node-group insets on a group node level.
   */
  Object GROUP_NODE_INSETS_KEY = createGroupNodeInsetsKey();

  /**
   * The key that can be used to look up information about
   * the minimum size of the bounding box on a group node level.
   */
  Object MINIMUM_BOUNDS_KEY = createMinimumBoundsKey();

  /** The same key as {@link #GROUP_KEY}. */
  Object GROUP_DPKEY = GROUP_KEY;

  /** The same key as {@link #PARENT_NODE_ID_KEY}. */
  Object PARENT_DPKEY = PARENT_NODE_ID_KEY;

  /** The same key as {@link #NODE_ID_KEY}. */
  Object NODE_ID_DPKEY = NODE_ID_KEY;

  /** The same key as {@link #GROUP_NODE_INSETS_KEY}. */
  Object GROUP_INSETS_DPKEY = GROUP_NODE_INSETS_KEY;

}
