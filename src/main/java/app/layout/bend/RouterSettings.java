package app.layout.bend;

import app.geom.Point;

/**
 * Settings of a {@link BusRouting}: the gap a bus keeps from the obstacles beside it and from
 * other buses of its orientation (twice the gap), the margin around the graph where buses may also
 * run, and the grid: with a padding above 0, buses are padded onto the grid lines that lie
 * padding apart through the offset.
 */
class RouterSettings {
  private final int gap;
  private final int margin;
  private final int padding;
  private final Point offset;

  RouterSettings(int gap, int margin, int padding, Point offset) {
    this.gap = gap;
    this.margin = margin;
    this.padding = padding;
    this.offset = offset;
  }

  int getGap() {
    return gap;
  }

  int getMargin() {
    return margin;
  }

  /** The grid spacing. */
  int getPadding() {
    return padding;
  }

  boolean isPadded() {
    return padding > 0;
  }

  /** The grid settings: these settings themselves. */
  RouterSettings getSettings() {
    return this;
  }

  /** A point the grid lines run through. */
  Point getOffset() {
    return offset;
  }

  /**
   * The grid line at or above the value (up), else at or below it; grid lines lie at
   * position + k * spacing. With position 5 and spacing 10, 17 gives 25 up and 15 down.
   */
  static double snapToGrid(double value, int position, int spacing, boolean up) {
    double k = (value - position) / spacing;
    return position + (up ? Math.ceil(k) : Math.floor(k)) * spacing;
  }

  /** The grid line nearest to the value within [min, max], or NaN when no grid line lies there. */
  static double clipToRange(double value, int position, int spacing, double min, double max) {
    double low = snapToGrid(min, position, spacing, true);
    double high = snapToGrid(max, position, spacing, false);
    if (low > high) {
      return Double.NaN;
    }
    double nearest = position + Math.rint((value - position) / spacing) * spacing;
    return Math.max(low, Math.min(high, nearest));
  }
}
