/*
 * Adds to the force a push away from every other node that takes part in the layout. Strength
 * falls with the gap between the node surfaces, and the exponent sets how fast.
 */
package app.graph.layout;

final class RepulsiveForce implements ForceSource {
   /**
    * Exponents 1 and 2 use direct formulas. Any other value goes through MathUtil.pow.
    */
   private int exponent = 3;

   public int getExponent() {
      return this.exponent;
   }

   public void setExponent(int exponent) {
      this.exponent = exponent;
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      boolean alternate = ControlFlags.enabled;
      if(NodeChecks.isIgnored(info)) {
         return force;
      }

      app.graph.Node vertex = info.getNode();
      Vector3 position = info.getPosition();
      LayoutInfo layoutInfo = context.getLayoutInfo();
      double halfSize = info.getRadius();
      app.graph.NodeCursor cursor = layoutInfo.getGraph().nodes();

      while(cursor.ok()) {
         app.graph.Node otherVertex = cursor.node();
         if(otherVertex != vertex) {
            NodeInfo other = layoutInfo.getNodeInfo(otherVertex);
            // A pair is skipped only when each node shields the other. One-sided shielding still
            // repels.
            if(!other.isSkipped() && !NodeChecks.isIgnored(other) && (!NodeChecks.isShielded(info, other) || !NodeChecks.isShielded(other, info))) {
               Vector3 otherPosition = other.getPosition();
               double dx = position.getX() - otherPosition.getX();
               double dy = position.getY() - otherPosition.getY();
               double dz = position.getZ() - otherPosition.getZ();
               double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
               // Coincident nodes have no direction to push along, so they contribute nothing.
               if(distance != 0.0D) {
                  // The surface gap has a floor of 0.001, which keeps touching or overlapping
                  // nodes from dividing by zero. Example: centres 50 apart with radii 10 and 10
                  // give a gap of 30.
                  double gap = Math.max(distance - (halfSize + other.getRadius()), 0.001D);
                  double edgeLength = context.getEdgeLength();
                  double strength;
                  computed: {
                     general: {
                        // Because dx/distance is a unit vector, the force size works out to
                        // (edgeLength/gap) raised to the exponent. Dividing by distance here is
                        // what normalises the direction.
                        switch(this.exponent) {
                        case 1:
                           strength = edgeLength / (gap * distance);
                           if(alternate) {
                              break;
                           }

                           break computed;
                        case 2:
                           break;
                        default:
                           break general;
                        }

                        strength = edgeLength * edgeLength / (gap * gap * distance);
                        if(!alternate) {
                           break computed;
                        }
                     }

                     // Example with the default exponent 3, an edge length of 40 and a gap of 30:
                     // (40/30)^3 is about 2.37, directed away from the other node.
                     strength = MathUtil.pow(edgeLength / gap, this.exponent) / distance;
                  }

                  // Contributions add up across all other nodes rather than replacing the force.
                  force.add(dx * strength, dy * strength, dz * strength);
               }
            }
         }

         cursor.next();
         if(alternate) {
            break;
         }
      }

      return force;
   }
}
