package app.layout.grid;

import app.graph.DataProvider;
import app.graph.ItemList;
import app.layout.AbstractGraphLayouter;

/**
 * The partition grid of a graph: its columns and rows. A graph holds its grid under
 * app.layout.keys.GroupBoundsData.DATA_KEY and the cell of each node under CELL_KEY.
 */
public class GroupBoundsData {
    /** The key of the provider of the FlagValue of each node. */
    public static final Object CELL_KEY = "app.layout.grid.GroupBoundsData.CELL_KEY";
    private final ItemList columns = new ItemList();
    private final ItemList rows = new ItemList();

    public GroupBoundsData(int columnCount, int rowCount) {
        for (int i = 0; i < columnCount; i++) {
            columns.add(new GroupRectangle(i));
        }
        for (int i = 0; i < rowCount; i++) {
            rows.add(new CellSpec(i));
        }
    }

    /** The grid the graph holds, or null. */
    public static GroupBoundsData fromGraph(AbstractGraphLayouter graph) {
        DataProvider provider = graph.getDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY);
        return provider == null ? null : (GroupBoundsData) provider.get(graph);
    }

    public ItemList getColumns() {
        return columns;
    }

    public ItemList getRows() {
        return rows;
    }

    public GroupRectangle getColumn(int index) {
        return (GroupRectangle) columns.get(index);
    }

    public CellSpec getRow(int index) {
        return (CellSpec) rows.get(index);
    }
}
