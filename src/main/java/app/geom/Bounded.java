package app.geom;

/**
 * Something that takes up a rectangle.
 */
public interface Bounded {
    Rect getBounds();
}
