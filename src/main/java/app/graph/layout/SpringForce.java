/*
 * Pulls a node within the xy plane toward the fixed offset point once it is farther away than
 * restLength minus stiffness. The pull grows linearly with the distance beyond that threshold,
 * divided by stiffness. A stiffness of zero or less, or a threshold of zero or less, disables the
 * force.
 */
package app.graph.layout;

public class SpringForce implements ForceSource {
   private double stiffness = 0.0D;
   private double restLength = 0.0D;
   /**
    * A new spring targets a fresh default vector and has zero stiffness, so it does nothing until
    * configured.
    */
   private Vector3 offset = new DefaultVector3();

   public SpringForce() {
   }

   public SpringForce(Vector3 offset, double stiffness, double restLength) {
      this.stiffness = stiffness;
      this.restLength = restLength;
      this.offset = offset;
   }

   public double getStiffness() {
      return this.stiffness;
   }

   public void setStiffness(double stiffness) {
      this.stiffness = stiffness;
   }

   public double getRestLength() {
      return this.restLength;
   }

   public void setRestLength(double restLength) {
      this.restLength = restLength;
   }

   public Vector3 getOffset() {
      return this.offset;
   }

   public void setOffset(Vector3 offset) {
      this.offset = offset;
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      Vector3 position = info.getPosition();
      double dx = this.offset.getX() - position.getX();
      double dy = this.offset.getY() - position.getY();
      double distance = Math.sqrt(dx * dx + dy * dy);
      // The threshold distance below which the node feels no pull.
      double range = this.restLength - this.stiffness;
      if(this.stiffness <= 0.0D) {
         return force;
      } else if(range <= 0.0D) {
         return force;
      } else if(distance < range) {
         return force;
      } else {
         // Reaching this branch requires distance ≥ range > 0, so the division by distance below
         // cannot be by zero. Example: rest length 100 and stiffness 20 give a range of 80, and a
         // node 120 away gets a pull of (120-80)/20 = 2 toward the offset.
         double factor = (distance - range) / this.stiffness;
         double forceX = dx / distance * factor;
         double forceY = dy / distance * factor;
         // The components are set, overwriting any earlier value, and z is forced to 0, so this
         // force never moves nodes in depth.
         force.setX(forceX);
         force.setY(forceY);
         force.setZ(0.0D);
         return force;
      }
   }
}
