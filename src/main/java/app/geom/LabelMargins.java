package app.geom;

/**
 * The gaps kept above and below a label inside its group node, read from the group node's
 * {@link Insets}.
 */
public class LabelMargins {
  public final double topGap;
  public final double bottomGap;

  private LabelMargins(double topGap, double bottomGap) {
    this.topGap = topGap;
    this.bottomGap = bottomGap;
  }

  /** The top and bottom of the insets; no gaps when the value is not an Insets. */
  public static LabelMargins of(Object insets) {
    Insets i = Insets.from(insets);
    return i == null ? new LabelMargins(0, 0) : new LabelMargins(i.top, i.bottom);
  }
}
