package app.layout.grid;

/**
 * A row of the partition grid, which layers and nodes may be assigned to.
 */
public class CellSpec {
}
