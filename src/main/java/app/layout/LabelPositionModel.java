/*
 * Computes where a label sits around or inside a node box for each single-bit position code, and
 * maps a placed label back to a code. The flags mask picks which codes are offered.
 * createCandidates builds one candidate box per enabled code, in the order of positionValues,
 * using computeLabelBounds for the geometry from the node bounds, the label extent and the
 * distance. findParameter runs createCandidates for a given label box and lets CandidateSelector
 * choose among the candidates. The NodeLabelStrategy methods forward to these.
 */
package app.layout;

import app.geom.OrientedBox;
import app.geom.NodeExtent;
import app.geom.Point;
import app.geom.Rect;
import app.graph.NodeList;

public class LabelPositionModel implements NodeLabelStrategy
{
  
  /**
   * Each code is a distinct power of two, so codes can be OR-ed into a flags mask and tested with
   * a bitwise AND.
   */
  public static final int CENTER             = 1;
  public static final int NORTH              = 2;
  public static final int WEST               = 4;
  public static final int EAST               = 8;
  public static final int SOUTH              = 16;
  public static final int NORTH_WEST         = 32;
  public static final int NORTH_EAST         = 64;
  public static final int SOUTH_WEST         = 128;
  public static final int ABOVE              = 256;
  public static final int ABOVE_LEFT         = 512;
  public static final int ABOVE_RIGHT        = 1024;
  public static final int BELOW_LEFT         = 2048;
  public static final int BELOW_RIGHT        = 4096;
  public static final int LEFT               = 8192;
  public static final int RIGHT              = 16384;
  public static final int BELOW              = 32768;
  public static final int BELOW_CENTER       = 65536;
  public static final int CENTER_OR_NORTH_WEST = CENTER | NORTH_WEST;

  /**
   * These nine codes are exactly the ones that createCandidates marks as outer; every other code
   * yields an inner candidate.
   */
  public static final int ALL_POSITIONS      = ABOVE | ABOVE_LEFT | ABOVE_RIGHT | BELOW_LEFT | BELOW_RIGHT | BELOW | BELOW_CENTER | LEFT | RIGHT;
  public static final int INSIDE_POSITIONS   = CENTER | NORTH | WEST | EAST | SOUTH | NORTH_WEST | NORTH_EAST | SOUTH_WEST;
  public static final int OUTSIDE_POSITIONS  = NORTH | WEST | NORTH_EAST | SOUTH_WEST;

  public static final int ALL_ANCHORS = CENTER | EAST | SOUTH | NORTH_WEST;
  /**
   * Holds one boxed value for each of the 17 single-bit codes. Its order fixes the order in which
   * candidates are produced.
   */
  static final Integer[] positionValues = new Integer[] {
    new Integer(CENTER), new Integer(NORTH), new Integer(WEST),
    new Integer(EAST), new Integer(SOUTH), new Integer(NORTH_WEST),
    new Integer(NORTH_EAST), new Integer(SOUTH_WEST), new Integer(ABOVE),
    new Integer(ABOVE_LEFT), new Integer(ABOVE_RIGHT), new Integer(BELOW_LEFT),
    new Integer(BELOW_RIGHT), new Integer(LEFT), new Integer(RIGHT),
    new Integer(BELOW), new Integer(BELOW_CENTER)
  };

  /**
   * Gap in model units that computeLabelBounds adds between the label and the node edge for most
   * positions; it is the only mutable setting.
   */
  private double distance;
  private final int flags;
  private static final Object keyAbove = new Integer(ABOVE);

  private static final Object keyWest = new Integer(WEST);
  private static final Object keyCenter = new Integer(CENTER);
  private static final Object keyEast = new Integer(EAST);

  /**
  * Creates a new model with flags <code>ALL_POSITIONS</code> and a distance of 4.
  */
  public LabelPositionModel()
  {
    this(ALL_POSITIONS, 4d);
  }

  public LabelPositionModel(int flags)
  {
    this(flags, 4d);
  }

  public LabelPositionModel(int flags, double distance)
  {
    super();
    this.distance = distance;
    this.flags = flags;
  }

  public int getFlags() { return flags; }

