package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * <p> Listens to property changes of table rows and fires row update events
 * on the table model for the changed row.
 */
final class RowUpdateListener implements PropertyChangeListener {
    private RowUpdateListener(OptionTableModel table) {
        this.table = table;
    }

    /**
     * Non-row sources and rows not found among the visible rows are ignored. The root is
     * invalidated before the row update fires.
     */
    public void propertyChange(PropertyChangeEvent event) {
        Object source = event.getSource();
        if (source instanceof TableRow) {
            int row = indexOf(source);
            if (row > -1) {
                OptionTableModel.getRoot(table).invalidate();
                table.fireTableRowsUpdated(row, row);
            }
        }
    }

    // returns the row index of the supplied item by walking through the
    // rows and the children of expanded groups; -1 if not found.
    private int indexOf(Object item) {

        boolean s = OptionItem.toggled;

        // Counts visible rows: each top-level row is one, and an expanded group's children follow
        // it directly. For a group at 0 with 3 children, the children are 1 to 3 and the next
        // top-level row is 4.
        int indexResult = 0;

        Iterator it = OptionTableModel.getRoot(table).items();

        while (it.hasNext()) {
            TableRow editor = (TableRow) it.next();

            Object itm = editor;
            Object target = item;

            search:
            while (true) {
                if (itm == target) {
                    return indexResult;
                }

                indexResult += 1;

                if (!editor.isGroup()) {
                    break;
                }

                RowGroup colGroup = (RowGroup) editor;

                // A collapsed group contributes only its own row.
                if (!colGroup.isExpanded()) {
                    break;
                }

                int idxItm = 0;

                Iterator itm_ = colGroup.items();

                while (itm_.hasNext()) {
                    itm = (RowItem) itm_.next();
                    target = item;
                    if (s) {
                        continue search;
                    }
                    if (itm == target) {
                        // member found; return index
                        return indexResult + idxItm;
                    }
                    idxItm++;
                    if (s) {
                        break;
                    }
                }

                // Skips past the group's children. getItemCount has to match the number of items
                // iterated, or later indices shift.
                indexResult += colGroup.getItemCount();
                if (s) {
                    return -1;
                }
                break;
            }
        }
        return -1;
    }

    RowUpdateListener(OptionTableModel table, TableModelHelper access) {
        this(table);
    }

    private final OptionTableModel table;
}
