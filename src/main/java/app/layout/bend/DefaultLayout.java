package app.layout.bend;

/**
 * The router in mode 2 with its own selection key: routes the edges marked true under
 * {@link #EDGE_SELECTION_KEY} (none without a provider) orthogonally between their nodes,
 * leaving the nodes where they are.
 */
public class DefaultLayout extends LayoutEngine {
  /** Default key of the edge selection. */
  public static final Object EDGE_SELECTION_KEY = "app.layout.bend.DefaultLayout.EDGE_SELECTION_KEY";
  public static final Object selectionKey = EDGE_SELECTION_KEY;

  public DefaultLayout() {
    setMode((byte) 2);
    setSelectionKey(EDGE_SELECTION_KEY);
  }
}
