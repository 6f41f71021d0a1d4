/*
 * Places an edge label by polar coordinates around the edge's source point: a radius, an angle
 * measured from the direction of the first segment, and the label's own rotation. computeValue
 * derives that triple from an absolute label box, and computeLayout rebuilds a box of given size
 * from it, so the label turns with the edge when nodes move. Both methods find the reference
 * direction the same way: from the source point toward the first bend, or toward the target point
 * when the path has no bends.
 */
package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Rect;
import app.graph.NodeList;
import app.table.ConstantTable;

public class PolarEdgeLabelModel implements EdgeLabelStrategy
  {
    private static final long seed = ConstantTable.wrap(
        -7630674306551365797L,
        -8016503226152800497L, null).step(85740070745674L);
    public Object defaultValue()
      {
        return new PolarValue(20,20,0);
      }
    public Object computeValue(final OrientedBox normalizedLabelBounds, 
                               final EdgePath path, 
                               final NodeBox source, 
                               final NodeBox target)
      {
        long key = seed ^ 0x1c7f045849feL;
        if (BoundsCalculator.isInvalid(normalizedLabelBounds))
          {
            throw new IllegalArgumentException(
                "Invalid label bounds: "+ normalizedLabelBounds
                    );
          }
        
        
        Point src = path.getSourcePoint();        
        // End points of the path are offsets from their box centers, so the center is added.
        // Example: offset (0, 0) on a box at (10, 20) sized 40x30 gives (30, 35).
        Point srcCenter = new Point(
                                         src.getX()+source.getX()+source.getWidth()/2, 
                                         src.getY()+source.getY()+source.getHeight()/2
                                         );
        Point wp1 = null;
        // With no bends, the reference direction runs toward the target end point, built the same
        // way from the target box.
        if (path.getPointCount()==0)
          {
            Point tgt = path.getTargetPoint();
            Point tgtCenter = new Point(
               tgt.getX()+target.getX()+target.getWidth()/2, 
               tgt.getY()+target.getY()+target.getHeight()/2
               );            
            wp1=tgtCenter;
            if (AbstractGraphLayouter.fastPath) wp1 = path.getPoint(0);
          }
        else
          {
            // The first bend is used as it is, without adding any box center.
            wp1=path.getPoint(0);
          }
                
        double refAngle = angleBetween(srcCenter,wp1);        
        
        Rect labelBounds = normalizedLabelBounds.getBounds();
        Point labelCenter = new Point(
          labelBounds.getX()+(labelBounds.getWidth()/2), 
          labelBounds.getY()+(labelBounds.getHeight()/2)
           );
          
        // The label angle is stored relative to the first segment. Example: an edge going straight
        // down (reference pi/2) and a label center to its right (0) give -pi/2. The difference is
        // not wrapped, so it can lie anywhere between -2pi and 2pi.
        double angle = angleBetween(srcCenter,labelCenter) - refAngle;
        double dx = labelCenter.getX()-srcCenter.getX();
        double dy = labelCenter.getY()-srcCenter.getY();
        double radius;
 // The radius is the distance from the source point to the label center, or zero when the two
 // coincide.
 radius = (dx==0.0&&dy==0.0)?0:Math.sqrt((dx*dx)+(dy*dy));
       
       
        // The third component keeps the box's own angle, so a rotated label is rebuilt rotated.
        Object vec = newPolar(radius, angle, normalizedLabelBounds.getAngle());
        
        
        return vec;
      }
    private Object newPolar(double r, double angle, double rot)
      {
        return new PolarValue(r, angle, rot);
      }
    private double angleBetween(Point src,
                                Point tgt)
      {
        double dx = tgt.getX()-src.getX();
        double dy = tgt.getY()-src.getY();
 // Coincident points give angle 0.
 return (dx==0.0&&dy==0.0)? 0:Math.atan2(dy, dx);
      }
    public OrientedBox computeLayout(final NodeExtent labelSize, final EdgePath path, 
                                           final NodeBox source, final NodeBox target, 
                                           final Object polarObject)
      {
        Point src = path.getSourcePoint();
        
        Point srcCenter = new Point(
                                         src.getX()+source.getX()+source.getWidth()/2, 
                                         src.getY()+source.getY()+source.getHeight()/2
                                         );
        Point wp1 = null;
        if (path.getPointCount()==0)
          {
            Point tgt = path.getTargetPoint();
            Point tgtCenter = new Point(
               tgt.getX()+target.getX()+target.getWidth()/2, 
               tgt.getY()+target.getY()+target.getHeight()/2
               );
            wp1=tgtCenter;
            if (AbstractGraphLayouter.fastPath) wp1 = path.getPoint(0);
          }
        else
          {
            wp1=path.getPoint(0);
          }
          
        
        double refAngle = angleBetween(srcCenter,wp1);
        
        // A null parameter falls back to defaultValue, whose radius, angle and rotation are 20, 20
        // and 0.
        PolarValue polar = (PolarValue)(
                   polarObject!=null
                   ?polarObject
                   :defaultValue()
                   );
        // The stored angle is added back to the current reference direction, so the label turns
        // with the first segment.
        double angle = refAngle + polar.angle;
        double dx = Math.cos(angle);
        double dy = Math.sin(angle);
        
        // The box is built at the origin only to set its rotation and measure its axis-aligned
        // frame.
        OrientedBox layoutBounds = new OrientedBox(0, 
                                                               0, 
                                                               labelSize.getWidth(),
                                                               labelSize.getHeight());
        layoutBounds.setAngle( polar.getRotation() );
          
        Rect frame = layoutBounds.getBounds();
        
        // p is the top-left corner of that frame centered on the polar point. Example: source
        // point (0, 0), reference angle 0, parameter angle 0 and radius 20 with an unrotated 10x6
        // label give p = (15, -3).
        Point p = new Point(
          srcCenter.getX()+(dx*polar.radius)-(frame.getWidth()/2),           
          srcCenter.getY()+(dy*polar.radius)-(frame.getHeight()/2)
          );
          
        // Adding half the frame back places the center at the polar point itself, (20, 0) in the
        // example above.
        layoutBounds.setCenter(p.x+frame.getWidth()*.5,p.y+frame.getHeight()*.5);
        
        return layoutBounds;
      }
    public NodeList createLabelList(final EdgeLabelSpec spec, 
                                    final EdgePath path, 
                                    final NodeBox source, 
                                    final NodeBox target)
      {
        NodeList list = new NodeList();
        // One candidate is returned, marked by whether the label's side is flipped.
        boolean flipped = spec.getSide().isFlipped();
        list.add(new EdgeLabelBox(spec.getCell(),spec.getModelValue(),spec,flipped));
        return list;
      }
  }
