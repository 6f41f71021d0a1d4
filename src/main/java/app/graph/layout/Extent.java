/*
 * Exposes a span's start and extent together with a left and a right node info.
 */
package app.graph.layout;

public interface Extent {
   double getStart();

   double getExtent();

   NodeInfo getLeft();

   NodeInfo getRight();
}
