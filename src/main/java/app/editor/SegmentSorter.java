package app.editor;

import javax.swing.table.TableCellEditor;

/**
 * A table editor: hands out the cell editor of a row.
 */
public interface SegmentSorter {
    /**
     * Returns the cell editor of a row's value, or null for a row that is not edited.
     */
    TableCellEditor getCellEditor(int row);
}
