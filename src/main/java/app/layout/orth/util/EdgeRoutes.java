package app.layout.orth.util;

import app.graph.BoolMap;
import app.graph.Edge;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The port candidates of an edge's ends ({@link Candidate#SOURCE_KEY}, {@link Candidate#TARGET_KEY}).
 */
class EdgeRoutes {
   private final AbstractGraphLayouter graph;
   private final Edge edge;

   EdgeRoutes(AbstractGraphLayouter graph, Edge edge) {
      this.graph = graph;
      this.edge = edge;
   }

   /** The candidates of the source end (true) or the target end, or null if there are none. */
   List getCandidates(boolean source) {
      BoolMap map = this.graph.getDataProvider(source ? Candidate.SOURCE_KEY : Candidate.TARGET_KEY);
      Object value = map == null ? null : map.get(this.edge);
      return value == null ? null : new ArrayList((Collection)value);
   }
}
