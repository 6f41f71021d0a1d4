/*
 * Computes port offsets on the four sides of a node box, with portIndex choosing the side and
 * mirrored reversing the direction along it. interpolate gives the x offset and interpolateInverse
 * the y offset, both from the node's center. computeOffsetPoint adds them to the center to get an
 * absolute point. Any portIndex outside 0 to 3 throws a RuntimeException.
 */
package app.layout.routing;

import app.layout.NodeBox;
import app.geom.Point;
import app.table.ConstantTable;

class PortOffsetCalculator extends AbstractPortLayout {
   protected int portIndex;
   protected boolean mirrored;
   protected NodeBox node;
   private static final long offsetSalt = ConstantTable.wrap(-7524869585795465976L, -4364439202089675733L, null).step(191977636148143L);

   public PortOffsetCalculator(NodeBox node, int portIndex, boolean mirrored) {
      super();
      this.node = node;
      this.portIndex = portIndex;
      this.mirrored = mirrored;
   }

   // horizontal offset from the node center, rotated by the port index
   public double interpolate(double localX, double localY) {
      long key = offsetSalt ^ 0xa243701c7f8L;
      // Mirroring reverses the direction along each side: on side 0, x starts at the right end
      // (w/2 - localX) instead of the left.
      if (this.mirrored) {
         switch(this.portIndex) {
         case 0:
            return this.node.getWidth() * 0.5D - localX;
         case 1:
            return this.node.getWidth() * 0.5D + localY;
         case 2:
            return this.node.getWidth() * -0.5D + localX;
         case 3:
            return this.node.getWidth() * -0.5D - localY;
         default:
            throw new RuntimeException("Cannot be!");
         }
      } else {
         // Unmirrored, the sides run clockwise from the top: 0 is the top (left to right), 1 the
         // right (downward), 2 the bottom (right to left) and 3 the left (upward); localY moves
         // the point outward from the side.
         switch(this.portIndex) {
         case 0:
            // Example: width 100, height 40, localX 30 and localY 5 give x = -50 + 30 = -20 and y
            // = -20 - 5 = -25, which is 5 above the top edge.
            return this.node.getWidth() * -0.5D + localX;
         case 1:
            return this.node.getWidth() * 0.5D + localY;
         case 2:
            return this.node.getWidth() * 0.5D - localX;
         case 3:
            return this.node.getWidth() * -0.5D - localY;
         default:
            throw new RuntimeException("Cannot be!");
         }
      }
   }

   // vertical offset from the node center, rotated by the port index
   public double interpolateInverse(double localX, double localY) {
      long key = offsetSalt ^ 0x2682ffb166a1L;
      if (this.mirrored) {
         switch(this.portIndex) {
         case 0:
            return this.node.getHeight() * -0.5D - localY;
         case 1:
            return this.node.getHeight() * 0.5D - localX;
         case 2:
            return this.node.getHeight() * 0.5D + localY;
         case 3:
            return this.node.getHeight() * -0.5D + localX;
         default:
            throw new RuntimeException("Cannot be!");
         }
      } else {
         switch(this.portIndex) {
         case 0:
            return this.node.getHeight() * -0.5D - localY;
         case 1:
            return this.node.getHeight() * -0.5D + localX;
         case 2:
            return this.node.getHeight() * 0.5D + localY;
         case 3:
            return this.node.getHeight() * 0.5D - localX;
         default:
            throw new RuntimeException("Cannot be!");
         }
      }
   }

   public Point computeOffsetPoint(double localX, double localY) {
      // Example: a node at (10, 20) sized 100 by 40 has its center at (60, 40), so offsets (-20,
      // -25) give (40, 15).
      return new Point(this.node.getX() + this.node.getWidth() * 0.5D + this.interpolate(localX, localY), this.node.getY() + this.node.getHeight() * 0.5D + this.interpolateInverse(localX, localY));
   }
}
