package app.editor;

import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;

/**
 * <p> List cell renderer that lets its owner paint over the rendered cell.
 */
class ListCellPainter extends DefaultListCellRenderer {
    ListCellPainter(ListCellDecorator lineBorderCaption) {
        this.lineBorderCaption = lineBorderCaption;
    }

    public void paintComponent(Graphics g) {
        // The default rendering is painted first, so the decorator draws on top of it.
        super.paintComponent(g);
        lineBorderCaption.paintCell(this, g);
    }

    private final ListCellDecorator lineBorderCaption;
}
