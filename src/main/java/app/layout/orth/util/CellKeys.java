package app.layout.orth.util;

/**
 * Attribute keys of the partition cells that list graph nodes.
 */
class CellKeys {
   /** The graph nodes whose box holds the cell's corner, the grid point of the handles there, as a List. */
   static final Object BENDS_KEY = "app.layout.orth.util.CellKeys.BENDS_KEY";
   /** Further graph nodes a route at the cell's corner counts as inside, as a List; unset here. */
   static final Object EXTRA_BENDS_KEY = "app.layout.orth.util.CellKeys.EXTRA_BENDS_KEY";
}
