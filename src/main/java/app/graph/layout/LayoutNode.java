/*
 * Per-node layout state kept for a GraphLayoutInfo owner: center position, size, force, damping,
 * weight, mass, radius and state flags. Each position change goes through shiftX, shiftY and
 * shiftZ, which keep the owner's running sums of coordinates and squared coordinates, and then
 * reports to the owner through nodeMoved. Damping changes likewise update the owner's damping
 * sums. On construction, reset reads the node box from the owner's graph and turns its corner and
 * size into a center.
 */
package app.graph.layout;

import app.graph.Node;
import app.layout.NodeBox;

public class LayoutNode implements NodeInfo {
   private final GraphLayoutInfo owner;
   private double weight;
   private double damping;
   private double mass;
   private MutableVector3 pos;
   private MutableVector3 force;
   private Node vertex;
   private double width;
   private double height;
   private NodeInfo parent;
   /**
    * 1 and 2 act as bits; the other constants are whole values set by markRemoved and
    * markFinished.
    */
   private static final short STATE_NONE = 0;
   private static final short STATE_FIXED = 1;
   private static final short STATE_HIGHLIGHT = 2;
   private static final short STATE_MOVING = 3;
   private static final short STATE_DONE = 4;
   private static final short STATE_REMOVED = 5;
   /**
    * Holds a single constant, or the bits 1 and 2 combined by setFixed and setHighlighted. For
    * example, fixed plus highlighted gives 3, which both isSkipped and isFixed report.
    */
   private short state;
   /**
    * Derived from the size by updateRadius, or set directly by setRadius until the next setSize or
    * refreshRadius.
    */
   private double radius;

   /**
    * pos is created before reset, because reset reads it through setPosition. Damping 0.9 is
    * assigned directly, so the owner's damping sums are not touched here.
    */
   LayoutNode(GraphLayoutInfo owner, Node vertex) {
      this.owner = owner;
      this.pos = new DefaultVector3();
      this.damping = 0.9D;
      this.force = new DefaultVector3();
      this.state = STATE_NONE;
      this.vertex = vertex;
      this.reset();
   }

   /**
    * True whenever a parent has been set; getPartner returns that same parent.
    */
   public boolean isPinned() {
      return this.parent != null;
   }

   public boolean isSkipped() {
      return this.state == STATE_MOVING;
   }

   public void setHighlighted(boolean highlighted) {
      if (highlighted) {
         this.state |= STATE_HIGHLIGHT;
         if (!SpacingPolicy.singleStep) {
            return;
         }
      }

      this.state &= -3;
   }

   public void setParent(NodeInfo parent) {
      this.parent = parent;
   }

   /**
    * True for fixed alone (1) and for fixed plus highlighted (3), but not for highlighted alone
    * (2).
    */
   public boolean isFixed() {
      return this.state == STATE_FIXED || this.state == STATE_MOVING;
   }

   public NodeInfo getPartner() {
      return this.parent;
   }

   public boolean isFinished() {
      return this.state == STATE_DONE;
   }

   public boolean isRemoved() {
      return this.state == STATE_REMOVED;
   }

   /**
    * Overwrites the whole state, dropping any fixed or highlighted bits.
    */
   public void markRemoved() {
      this.state = STATE_REMOVED;
   }

   /**
    * Makes this the dummy node of a grid border: no force acts on it or comes from it, the steps
    * do not move it, only its border does.
    */
   public void markColumnBorder() {
      this.markRemoved();
      this.setWeight(1.0D);
   }

   public void markRowBorder() {
      this.markColumnBorder();
   }

   public void markFinished() {
      this.state = STATE_DONE;
   }

   /**
    * Setting ORs in bit 1 and keeps the other bits, so a highlighted node becomes 3; the mask -2
    * clears bit 1 only.
    */
   public void setFixed(boolean fixed) {
      if (fixed) {
         this.state |= STATE_FIXED;
         if (!SpacingPolicy.singleStep) {
            return;
         }
      }

      this.state &= -2;
   }

   /**
    * Box coordinates are the top-left corner and the center is derived from them: x 10 with width
    * 40 gives center x 30. Z always goes back to 0.
    */
   public void reset() {
      NodeBox box = GraphLayoutInfo.graphOf(this.owner).getNodeBox(this.vertex);
      this.setSize(box.getWidth(), box.getHeight());
      this.setPosition(box.getX() + box.getWidth() / 2.0D, box.getY() + box.getHeight() / 2.0D, 0.0D);
   }

   public void setSize(double width, double height) {
      this.width = width;
      this.height = height;
      this.updateRadius();
   }

   /**
    * Mean of half-width and half-height: width 40 and height 20 give 15.
    */
   private void updateRadius() {
      this.radius = (this.width + this.height) / 4.0D;
   }

   public void refreshRadius() {
      this.updateRadius();
   }

   // keeps the owner's running sums of coordinates and squared coordinates in step
   private void shiftX(double oldX, double newX) {
      // Example: a move from 10 to 30 adds 20 to the sum and 900 − 100 = 800 to the squared sum.
      GraphLayoutInfo.positionSum(this.owner).setX(GraphLayoutInfo.positionSum(this.owner).getX() - oldX + newX);
      GraphLayoutInfo.squaredPositionSum(this.owner).setX(GraphLayoutInfo.squaredPositionSum(this.owner).getX() + (newX * newX - oldX * oldX));
   }

