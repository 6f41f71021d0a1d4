package app.layout;

import app.geom.PointList;

/**
 * <p>Immutable holder of an index, two coordinates, an offset and a side.</p>
 */
public class LabelPosition
{
  private int index;
  private double x;
  private double y;

  private PointList offset;
  private byte side;

  /**
   * <p>Create a new label position.</p>
   *
   * @param index  The corresponding index.
   * @param x  The x value.
   * @param offset  The offset; a copy is stored.
   * @param side The side.
   * @param y  The y value.
   */
  public LabelPosition(
    int index, double x, PointList offset, byte side, double y)
  {
    // The parameter order puts y last, after offset and side, and callers must follow it.
    this.index = index;
    this.x = x;
    // Copied, so later changes to the caller's list do not reach this object.
    this.offset = new PointList(offset);
    this.side = side;
    this.y = y;
  }

  /** Return the corresponding index. */
  public int getIndex()
  {
    return index;
  }

  /** Return the x value. */
  public double getX()
  {
    return x;
  }

  /** Return the offset. */
  public PointList getOffset()
  {
    return offset;
  }

  /** Return the side. */
  public byte getSide()
  {
    return side;
  }

  /** Return the y value. */
  public double getY()
  {
    return y;
  }
}
