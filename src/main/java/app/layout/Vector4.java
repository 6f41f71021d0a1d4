/*
 * Mutable vector of four doubles; the short constructors set z to 0 and w to -1, and toPoint2D
 * keeps only x and y.
 */
package app.layout;

import app.geom.Point;

public class Vector4
{
  double x;
  double y;
  double z;
  double w;

  public Vector4() {
    this( 0.0, 0.0, 0.0, -1.0 );
  }

  public Vector4( double x, double y ) {
    this( x, y, 0.0, -1.0 );
  }

  Vector4( double x, double y, double z, double w ) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  public Point toPoint2D() {
    return new Point( x, y );
  }

  public void setXY( double x, double y ) {
    this.x = x;
    this.y = y;
  }

}
