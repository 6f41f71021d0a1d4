package app.graph.layout;

/**
 * A force source bounded and weighted: the wrapped force, limited to the maximum length, times the
 * weight; a force shorter than the minimum counts as none. The type tells what the force is for.
 */
public class ForceModelAdapter implements ForceSource {
   public static final int SPRING = 0;
   public static final int RADIAL = 1;
   public static final int REPULSIVE = 2;
   public static final int SPACING = 3;
   public static final int INSIDE = 4;
   public static final int OUTSIDE = 5;
   /** The type of a box force that pushes nodes out of the box. */
   public static final int PUSH_OUT = 6;
   private final ForceSource force;
   private int type;
   private final double minimum;
   private final double maximum;
   private double weight = 1.0D;

   public ForceModelAdapter(ForceSource force, int type, double minimum, double maximum) {
      this.force = force;
      this.type = type;
      this.minimum = minimum;
      this.maximum = maximum;
   }

   public ForceSource getForce() {
      return this.force;
   }

   public void setWeight(double weight) {
      this.weight = weight;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setStrength(double strength) {
      this.setWeight(strength);
   }

   public void setMode(int mode) {
      this.setType(mode);
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      Vector3 result = this.force.applyForce(info, context, force);
      if (result != force) {
         force.set(result);
      }
      double length = force.length();
      if (length < this.minimum) {
         force.clear();
      } else if (length > this.maximum) {
         force.scale(this.maximum / length);
      }
      force.scale(this.weight);
      return force;
   }
}
