package app.data;

import app.graph.BoolMap;

/**
 * Gives for each edge the app.layout.Cell array of its labels.
 */
public interface CellMap extends BoolMap {
}
