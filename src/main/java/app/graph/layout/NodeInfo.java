/*
 * Read-only per-node layout state: position, center, size, radius, mass, current force, damping,
 * weight, bounds, the node and a partner, plus fixed, pinned, skipped, finished and removed flags.
 */
package app.graph.layout;

import app.graph.Node;

public interface NodeInfo {
  Vector3 getPosition();

  double getCenterX();

  double getCenterY();

  double getCenterZ();

  double getHeight();

  double getWidth();

  double getDamping();

  Vector3 getForce();

  double getWeight();

  double getRadius();

  double getMass();

  double getMinX();

  double getMinY();

  Node getNode();

  boolean isFixed();

  NodeInfo getPartner();

  double getMaxX();

  double getMaxY();

  boolean isPinned();

  boolean isSkipped();

  boolean isFinished();

  boolean isRemoved();
}
