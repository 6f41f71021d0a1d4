/*
 * Overwrites the force with a random vector, drawing each component uniformly between -1 and 1.
 */
package app.graph.layout;

class JitterForce implements ForceSource {
   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      force.set(context.getRandom().uniform(-1.0D, 1.0D), context.getRandom().uniform(-1.0D, 1.0D), context.getRandom().uniform(-1.0D, 1.0D));
      return force;
   }
}
