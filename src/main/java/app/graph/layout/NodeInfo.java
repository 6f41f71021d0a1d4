package app.graph.layout;

import app.graph.Node;

/**
 * Per-node state for one layout step: position, physics values and flags. RepulsionForce and
 * GroupSizer leave out a node whose isSkipped is true.
 */
public interface NodeInfo {
  Vector3 getPosition();

  double getCenterX();

  double getCenterY();

  double getCenterZ();

  double getMass();

  double getCharge();

  double getRadius();

  Vector3 getVelocity();

  double getSpeed();

  double getHalfSize();

  double getTemperature();

  double getInverseMass();

  double getMomentum();

  Node getNode();

  boolean isFixed();

  NodeInfo getPartner();

  double getForceX();

  double getForceY();

  boolean isPinned();

  boolean isSkipped();

  boolean isVisible();

  boolean isSelected();
}
