package app.layout.routing;

import app.layout.grid.CellSpec;

/**
 * The partition cell a node is assigned to: gives the span of columns it covers in a row.
 */
public interface AnchorPoint {
    Span spanOf(CellSpec row);
}