  public double getDistance() { return distance; }
  
  public void setDistance(double distance) { this.distance = distance; }
  
  /**
   * Returns the first of ABOVE, WEST, CENTER and EAST found in flags, falling back to ABOVE. For
   * example, flags CENTER | EAST yield the CENTER key, and flags 0 yield the ABOVE key.
   */
  public Object getPositionKey()
  {
    if ((flags & ABOVE) != 0)
      return keyAbove;
    if ((flags & WEST) != 0)
      return keyWest;
    if ((flags & CENTER) != 0)
      return keyCenter;
    if ((flags & EAST) != 0)
      return keyEast;

    return keyAbove;
  }

  /**
   * The default parameter is the same key that getPositionKey returns.
   */
  public Object defaultValue()
  {
    return getPositionKey();
  }

  /**
   * The NodeLabelStrategy entry points here and below forward unchanged to getLabelBounds,
   * findParameter and createCandidates.
   */
  public OrientedBox computeLayout(NodeExtent labelSize, NodeBox node, Object value)
  {
    return getLabelBounds(labelSize, node, value);
  }

  public Object computeValue(OrientedBox box, NodeBox node)
  {
    return findParameter(box, node);
  }

  public NodeList createLabelList(LabelModelProvider label, NodeBox node)
  {
    return createCandidates(label, node);
  }

  /**
   * Any overlap counts as support, so a combined mask such as CENTER_OR_NORTH_WEST is accepted
   * when either of its bits is enabled. A value that is not an Integer is never supported.
   */
  public boolean supportsPosition(Object position)
  {
    if (position instanceof Integer) {
      int flags = ((Integer) position).intValue();
      return (this.flags & flags) != 0;
    }
    return false;
  }
  
  /**
   * The position must be an Integer. Any other object causes a ClassCastException here, and null
   * causes a NullPointerException.
   */
  public OrientedBox getLabelBounds(NodeExtent info, NodeBox nodeBounds, Object position)
  {
    final int flags = ((Integer) position).intValue();
    return computeLabelBounds(info, nodeBounds, flags);
  }

  /**
   * Builds candidates from the label box supplied by the model. Enabled codes are visited in
   * positionValues order, so with flags CENTER | EAST the CENTER candidate comes before the EAST
   * one.
   */
  public NodeList createCandidates(LabelModelProvider model, NodeBox nodeBounds)
  {
    final boolean fast = AbstractGraphLayouter.fastMode;

    NodeList cands = new NodeList();
    final Rect bounds = model.getLabelBox();

    for (int i = 0; i < positionValues.length; i++) {
      final int pos = positionValues[i].intValue();
      if ((this.flags & pos) != 0) {
        // The outer flag separates the nine codes of ALL_POSITIONS from the inside ones, and it is
        // handed to each NodeLabelBox.
        boolean outer = false;
        switch (pos) {
          case ABOVE :
          case ABOVE_LEFT :
          case ABOVE_RIGHT :
          case BELOW_LEFT :
          case BELOW_RIGHT :
          case BELOW_CENTER :
          case LEFT :
          case RIGHT :
          case BELOW :
            {
              outer = true;
              break;
            }
        }
        final OrientedBox l = computeLabelBounds(bounds, nodeBounds, pos);
        cands.add(new NodeLabelBox(l, positionValues[i], model, outer));
      }

      if (!fast)
        continue;
      else
        break;
    }

    return cands;
  }

  /**
   * Places the label relative to nodeBounds for a single code. For example, take a node at (10,20)
   * of size 40x30, a label of 20x10 and a distance of 4. For ABOVE, x = 10 + (40 - 20) / 2 = 20
   * and y = 20 + (30 - 10) / 2 = 30, which centres the label on the node.
   */
  protected OrientedBox computeLabelBounds(NodeExtent info, NodeBox nodeBounds, int pos)
  {
    final boolean fast = AbstractGraphLayouter.fastMode;

    // The coordinates start as NaN, so a code with no case below, such as a combined mask,
    // produces a box at NaN coordinates rather than throwing.
    double labelX = Double.NaN, labelY = Double.NaN;
    switch (pos) {
      case ABOVE:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) / 2d;
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) / 2d;
        if(!fast) break;
        
