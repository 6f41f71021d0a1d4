package app.layout3;

/**
 * Where a tree core puts a parent over its children: 0 over the first child, 1 over the last,
 * 0.5 (the default) centred.
 */
public class LayoutSettings {
  private double alignment = 0.5;

  public double getAlignment() {
    return alignment;
  }

  public void setAlignment(double alignment) {
    this.alignment = alignment;
  }
}
