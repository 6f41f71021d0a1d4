/*
 * Read-only three-component vector with dot and cross products, length, distance and a zero test.
 */
package app.graph.layout;

public interface Vector3 {
   double getX();

   double getY();

   double getZ();

   double dot(Vector3 other);

   double length();

   double cross(Vector3 other);

   double distanceTo(Vector3 other);

   MutableVector3 crossInto(Vector3 other, MutableVector3 result);

   boolean isZero();
}
