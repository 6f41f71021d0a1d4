package app.layout.grid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The cell or cells of the partition grid a node is assigned to. A multi-cell id lists single
 * cells; its column and row are those of the first.
 */
public class FlagValue {
    private final GroupRectangle column;
    private final CellSpec row;
    private final List cells;

    /** The single cell where the column and the row cross. */
    public FlagValue(GroupRectangle column, CellSpec row) {
        this.column = column;
        this.row = row;
        this.cells = Collections.singletonList(this);
    }

    /** Several cells, given as single-cell ids. */
    public FlagValue(Collection cells) {
        this.cells = new ArrayList(cells);
        FlagValue first = (FlagValue) this.cells.get(0);
        this.column = first.column;
        this.row = first.row;
    }

    public GroupRectangle getColumn() {
        return column;
    }

    public CellSpec getRow() {
        return row;
    }

    /** Whether the node has a cell. */
    public boolean isSet() {
        return column != null && row != null;
    }

    public boolean isMultiCell() {
        return cells.size() > 1;
    }

    public Collection getCells() {
        return cells;
    }
}
