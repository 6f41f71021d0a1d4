package app.layout.orth.util;

/**
 * Attribute keys of the partition cells.
 */
class NodeKeys {
   /** The obstacles (LayoutPairs) whose box meets the cell, as a List. */
   static final Object BOUNDS_KEY = "app.layout.orth.util.NodeKeys.BOUNDS_KEY";
   /** The edge segments (Intervals) that meet the cell, as a List. */
   static final Object PATHS_KEY = "app.layout.orth.util.NodeKeys.PATHS_KEY";
   /** The widths (Doubles) of the node labels whose box meets the cell, as a List. */
   static final Object LABEL_WIDTHS_KEY = "app.layout.orth.util.NodeKeys.LABEL_WIDTHS_KEY";
}