      case ABOVE_LEFT:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) / 2d;
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) - getDistance();
        if(!fast) break;
        
      case ABOVE_RIGHT:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) / 2d;
        labelY = nodeBounds.getY() + getDistance();
        if(!fast) break;
        
      case BELOW_LEFT:
        labelX = nodeBounds.getX() + getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) / 2d;
        if(!fast) break;
        
      case BELOW_RIGHT:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) - getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) / 2d;
        if(!fast) break;
        
      case LEFT:
        labelX = nodeBounds.getX() + getDistance();
        labelY = nodeBounds.getY() + getDistance();
        if(!fast) break;
        
      case RIGHT:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) - getDistance();
        labelY = nodeBounds.getY() + getDistance();
        if(!fast) break;

      case BELOW:
        labelX = nodeBounds.getX() + getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) - getDistance();
        if(!fast) break;
        
      case BELOW_CENTER:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) - getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) - getDistance();
        if(!fast) break;
        
      // With the node from the example above, x = 20 and y = 20 - 10 - 4 = 6, so the label ends
      // the distance above the node's top edge.
      case CENTER:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) / 2d;
        labelY = nodeBounds.getY() - info.getHeight() - getDistance();
        if(!fast) break;
        
      case NORTH:
        labelX = nodeBounds.getX() - info.getWidth() - getDistance();
        labelY = nodeBounds.getY() - info.getHeight();
        if(!fast) break;
        
      case WEST:
        labelX = nodeBounds.getX() + nodeBounds.getWidth() + getDistance();
        labelY = nodeBounds.getY() - info.getHeight();
        if(!fast) break;
        
      // With the node from the example above, x = 10 + 40 + 4 = 54 and y = 30, which puts the
      // label beside the node's right edge and centred vertically.
      case EAST:
        labelX = nodeBounds.getX() + nodeBounds.getWidth() + getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) / 2d;
        if(!fast) break;
        
      case SOUTH:
        labelX = nodeBounds.getX() - info.getWidth() - getDistance();
        labelY = nodeBounds.getY() + (nodeBounds.getHeight() - info.getHeight()) / 2d;
        if(!fast) break;
        
      case NORTH_WEST:
        labelX = nodeBounds.getX() + (nodeBounds.getWidth() - info.getWidth()) / 2d;
        labelY = nodeBounds.getY() + nodeBounds.getHeight() + getDistance();
        if(!fast) break;
        
      case NORTH_EAST:
        labelX = nodeBounds.getX() - info.getWidth() - getDistance();
        labelY = nodeBounds.getY() + nodeBounds.getHeight();
        if(!fast) break;
        
      case SOUTH_WEST:
        labelX = nodeBounds.getX() + nodeBounds.getWidth() + getDistance();
        labelY = nodeBounds.getY() + nodeBounds.getHeight();
        if(!fast) break;
        
    }

    // The anchor point keeps the computed x but moves y down by the label height. For the ABOVE
    // example, the anchor is (20, 40).
    return new OrientedBox(new Point(labelX, labelY + info.getHeight()), info);
  }

  /**
   * Derives a position code for an already placed label box.
   */
  public Object findParameter(OrientedBox label, NodeBox nodeBounds)
  {
    // Labels whose bounds BoundsCalculator rejects are refused before any candidates are built.
    if (BoundsCalculator.isInvalid(label)) {
      throw new IllegalArgumentException("Invalid label bounds: " + label);
    }

    LabeledNode lm = new LabeledNode();
    lm.setData(label);

    // The candidates are built for the same enabled codes that createCandidates would offer for a
    // real label.
    NodeList cands = createCandidates(lm, nodeBounds);

    // With no enabled codes there are no candidates, so the fallback key from getPositionKey is
    // returned.
    if (cands.isEmpty()) {
      return getPositionKey();
    } else {
      // Among the candidates, CandidateSelector.findBest chooses using the label's anchor, and the
      // parameter of the chosen candidate becomes the result.
      return CandidateSelector.findBest(cands, label.getAnchor()).getParameter();
    }
  }

}
