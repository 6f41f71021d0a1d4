package app.layout.bend;

import app.geom.GeomUtil;
import app.geom.Point;
import app.geom.Rect;

/**
 * Line segment between a start and an end point.
 */
class Segment{
    
	/**
	 * Both points are stored as given, without copies, so changes to the passed points show
	 * through this segment.
	 */
	final Point start;
    final Point end;
    
    Segment(final double startx, final double starty, final double endx, final double endy){
        this(new Point(startx,starty),new Point(endx,endy));
    }
    
    Segment(final Point start, final Point end){
        this.start = start;
        this.end = end;
    }
    
    Point getStart(){
        return this.start;
    }

    double getStartX(){
        return this.start.x;
    }

    double getStartY(){
        return this.start.y;
    }

    Point getEnd(){
        return this.end;
    }

    double getEndX(){
        return this.end.x;
    }

    double getEndY(){
        return this.end.y;
    }

    // convert to an rectangle: the rectangle with its top left corner having the coordinates min(start.x, end.x), min(start.y, end.y)
    // and the bottom right corner having the coordinates max(start.x, end.x), max(start.y, end.y)
    Rect toRectangle(){
        // Width and height are never negative. For start (5,2) and end (1,8) the result is x=1,
        // y=2, w=4, h=6.
        final double x;
        final double y;
        final double w;
        final double h;
        if(start.x < end.x){
            x = start.x;
            w = end.x - start.x;
        }else{
            x = end.x;
            w = start.x - end.x;
        }
        if(start.y < end.y){
            y = start.y;
            h = end.y - start.y;
        }else{
            y = end.y;
            h = start.y - end.y;
        }
        
        return new Rect(x, y, w, h);
    }

    boolean intersects(Segment rhs){
        return GeomUtil.segmentsIntersect(rhs.getStartX(), rhs.getStartY(), rhs.getEndX(), rhs.getEndY(),getStartX(),getStartY(),getEndX(),getEndY());
    }
    
}
