package app.layout.labels;

import app.graph.BoolMap;
import app.graph.EdgeObjectMap;
import app.graph.EdgeSink;
import app.util.DataProviderAdapter;

/**
 * The edge labels during a {@link SpanningLayout} run: reversed edges get the mirrored copies,
 * the others their own labels.
 */
class PathMapper extends DataProviderAdapter {
  private final SpanningLayout layout;
  private final EdgeSink reversed;
  private final EdgeObjectMap copies;
  private final BoolMap labels;

  PathMapper(SpanningLayout layout, EdgeSink reversed, EdgeObjectMap copies, BoolMap labels) {
    this.layout = layout;
    this.reversed = reversed;
    this.copies = copies;
    this.labels = labels;
  }

  public Object get(Object edge) {
    return reversed.getBool(edge) ? copies.get(edge) : labels.get(edge);
  }
}
