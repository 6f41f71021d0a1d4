package app.layout;

import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

/**
 * A band of the {@link BandLayout}: where it ends, its nodes, bounds and wires, the crossings on
 * its boundary, its offset and its index.
 */
final class LabelPlacementInfo
{

  /** The x where the band ends. */
  double boundary;
  
  final NodeList nodes;
  /** The entries of the wires that cross the band's boundary. */
  final NodeList crossings;

  final NodeList topPath;
  
  /**
   * A negative width and height make the rectangle empty until real bounds are assigned.
   */
  final Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,-1,-1);
  
  /** The wires that leave the band at its boundary; null until the band is closed. */
  NodeList wires;

  double dx;
  double dy;
  
  int index;

  public LabelPlacementInfo(double boundary)
  {
    nodes = new NodeList();
    crossings = new NodeList();
    topPath = new NodeList();
    
    this.boundary = boundary;
  }

}
