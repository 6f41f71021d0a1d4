/*
 * Computes a numeric weight for a layout node.
 */
package app.layout;

public interface WeightFunction
  {
    double weight(LayoutNode node);
  }
