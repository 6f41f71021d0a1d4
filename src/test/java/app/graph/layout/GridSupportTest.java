/*
 * Tests a grid of column and row bands attached to a layout graph. Node maps give each node a
 * column and row index, and GroupBoundsData.fromGraph reads the grid back. After each layout,
 * every test checks that each node's bounds lie within its cell's column and row, allowing 1e-6.
 */
package app.graph.layout;

import app.Example;
import app.geom.Rect;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import app.layout.graph.LayoutKeys;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import org.junit.Test;

import static org.junit.Assert.*;

public class GridSupportTest {

    /** The 3 by 3 grid graph; node i in column i % 2 and row i / 5 of a grid given by indices. */
    static CachingLayoutGraph gridGraph() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        Node[] n = g.getNodeArray();
        NodeMap columns = g.createNodeMap();
        NodeMap rows = g.createNodeMap();
        // With i % 2 and i / 5 over nine nodes, nodes 0 to 4 fall in row 0 and nodes 5 to 8 in row
        // 1, alternating between columns 0 and 1. This gives the two columns and two rows asserted
        // below.
        for (int i = 0; i < n.length; i++) {
            columns.setInt(n[i], i % 2);
            rows.setInt(n[i], i / 5);
        }
        g.addDataProvider(GroupBoundsData.COLUMN_KEY, columns);
        g.addDataProvider(GroupBoundsData.ROW_KEY, rows);
        return g;
    }

    static void assertInCells(CachingLayoutGraph g) {
        for (Node v : g.getNodeArray()) {
            // gridGraph adds only COLUMN_KEY and ROW_KEY. assertInCells is called only after a
            // layout, which the tests expect to have registered CELL_KEY.
            FlagValue cell = (FlagValue) g.getDataProvider(GroupBoundsData.CELL_KEY).get(v);
            Rect r = g.getNodeBounds(v);
            assertTrue(r.getX() >= cell.getColumn().getX() - 1e-6);
            assertTrue(r.getX() + r.getWidth() <= cell.getColumn().getX() + cell.getColumn().getWidth() + 1e-6);
            assertTrue(r.getY() >= cell.getRow().getY() - 1e-6);
            assertTrue(r.getY() + r.getHeight() <= cell.getRow().getY() + cell.getRow().getHeight() + 1e-6);
        }
    }

    @Test
    public void forceLayoutKeepsEachCellsNodesInTheirCell() {
        CachingLayoutGraph g = gridGraph();
        Example.createJob("force").doLayout(g);
        assertEquals("the border nodes are gone", 9, g.nodeCount());
        GroupBoundsData grid = GroupBoundsData.fromGraph(g);
        assertEquals(2, grid.getColumns().size());
        assertEquals(2, grid.getRows().size());
        // Column 0's right edge must equal column 1's left edge, so adjacent bands touch with no
        // gap or overlap. The next line checks the same for rows.
        assertEquals(grid.getColumn(0).getX() + grid.getColumn(0).getWidth(), grid.getColumn(1).getX(), 1e-6);
        assertEquals(grid.getRow(0).getY() + grid.getRow(0).getHeight(), grid.getRow(1).getY(), 1e-6);
        assertInCells(g);
    }

    @Test
    public void columnsKeepTheirMinimumSize() {
        CachingLayoutGraph g = gridGraph();
        GroupBoundsData grid = GroupBoundsData.fromGraph(g);
        grid.getColumn(0).setMinimumSize(500);
        new LayoutEngine().doLayout(g);
        assertTrue(grid.getColumn(0).getWidth() >= 500 - 1e-6);
        assertEquals(grid.getColumn(0).getX() + grid.getColumn(0).getWidth(), grid.getColumn(1).getX(), 1e-6);
        assertInCells(g);
    }

    @Test
    public void aNodeTheRunDoesNotMoveIsPutIntoItsCellAtTheEnd() {
        CachingLayoutGraph g = gridGraph();
        Node[] n = g.getNodeArray();
        NodeMap selected = g.createNodeMap();
        // Starting at 1 leaves node 0 unselected. It is then moved far outside its cell, so the
        // final placement has to bring it back in.
        for (int i = 1; i < n.length; i++) {
            selected.setBool(n[i], true);
        }
        g.addDataProvider(LayoutKeys.SELECTED_NODES_KEY, selected);
        g.setNodeLocationXY(n[0], 5000, 5000);
        new LayoutEngine().doLayout(g);
        assertTrue(g.getNodeX(n[0]) < 5000);
        assertInCells(g);
    }
}
