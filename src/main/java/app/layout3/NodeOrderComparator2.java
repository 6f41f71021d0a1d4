/*
 * Orders edges, or other objects in coordinate mode, by the positions that a Callback holds for
 * them, refined by small offsets derived from where each edge meets its port. The mode chosen at
 * construction picks the key order: target side first, source side first, only the source offset,
 * only the target offset, or the raw position of the compared objects. bottomOffset and topOffset
 * map a port side and spread to a double, so edges at the same node sort by side before
 * coordinate. Two comparators are equal when they share the same positions map instance and mode.
 */
package app.layout3;

import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.util.IntCompare;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.Node;
import app.geom.Point;

import java.util.Comparator;

class NodeOrderComparator2
  implements Comparator
{
  public static final byte MODE_NODE_FIRST = 0;

  public static final byte MODE_EDGE_FIRST = 1;

  public static final byte MODE_COORDINATE = 2;
  
  public static final byte MODE_BOTTOM = 3;
  
  public static final byte MODE_TOP = 4;

  /**
   * Position lookup per node, read with getDouble; in coordinate mode it is read for the compared
   * objects themselves.
   */
  protected Callback positions;

  protected byte mode;

  public NodeOrderComparator2(Callback positions, byte mode) {
    this.positions = positions;
    this.mode = mode;
  }


  public int compare(Object a, Object b) {

    switch (this.mode) {
      // Keys in order: target node position, target port offset, source node position, source port
      // offset; each tie falls through to the next key.
      case MODE_NODE_FIRST: {
        final Edge ec1 = (Edge) a;
        final Edge ec2 = (Edge) b;

        final AbstractGraphLayouter graph = (AbstractGraphLayouter)ec1.getGraph();

        final Node n1 = ec1.target();
        final Node n2 = ec2.target();

        // 1st target node position
        int r = IntCompare.compare(positions.getDouble(n1),
                             positions.getDouble(n2));
        if (r != 0) {
          return r;
        }

        // 2nd top offset of edges
        r = IntCompare.compare(topOffset(CostValue.atTarget(graph, ec1), graph.getTargetPort(ec1)),
                             topOffset(CostValue.atTarget(graph, ec2), graph.getTargetPort(ec2)));
        if (r != 0) {
          return r;
        }
        // 3rd source node position
        r = IntCompare.compare(positions.getDouble(ec1.source()),
                             positions.getDouble(ec2.source()));
        if (r != 0) {
          return r;
        }

        r = IntCompare.compare(bottomOffset(CostValue.atSource(graph, ec1), graph.getSourcePort(ec1)),
                             bottomOffset(CostValue.atSource(graph, ec2), graph.getSourcePort(ec2)));
        return r;
      }

      // Same keys as the target-first mode but with source and target swapped.
      case MODE_EDGE_FIRST: {
        final Edge ec1 = (Edge) a;
        final Edge ec2 = (Edge) b;

        final AbstractGraphLayouter graph = (AbstractGraphLayouter)ec1.getGraph();

        final Node n1 = ec1.source();
        final Node n2 = ec2.source();

        // 1st source node position
        int r = IntCompare.compare(positions.getDouble(n1),
                             positions.getDouble(n2));

        if (r != 0) {
          return r;
        }

        // 2nd bottom offset of edges
        r = IntCompare.compare(bottomOffset(CostValue.atSource(graph, ec1), graph.getSourcePort(ec1)),
                             bottomOffset(CostValue.atSource(graph, ec2), graph.getSourcePort(ec2)));

        if (r != 0) {
          return r;
        }

        // 3rd target node position
        r = IntCompare.compare(positions.getDouble(ec1.target()),
                             positions.getDouble(ec2.target()));
        if (r != 0) {
          return r;
        }

        r = IntCompare.compare(topOffset(CostValue.atTarget(graph, ec1), graph.getTargetPort(ec1)),
                         topOffset(CostValue.atTarget(graph, ec2), graph.getTargetPort(ec2)));
        return r;
      }

      case MODE_COORDINATE: {
        // position of the compared objects
        return IntCompare.compare(positions.getDouble(a),
                                positions.getDouble(b));
      }

      case MODE_BOTTOM: {
        final Edge ec1 = (Edge) a;
        final Edge ec2 = (Edge) b;
      
        final AbstractGraphLayouter graph = (AbstractGraphLayouter)ec1.getGraph();
        
        return IntCompare.compare(bottomOffset(CostValue.atSource(graph, ec1), graph.getSourcePort(ec1)),
                            bottomOffset(CostValue.atSource(graph, ec2), graph.getSourcePort(ec2)));
      }
      
      case MODE_TOP: {
        final Edge ec1 = (Edge) a;
        final Edge ec2 = (Edge) b;
        
        final AbstractGraphLayouter graph = (AbstractGraphLayouter)ec1.getGraph();
        
        return IntCompare.compare(topOffset(CostValue.atTarget(graph, ec1), graph.getTargetPort(ec1)),
                            topOffset(CostValue.atTarget(graph, ec2), graph.getTargetPort(ec2)));        
      }
    }

    // Reached only for a mode outside the five constants.
    throw new IllegalStateException("Unknown mode " + this.mode);
  }

  /**
   * Ordering offset of an edge at its source port; 0 if there is no cost value.
   */
  public static double bottomOffset(CostValue cv, Point portSpread) {
    if (cv == null) {
      return 0.0;
    }
    
    double a = portSpread.x;
    double b = portSpread.y;
    
    
    if (cv.isAtEast()) {
      return 0.1 - b / 10000.0;
    }
    
    if (cv.isAtWest()) {
      return -0.1 + b / 10000.0;
    }
    
    if (cv.isAtNorth()) {
      return -0.3 - a / 10000.0;
    }
    
    return a / 10000.0;
  }

  /**
   * Ordering offset of an edge at its target port; 0 if there is no cost value.
   */
  public static double topOffset(CostValue cv, Point portSpread) {
    if (cv == null) {
      return 0.0;
    }
    
    double a = portSpread.x;
    double b = portSpread.y;
    
    if (cv.isAtEast()) {
      return 0.1 + b / 10000.0;
    }
    
    if (cv.isAtWest()) {
      return -0.1 - b / 10000.0;
    }
    
    if (cv.isAtSouth()) {
      return -0.3 - a / 10000.0;
    }
    
    return a / 10000.0;
  }
 
  public boolean equals(Object o) {
    if (!(o instanceof NodeOrderComparator2)) {
      return false;
    }
    
    // The positions map is matched by identity, not by its equals, which matches hashCode
    // combining its hash with mode.
    return (this == o) ||
       ((positions == ((NodeOrderComparator2)o).positions) &&
        (mode == ((NodeOrderComparator2)o).mode));
  }
  
  public int hashCode() {
    return (positions != null ? positions.hashCode() : 0) * 31 + mode;
  }
}
