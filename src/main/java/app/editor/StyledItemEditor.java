package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p> Editor of a {@link StyledOptionItem}: a combo box whose cells draw each line style as a
 * line across the cell.
 */
class StyledItemEditor extends ComboItemEditor implements ListCellRenderer, ListCellDecorator {
    private final ListCellPainter painter = new ListCellPainter(this);
    // the style of the cell being rendered, drawn when the painter paints
    private Object style;

    StyledItemEditor(StyledOptionItem item, EditorContext context) {
        super(item, context);
        combo.setRenderer(this);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        style = value;
        // a blank text keeps the cell one text line high
        return painter.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

    public void paintCell(ListCellPainter cell, Graphics g) {
        if (style instanceof Stroke) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(cell.getForeground() != null ? cell.getForeground() : Color.BLACK);
            g2.setStroke((Stroke) style);
            int y = cell.getHeight() / 2;
            g2.drawLine(4, y, cell.getWidth() - 4, y);
            g2.dispose();
        }
    }
}
