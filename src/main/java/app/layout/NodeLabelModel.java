/*
 * Places a node label by a Vector4 holding an offset from the node's top-left corner in x and y
 * and the label's up direction in z and w. computeValue turns an absolute label box into such a
 * vector, and computeLayout turns the vector back into a box of the given size. For the same node,
 * the two calls undo each other.
 */
package app.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.graph.NodeList;
import app.table.ConstantTable;

public class NodeLabelModel implements NodeLabelStrategy
  {
    private static final long seed = ConstantTable.wrap(
        6705832301909647670L,
        -543878038970694631L, null).step(6538271474143L);
    public Object defaultValue()
      {
        return new Vector4(-20,-20);
      }
    public OrientedBox computeLayout(final NodeExtent labelSize, 
                                           final NodeBox source, 
                                           final Object vectorObject)
      {
        Vector4 vector = (Vector4)vectorObject;
        double d = labelSize.getHeight();
        // The anchor is moved back along the up vector by the label height. Example: vector (10,
        // 5, 0, -1), height 8 and a node at (100, 100) give an anchor at (110, 113); computeValue
        // maps that box back to (10, 5).
        return new OrientedBox(vector.x-(d*vector.z)+
                                     source.getX(),vector.y-
                                     (d*vector.w)+source.getY(),
                                     labelSize.getWidth(),d,vector.z,vector.w);
      }
    public NodeList createLabelList(LabelModelProvider label, NodeBox bounds)  {
        NodeList box = new NodeList();
        // Returns one candidate, built from the label's current parameter.
        box.add(new NodeLabelBox(label.getCell(), label.getModelValue(), label, false));
        return box;
      }
    public Object computeValue(final OrientedBox bounds, 
                               final NodeBox source)
      {
        long key = seed ^ 0x53ee3a5fe786L;
        // Invalid bounds are rejected with IllegalArgumentException before any arithmetic.
        if (BoundsCalculator.isInvalid(bounds))
          {
            throw new IllegalArgumentException(
                "Invalid label bounds: "+ bounds
                    );
          }
        
        // w and h take the up vector and d the height, so computeLayout gives the same box back.
        double w = bounds.getUpX();
        double h = bounds.getUpY();
        double d = bounds.getHeight();
        return new Vector4(
                           (bounds.getX()+(d*w)) -source.getX(),
                           (bounds.getY()+(d*h)) -source.getY(),
                           w,
                           h
                           );
      }
  }
