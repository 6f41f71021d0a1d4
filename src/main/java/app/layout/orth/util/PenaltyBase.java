package app.layout.orth.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cost the search weighs when a move passes a cell. Set up for each edge with {@link #init};
 * {@link #penalize} writes the cost of passing the cell on each of the spans into pre (before the
 * move) or post (after it), and names it with {@link #addPenalty}.
 */
abstract class PenaltyBase {
   private LayoutGraphContext config;
   private final Map totals = new LinkedHashMap();

   protected void init(LayoutGraphContext ctx) {
      this.config = ctx;
   }

   LayoutGraphContext getConfig() {
      return this.config;
   }

   abstract void penalize(RouteHandle handle, Node n, Span[] spans, Connector[] connectors, double[] pre, double[] post);

   /** Adds the cost to the total kept under the name, for the pre or the post side. */
   void addPenalty(String name, double cost, boolean post) {
      Object key = post ? name + " (post)" : name;
      Double total = (Double)this.totals.get(key);
      this.totals.put(key, (total == null ? 0.0D : total.doubleValue()) + cost);
   }
}
