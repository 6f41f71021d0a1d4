/*
 * Contract for laying out a node: write a result into a NodeMap, produce a StyleLookup for a node,
 * and create a LayoutRun.
 */
package app.layout2;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

/**
 * Strategy for laying out a node.
 */
public interface LayoutStrategy {
  /**
   * Compass codes run from 0 for north to 3 for west, clockwise, with -1 for any and -2 for none.
   */
  static final byte DIRECTION_NONE = -2,
      DIRECTION_ANY = -1,
      DIRECTION_NORTH = 0,
      DIRECTION_EAST = 1,
      DIRECTION_SOUTH = 2,
      DIRECTION_WEST = 3;

  void applyLayout (Node node, NodeMap layouts);
  
  StyleLookup layoutNode (BoolMap paths, BoolMap routes, AbstractGraphLayouter graph, Node n, byte zIndex);
  
  LayoutRun createRun (LayoutContext2 layoutContext, AbstractGraphLayouter graph, Node node);
}
