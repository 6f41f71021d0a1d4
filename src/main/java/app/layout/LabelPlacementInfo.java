package app.layout;

import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

/**
 * Holds per-label placement state: a scale, three node paths, bounds, an origin and a slot.
 */
final class LabelPlacementInfo
{

  double scale;
  
  final NodeList leftPath;
  final NodeList rightPath;

  final NodeList topPath;
  
  /**
   * A negative width and height make the rectangle empty until real bounds are assigned.
   */
  final Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,-1,-1);
  
  NodeList path;

  double originX;
  double originY;
  
  int slot;

  public LabelPlacementInfo(double scale)
  {
    leftPath = new NodeList();
    rightPath = new NodeList();
    topPath = new NodeList();
    
    this.scale = scale;
  }

}
