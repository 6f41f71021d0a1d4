package app.geom;

/**
 * Told of each pair of segments that {@link IntersectionSweep} finds meeting.
 */
public interface IntersectionHandler {
  void handlePair(Object a, Object b);
}
