package app.label.layout;

/**
 * Mutable bounding box holding position, width and height.
 */
final class LabelBounds {

  /**
   * Fields are package visible and changed in place; no value is checked.
   */
  double left, top, width, height;

  public LabelBounds(double left, double top, double width, double height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
}
