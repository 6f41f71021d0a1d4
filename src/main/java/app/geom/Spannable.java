package app.geom;

import java.util.List;

/**
 * Something that spans a stretch of a drawing: what it carries and the segments it is made of.
 */
public interface Spannable {
  Object getPayload();

  List getSegments();
}
