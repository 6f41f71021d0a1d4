package app.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p> A titled group of table rows. The rows of an expanded group are shown below its own row.
 * The root group of a table keeps its visible rows until it is invalidated.
 */
public class RowGroup implements TableRow {
    private final String name;
    private final boolean expanded;
    private final List rows = new ArrayList();
    private List visibleRows;

    public RowGroup(String name, boolean expanded) {
        this.name = name;
        this.expanded = expanded;
    }

    public void add(TableRow row) {
        rows.add(row);
        invalidate();
    }

    public String getName() {
        return name;
    }

    public boolean isGroup() {
        return true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public Iterator items() {
        return rows.iterator();
    }

    public int getItemCount() {
        return rows.size();
    }

    /**
     * Drops the visible rows, so that they are collected again on the next use.
     */
    void invalidate() {
        visibleRows = null;
    }

    /**
     * Each row, followed by the rows of an expanded group.
     */
    List visibleRows() {
        if (visibleRows == null) {
            visibleRows = new ArrayList();
            for (Iterator it = items(); it.hasNext(); ) {
                TableRow row = (TableRow) it.next();
                visibleRows.add(row);
                if (row.isGroup() && ((RowGroup) row).isExpanded()) {
                    for (Iterator items = ((RowGroup) row).items(); items.hasNext(); ) {
                        visibleRows.add(items.next());
                    }
                }
            }
        }
        return visibleRows;
    }
}
