/*
 * Groups mutable lists, points and rectangles, all created once in the constructor, with a valid
 * flag that starts true. The fields are package-visible and read directly.
 */
package app.layout;

import app.geom.Rect;
import app.graph.EdgeList;
import app.graph.NodeList2;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

final class LayoutScratch
  {
    NodeList2 cache;
    EdgeList stateMap;    
    Point2D.Double position;
    Rectangle2D.Double bounds;
    Rectangle2D.Double labelBounds;
    Rectangle2D.Double nodeBounds;
    Point2D.Double anchor; 
    /**
     * rect is the one field the constructor leaves null.
     */
    Rect rect; 
    boolean valid;

    LayoutScratch()
      {
        this.cache = new NodeList2();
        this.stateMap = new EdgeList();        
        this.position = new Point2D.Double();
        this.bounds = new Rectangle2D.Double();
        this.anchor = new Point2D.Double();        
        this.labelBounds = new Rectangle2D.Double();
        this.nodeBounds = new Rectangle2D.Double();
        this.valid = true;
      }
  }
