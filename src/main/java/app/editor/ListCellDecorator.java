package app.editor;

import java.awt.Graphics;

/**
 * Paints over a list cell that a {@link ListCellPainter} has rendered.
 */
interface ListCellDecorator {
    void paintCell(ListCellPainter cell, Graphics g);
}
