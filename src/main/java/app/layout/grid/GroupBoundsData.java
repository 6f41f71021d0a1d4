package app.layout.grid;

import app.graph.DataProvider;
import app.graph.ItemList;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.util.ConstantProviders;

/**
 * The partition grid of a graph: its columns and rows. A graph holds its grid under
 * app.layout.keys.GroupBoundsData.DATA_KEY and the cell of each node under CELL_KEY.
 */
public class GroupBoundsData {
    /** The key of the provider of the FlagValue of each node. */
    public static final Object CELL_KEY = "app.layout.grid.GroupBoundsData.CELL_KEY";
    /** The same key as CELL_KEY. */
    public static final Object NODE_CELL_KEY = CELL_KEY;
    /**
     * The key of the FlagValue of each group node that stands for a cell: such nodes are taken out
     * while the edges are routed around the frame of the grid.
     */
    public static final Object FLAG_KEY = "app.layout.grid.GroupBoundsData.FLAG_KEY";
    /** The key of the column index (int) of each node, for a grid given by indices. */
    public static final Object COLUMN_KEY = "app.layout.grid.GroupBoundsData.COLUMN_KEY";
    /** The key of the row index (int) of each node, for a grid given by indices. */
    public static final Object ROW_KEY = "app.layout.grid.GroupBoundsData.ROW_KEY";
    /** The same key as CELL_KEY. */
    public static final Object NODE_DATA_KEY = CELL_KEY;
    /** The same key as CELL_KEY. */
    public static final Object BOUNDS_KEY = CELL_KEY;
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

    /** The grid the graph holds, or else the one its nodes' indices give (fromIndices), or null. */
    public static GroupBoundsData fromGraph(AbstractGraphLayouter graph) {
        DataProvider provider = graph.getDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY);
        return provider == null ? fromIndices(graph) : (GroupBoundsData) provider.get(graph);
    }

    /**
     * The grid that the nodes' COLUMN_KEY and ROW_KEY indices give: as many columns and rows as
     * the largest index plus one, each node with both indices in that cell. The grid and the cells
     * are registered with the graph, so the next call finds them. Null without both providers.
     */
    private static GroupBoundsData fromIndices(AbstractGraphLayouter graph) {
        DataProvider columns = graph.getDataProvider(COLUMN_KEY);
        DataProvider rows = graph.getDataProvider(ROW_KEY);
        if (columns == null || rows == null) {
            return null;
        }
        int columnCount = 0;
        int rowCount = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            columnCount = Math.max(columnCount, columns.getInt(nc.node()) + 1);
            rowCount = Math.max(rowCount, rows.getInt(nc.node()) + 1);
        }
        GroupBoundsData grid = new GroupBoundsData(columnCount, rowCount);
        NodeMap cells = graph.createNodeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (columns.get(nc.node()) != null && rows.get(nc.node()) != null) {
                cells.set(nc.node(), new FlagValue(grid.getColumn(columns.getInt(nc.node())), grid.getRow(rows.getInt(nc.node()))));
            }
        }
        graph.addDataProvider(CELL_KEY, cells);
        graph.addDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY, ConstantProviders.create(grid));
        return grid;
    }

    /** Same as fromGraph. */
    public static GroupBoundsData of(AbstractGraphLayouter graph) {
        return fromGraph(graph);
    }

    /**
     * The grid the graph holds (fromGraph), or null; its columns and rows that have no size yet
     * are fitted around the boxes of the nodes in their cells (CELL_KEY).
     */
    public static GroupBoundsData forGraph(AbstractGraphLayouter graph) {
        GroupBoundsData grid = fromGraph(graph);
        DataProvider cells = graph.getDataProvider(CELL_KEY);
        java.util.Set unsized = new java.util.HashSet();
        for (int i = 0; grid != null && cells != null && i < grid.columns.size() + grid.rows.size(); i++) {
            GridBand band = (GridBand) (i < grid.columns.size() ? grid.columns.get(i) : grid.rows.get(i - grid.columns.size()));
            if (band.getSize() == 0) {
                unsized.add(band);
            }
        }
        java.util.Set fitted = new java.util.HashSet();
        for (NodeCursor nc = graph.nodes(); !unsized.isEmpty() && nc.ok(); nc.next()) {
            FlagValue cell = (FlagValue) cells.get(nc.node());
            if (cell != null) {
                fit(cell.getColumn(), graph.getNodeX(nc.node()), graph.getNodeWidth(nc.node()), unsized, fitted);
                fit(cell.getRow(), graph.getNodeY(nc.node()), graph.getNodeHeight(nc.node()), unsized, fitted);
            }
        }
        return grid;
    }

    private static void fit(GridBand band, double min, double size, java.util.Set unsized, java.util.Set fitted) {
        if (!unsized.contains(band)) {
            return;
        }
        double end = min + size;
        if (!fitted.add(band)) {
            end = Math.max(end, band.getPosition() + band.getSize());
            min = Math.min(min, band.getPosition());
        }
        band.setPosition(min);
        band.setSize(end - min);
    }

    /** Same as getColumns. */
    public ItemList rectangles() {
        return getColumns();
    }

    /** Same as getRows. */
    public ItemList cells() {
        return getRows();
    }

    /** The columns, over which the layered layout counts the ranges of its groups (IndexRange). */
    public ItemList getLayers() {
        return getColumns();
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
