package app.editor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Label showing a value in a table cell, padded like the table's own cells.
 */
class CellLabel extends JLabel {
    CellLabel() {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
    }
}
