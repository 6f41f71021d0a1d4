package layout;

import app.geom.Point;
import app.geom.Rect;

/** The area a label band may take, with the point on its centre line the band is aligned to. */
record LabelRegion(double x, double y, double width, double height, Point anchor) {
  Rect getBounds() {
    return new Rect(x, y, width, height);
  }
}
