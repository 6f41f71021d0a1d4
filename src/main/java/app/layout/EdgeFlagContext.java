package app.layout;

/**
 * Supplies the flags of edges that have none of their own under {@link #FLAGS_DPKEY}.
 */
public class EdgeFlagContext {
  /** Edge data provider key of the {@link LabelFlags} of an edge. */
  public static final Object FLAGS_DPKEY = "app.layout.EdgeFlagContext.FLAGS_DPKEY";

  private final LabelFlags defaultFlags = new LabelFlags();

  public LabelFlags getDefaultFlags() {
    return defaultFlags;
  }
}
