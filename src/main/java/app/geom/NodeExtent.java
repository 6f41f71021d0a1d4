package app.geom;

/**
 * The width and height of a box.
 */
public class NodeExtent {
  public final double width;
  public final double height;

  public NodeExtent(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
