package app.graph.layout;

import app.graph.Callback;
import java.util.List;

/**
 * The box forces of the fixed groups: each node feels the forces of the list the map holds for
 * it, summed.
 */
class Flags implements ForceSource {
   private final Callback forces;

   Flags(Callback forces) {
      this.forces = forces;
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      Object list = this.forces.get(info.getNode());
      if (!(list instanceof List)) {
         return force;
      }
      DefaultVector3 single = new DefaultVector3();
      for (Object source : (List) list) {
         single.clear();
         Vector3 result = ((ForceSource) source).applyForce(info, context, single);
         force.add(result.getX(), result.getY(), result.getZ());
      }
      return force;
   }
}
