package app.layout.routing;

import app.layout.grid.CellSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer in a tree of layers (under its parent, null at the root) with the partition cells
 * attached to it; a leaf has no layers under it.
 */
abstract class LayerBase {
    private final LayerBase parent;
    private final List cells = new ArrayList();

    LayerBase(LayerBase parent) {
        this.parent = parent;
    }

    void attach(CellSpec cell) {
        cells.add(cell);
    }

    abstract boolean isLeaf();
}
