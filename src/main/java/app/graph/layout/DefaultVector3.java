/*
 * Holds a mutable three-component vector that serves both as a general vector and as the
 * accumulator force sources add into. The bulk writes (add, scale, clear and set from another
 * vector) all route through set(x, y, z), while the single-axis setters write their field
 * directly.
 */
package app.graph.layout;

/**
 * A plain vector, (0,0,0) when made.
 */
public class DefaultVector3 implements MutableVector, ForceAccumulator {
   private double x;
   private double y;
   private double z;

   public DefaultVector3() {
   }

   public DefaultVector3(double x, double y, double z) {
      this.set(x, y, z);
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public double getZ() {
      return this.z;
   }

   public void setX(double x) {
      this.x = x;
   }

   public void setY(double y) {
      this.y = y;
   }

   public void setZ(double z) {
      this.z = z;
   }

   public void set(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public void set(Vector3 other) {
      this.set(other.getX(), other.getY(), other.getZ());
   }

   public void add(double x, double y, double z) {
      this.set(this.x + x, this.y + y, this.z + z);
   }

   public void clear() {
      this.set(0.0D, 0.0D, 0.0D);
   }

   /**
    * A zero vector stays zero.
    */
   public void normalize() {
      double length = this.length();
      if (length > 0.0D) {
         // Multiplies by the reciprocal, so (3, 4, 0), of length 5, becomes (0.6, 0.8, 0).
         this.scale(1.0D / length);
      }
   }

   public void scale(double factor) {
      this.set(this.x * factor, this.y * factor, this.z * factor);
   }

   public double dot(Vector3 other) {
      return this.x * other.getX() + this.y * other.getY() + this.z * other.getZ();
   }

   public double length() {
      return Math.sqrt(this.dot(this));
   }

   /**
    * The z component of the cross product, that is the cross product of the x-y projections.
    */
   public double cross(Vector3 other) {
      // The z components are ignored: (1, 0, 5) with (0, 1, 7) gives 1.
      return this.x * other.getY() - this.y * other.getX();
   }

   public double distanceTo(Vector3 other) {
      double dx = this.x - other.getX();
      double dy = this.y - other.getY();
      double dz = this.z - other.getZ();
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
   }

   public MutableVector3 crossInto(Vector3 other, MutableVector3 result) {
      // Writes the full cross product into result and returns it: (1, 0, 0) with (0, 1, 0) gives
      // (0, 0, 1).
      result.set(this.y * other.getZ() - this.z * other.getY(), this.z * other.getX() - this.x * other.getZ(), this.x * other.getY() - this.y * other.getX());
      return result;
   }

   public boolean isZero() {
      // Compares exactly, so a vector with any tiny nonzero component is not zero.
      return this.x == 0.0D && this.y == 0.0D && this.z == 0.0D;
   }
}
