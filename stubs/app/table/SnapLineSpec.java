package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in (graph view layer, not rebuilt): how a snap line is drawn; here its rectangle outline.
 */
public class SnapLineSpec implements RectangleToPainter {
    public Painter toPainter(Rectangle2D rect) {
        return new Painter() {
            public void paint(Graphics2D gfx) {
                gfx.draw(rect);
            }

            public Rectangle getBounds() {
                return rect.getBounds();
            }
        };
    }
}
