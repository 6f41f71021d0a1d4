package app.layout.bend;

import app.geom.Point;

/** An edge end at a port, with the port's position. */
class PortEdge {
  Point position;
}
