/*
 * Maps a number to a value, with a name and a test for inputs that give zero.
 */
package app.graph.layout;

public interface Curve {
   double value(double x);

   String getName();

   boolean isZeroAt(double x);
}
