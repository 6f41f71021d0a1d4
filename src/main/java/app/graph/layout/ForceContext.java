package app.graph.layout;

import app.util.SeededRandom;

/**
 * What a force sees of the running layout.
 */
public interface ForceContext {
   SeededRandom getRandom();

   LayoutInfo getLayoutInfo();

   /** The preferred edge length. */
   double getEdgeLength();

   /** The smallest distance wanted between two nodes. */
   double getNodeDistance();

   /** From 1 at the start of the run down to 0 when it has cooled down. */
   double getEnergy();

   default double getIdealLength() {
      return getEdgeLength();
   }
}
