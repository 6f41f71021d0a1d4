package app.graph.layout;

/**
 * A force source weighted and bounded: the wrapped force times the weight, limited to the maximum
 * length; a force shorter than the minimum counts as none. The type tells what the force is for.
 */
public class ForceModelAdapter implements ForceSource {
   public static final int SPRING = 0;
   public static final int RADIAL = 1;
   public static final int REPULSIVE = 2;
   public static final int SPACING = 3;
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

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      Vector3 result = this.force.applyForce(info, context, force);
      if (result != force) {
         force.set(result);
      }
      force.scale(this.weight);
      double length = force.length();
      if (length < this.minimum) {
         force.clear();
      } else if (length > this.maximum) {
         force.scale(this.maximum / length);
      }
      return force;
   }
}
