package app.layout.keys;

/**
 * Keys of the partition grid data a layout may find on its graph.
 */
public class GroupBoundsData {
    /** The key of the grid data of a graph. */
    public static final Object DATA_KEY = "app.layout.keys.GroupBoundsData.DATA_KEY";
}
