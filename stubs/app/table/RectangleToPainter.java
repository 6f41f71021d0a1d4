package app.table;

import java.awt.geom.Rectangle2D;

/**
 * Stand-in (graph view layer, not rebuilt): turns a rectangle into something the view paints.
 */
public interface RectangleToPainter {
    Painter toPainter(Rectangle2D rect);
}
