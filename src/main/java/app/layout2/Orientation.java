package app.layout2;

/**
 * How a node lines up with what it hangs from: by default, at the start, centred or at the end.
 */
public final class Orientation {
  public static final Orientation DEFAULT = new Orientation(0);
  public static final Orientation START = new Orientation(1);
  public static final Orientation CENTER = new Orientation(2);
  public static final Orientation END = new Orientation(3);

  private final int value;

  private Orientation(int value) {
    this.value = value;
  }

  /** 1 START, 2 CENTER, 3 END, anything else DEFAULT. */
  public static Orientation fromValue(int value) {
    switch (value) {
      case 1:
        return START;
      case 2:
        return CENTER;
      case 3:
        return END;
      default:
        return DEFAULT;
    }
  }
}
