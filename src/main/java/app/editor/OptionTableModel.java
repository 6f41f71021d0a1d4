package app.editor;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * <p> Table model of an option table: a name column and a value column, one row per item and
 * per group, where an expanded group's items follow its row. A changed item updates its row.
 */
public class OptionTableModel extends AbstractTableModel implements EditorModel {
    private final RowGroup root;

    public OptionTableModel(RowGroup root) {
        this.root = root;
        RowUpdateListener listener = new RowUpdateListener(this, (TableModelHelper) null);
        for (Iterator it = root.items(); it.hasNext(); ) {
            TableRow row = (TableRow) it.next();
            if (!row.isGroup()) {
                ((OptionItem) row).addPropertyChangeListener(listener);
                continue;
            }
            for (Iterator items = ((RowGroup) row).items(); items.hasNext(); ) {
                ((OptionItem) items.next()).addPropertyChangeListener(listener);
            }
        }
    }

    static RowGroup getRoot(OptionTableModel model) {
        return model.root;
    }

    public TableRow getRowAt(int row) {
        return (TableRow) root.visibleRows().get(row);
    }

    public int getRowCount() {
        return root.visibleRows().size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1 && !getRowAt(row).isGroup();
    }

    /**
     * The value column holds the text of the value: colours by name and code, passwords as
     * stars.
     */
    public Object getValueAt(int row, int column) {
        TableRow r = getRowAt(row);
        if (r.isGroup()) {
            return column == 0 ? ((RowGroup) r).getName() : "";
        }
        OptionItem item = (OptionItem) r;
        if (column == 0) {
            return item.getName();
        }
        Object value = item.getValue();
        Object displayText = item.getAttribute(OptionHelper.DISPLAY_TEXT_KEY);
        if (displayText instanceof String && !(value instanceof String)) {
            // the same rule as the cell editor's label
            return displayText;
        }
        if (value == null) {
            return "";
        }
        if (item instanceof PasswordOptionItem) {
            return "*".repeat(value.toString().length());
        }
        return value instanceof Color ? ColorFormat.format((Color) value, true, true) : value.toString();
    }
}
