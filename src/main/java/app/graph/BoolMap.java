package app.graph;

/**
 * The data provider type the graph's registry hands out; see {@link DataProvider} for the getters.
 */
public interface BoolMap extends DataProvider {
}
