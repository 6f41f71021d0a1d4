/*
 * Orders edges by one port coordinate, larger first, by swapping the compared arguments before
 * comparing.
 */
package app.layout3;

import app.util.IntCompare;
import app.graph.Edge;

import java.util.Comparator;

/**
 * Compares edges in descending order by the x or y offset of their source
 * or target ports.
 */
class PositionComparator implements Comparator
{
  boolean reversed;
  boolean byCenter;

  private final EdgeOrderContext context;


  PositionComparator(EdgeOrderContext context, boolean reversed, boolean byCenter) {
    this.context = context;
    this.reversed = reversed;
    this.byCenter = byCenter;
  }


  public int compare(Object a, Object b) {
    final Edge ec1 = (Edge) b;
    final Edge ec2 = (Edge) a;

    // reversed picks the source port, otherwise the target port; byCenter picks x, otherwise y.
    if (reversed) {
      if (byCenter) {
        return IntCompare.compare(context.layouter.getSourcePort(ec1).x, context.layouter.getSourcePort(ec2).x);
      } else {
        return IntCompare.compare(context.layouter.getSourcePort(ec1).y, context.layouter.getSourcePort(ec2).y);
      }
    } else {
      if (byCenter) {
        return IntCompare.compare(context.layouter.getTargetPort(ec1).x, context.layouter.getTargetPort(ec2).x);
      } else {
        return IntCompare.compare(context.layouter.getTargetPort(ec1).y, context.layouter.getTargetPort(ec2).y);
      }
    }
  }
}
