package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Stand-in (graph view layer, not rebuilt): something the view paints, with the bounds it paints in.
 */
public interface Painter {
    void paint(Graphics2D gfx);

    Rectangle getBounds();
}
