/*
 * Extends Vector3 with operations that change a vector in place; it declares no state or
 * implementation itself.
 */
package app.graph.layout;

/**
 * A vector whose coordinates can be changed.
 */
public interface MutableVector3 extends Vector3 {
   void setX(double x);

   void setY(double y);

   void setZ(double z);

   void set(double x, double y, double z);

   void set(Vector3 other);

   void add(double x, double y, double z);

   void clear();

   void normalize();

   void scale(double factor);
}