   private void shiftY(double oldY, double newY) {
      GraphLayoutInfo.positionSum(this.owner).setY(GraphLayoutInfo.positionSum(this.owner).getY() - oldY + newY);
      GraphLayoutInfo.squaredPositionSum(this.owner).setY(GraphLayoutInfo.squaredPositionSum(this.owner).getY() + (newY * newY - oldY * oldY));
   }

   private void shiftZ(double oldZ, double newZ) {
      GraphLayoutInfo.positionSum(this.owner).setZ(GraphLayoutInfo.positionSum(this.owner).getZ() - oldZ + newZ);
      GraphLayoutInfo.squaredPositionSum(this.owner).setZ(GraphLayoutInfo.squaredPositionSum(this.owner).getZ() + (newZ * newZ - oldZ * oldZ));
   }

   /**
    * Old values are captured first because nodeMoved needs them after pos has changed; each shift
    * reads pos before its own set.
    */
   public void setPosition(double x, double y, double z) {
      double oldX = this.pos.getX();
      double oldY = this.pos.getY();
      double oldZ = this.pos.getZ();
      this.shiftX(this.pos.getX(), x);
      this.pos.setX(x);
      this.shiftY(this.pos.getY(), y);
      this.pos.setY(y);
      this.shiftZ(this.pos.getZ(), z);
      this.pos.setZ(z);
      this.owner.nodeMoved(this, oldX, oldY, oldZ, x, y, z);
   }

   public void setPositionFrom(Vector3 position) {
      this.setPosition(position.getX(), position.getY(), position.getZ());
   }

   /**
    * Only x changes; nodeMoved gets the current y and z as both the old and the new values.
    */
   public void setX(double x) {
      double oldX = this.pos.getX();
      this.shiftX(this.pos.getX(), x);
      this.pos.setX(x);
      this.owner.nodeMoved(this, oldX, this.pos.getY(), this.pos.getZ(), x, this.pos.getY(), this.pos.getZ());
   }

   public void setY(double y) {
      double oldY = this.pos.getY();
      this.shiftY(this.pos.getY(), y);
      this.pos.setY(y);
      this.owner.nodeMoved(this, this.pos.getX(), oldY, this.pos.getZ(), this.pos.getX(), y, this.pos.getZ());
   }

   public void setZ(double z) {
      double oldZ = this.pos.getZ();
      this.shiftZ(this.pos.getZ(), z);
      this.pos.setZ(z);
      this.owner.nodeMoved(this, this.pos.getX(), this.pos.getY(), oldZ, this.pos.getX(), this.pos.getY(), z);
   }

   public Vector3 getPosition() {
      return this.pos;
   }

   public double getCenterX() {
      return this.pos.getX();
   }

   public double getCenterY() {
      return this.pos.getY();
   }

   public double getCenterZ() {
      return this.pos.getZ();
   }

   public double getHeight() {
      return this.height;
   }

   public double getWidth() {
      return this.width;
   }

   public double getDamping() {
      return this.damping;
   }

   /**
    * updateDampingSums must run before the assignment because it needs the old value. Going from 0.9 to
    * 0.5 adds -0.4 to the sum and -0.56 to the squared sum.
    */
   public void setDamping(double damping) {
      this.updateDampingSums(this.damping, damping);
      this.damping = damping;
   }

   private void updateDampingSums(double oldDamping, double newDamping) {
      GraphLayoutInfo.addDamping(this.owner, newDamping - oldDamping);
      GraphLayoutInfo.addSquaredDamping(this.owner, newDamping * newDamping - oldDamping * oldDamping);
      GraphLayoutInfo.dampingChanged(this.owner);
   }

   public void resetForce() {
      this.force.clear();
   }

   public Vector3 getForce() {
      return this.force;
   }

   public void setForce(Vector3 value) {
      this.force.set(value);
   }

   /**
    * Goes through setPosition so that the owner's sums and nodeMoved see the move.
    */
   public void translate(Vector3 offset) {
      this.setPosition(offset.getX() + this.pos.getX(), offset.getY() + this.pos.getY(), offset.getZ() + this.pos.getZ());
   }

   public void copyPosition(Vector3 position) {
      this.setPosition(position.getX(), position.getY(), position.getZ());
   }

   public Node getNode() {
      return this.vertex;
   }

   /**
    * A plain field with no owner bookkeeping; BoundsFitter selects nodes whose weight is exactly
    * 1.0.
    */
   public void setWeight(double weight) {
      this.weight = weight;
   }

   public double getWeight() {
      return this.weight;
   }

   public double getRadius() {
      return this.radius;
   }

   public void setMass(double mass) {
      this.mass = mass;
   }

   public double getMass() {
      return this.mass;
   }

   public void setRadius(double radius) {
      this.radius = radius;
   }

   /**
    * These four derive box edges from the center. With center x 30 and width 40, this returns 10
    * and getMaxX returns 50.
    */
   public double getMinX() {
      return this.getCenterX() - this.width / 2.0D;
   }

   public double getMaxX() {
      return this.getCenterX() + this.width / 2.0D;
   }

   public double getMinY() {
      return this.getCenterY() - this.height / 2.0D;
   }

   public double getMaxY() {
      return this.getCenterY() + this.height / 2.0D;
   }

   /**
    * Package access to the live force vector as its mutable type; resetForce clears this same
    * object.
    */
   MutableVector3 getForceVector() {
      return this.force;
   }
}
