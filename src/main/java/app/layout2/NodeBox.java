/*
 * Wraps an app.layout.NodeBox and stores its size and position re-expressed through an Orientation
 * with Direction.orient. The constructor turns negative oriented sizes positive and moves the
 * origin to the lower corner. After that, width and height are never negative, and every getter
 * reads only these derived values. offsetTowards then picks one side coordinate by direction.
 */
package app.layout2;

class NodeBox {
  private Orientation context;
  private app.layout.NodeBox box;

  private double width;
  private double height;
  private double originX, originY;

  NodeBox (Orientation context, app.layout.NodeBox box) {
    this.context = context;
    this.box = box;

    // The size goes through the same orientation as the position, so a component can come out
    // negative; the checks below handle that case.
    Direction d = Direction.of(box.getWidth(), box.getHeight());
    d = d.orient(context);
    width = d.component(0);
    height = d.component(1);

    // reorient the position too; negative sizes are flipped so the origin stays top-left
    d = Direction.of(box.getX(), box.getY());
    d = d.orient(context);

    // The catch blocks rethrow unchanged, so exceptions propagate exactly as if they were not
    // caught.
    try {
      originX = d.component(0);
      originY = d.component(1);
      // Example: an origin x of 100 with an oriented width of -30 becomes x 70 and width 30,
      // keeping the right side at 100.
      if (width < 0) {
        originX += width;
        width = -width;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (height < 0) {
        originY += height;
        height = -height;
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
  }

  Orientation getContext () {
    return context;
  }

  app.layout.NodeBox getBox () {
    return box;
  }

  /**
   * UP and DOWN give the top and bottom, and LEFT and RIGHT give the left and right, all in
   * oriented coordinates. Any other direction throws IllegalArgumentException. A null direction
   * throws NullPointerException at the first equals call instead.
   */
  public double offsetTowards (Direction direction) {
    try {
      if (direction.equals(Direction.UP)) {
        return getY();
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (direction.equals(Direction.DOWN)) {
        return getY() + getHeight();
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (direction.equals(Direction.LEFT)) {
        return getX();
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    try {
      if (direction.equals(Direction.RIGHT)) {
        return getX() + getWidth();
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }

    throw new IllegalArgumentException("Invalid direction " + direction);
  }

  public double getHeight () {
    return height;
  }

  public double getWidth () {
    return width;
  }

  public double getX () {
    return originX;
  }

  public double getY () {
    return originY;
  }

  public double getLeft () {
    return originX;
  }

  public double getTop () {
    return originY;
  }

  public double getBottom () {
    return originY + height;
  }

  public double getRight () {
    return originX + width;
  }

  public double getCenterX () {
    return originX + width / 2;
  }
}
