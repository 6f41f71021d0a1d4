/*
 * Rectangle whose x and y can be moved after construction, while width, height and the anchored
 * flag keep their constructed values.
 */
package app.layout2;

class RectBox {
  private double x, y, width, height;
  /**
   * Set only by the constructors and read only through isAnchored.
   */
  private boolean anchored;

  /**
   * Creates a box with {@link #anchored} set to false.
   */
  RectBox (double x, double y, double width, double height) {
    this(x, y, width, height, false);
  }

  /**
   * The shorter constructor passes false here.
   */
  RectBox (double x, double y, double width, double height, boolean anchored) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.anchored = anchored;
  }

  double getWidth () {
    return width;
  }

  double getHeight () {
    return height;
  }

  double getX () {
    return x;
  }

  void setX (double x) {
    this.x = x;
  }

  double getY () {
    return y;
  }

  void setY (double y) {
    this.y = y;
  }

  boolean isAnchored () {
    return anchored;
  }
}
