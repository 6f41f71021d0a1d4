package app.graph.layout;

/**
 * Keys of the data BoundsLayout reads.
 */
public class BoundsLayoutKeys {
   /** Marks (getBool) the group nodes whose contents are placed inside them. */
   public static final Object LAYOUT_GROUP_KEY = "app.graph.layout.BoundsLayoutKeys.LAYOUT_GROUP_KEY";
}
