package app.geom;

/**
 * Gives the current bounds of something placed.
 */
public interface BoundsProvider {
  Rect resolve();
}
