/*
 * Per-edge view of a PenaltyConfig. The crossing penalty comes from the edge's CacheKey, looked up
 * under EdgeRouter.COST_KEY at construction. The bend penalty is the delegate's crossing or bend
 * penalty, depending on useSecondaryCosts. Other getters and setters pass straight to the
 * delegate, so changes made through the view alter the shared delegate. setCrossingPenalty and
 * setBendPenalty are inherited and store into this object's own fields instead.
 */
package app.layout.orth.util;

import app.graph.Edge;

class PenaltyConfigView extends PenaltyConfig {
   private final PenaltyConfig delegate;
   private final boolean useSecondaryCosts;
   private final CacheKey costProvider;
   private final PolylineRouteStage routeStage;

   PenaltyConfigView(PolylineRouteStage routeStage, PenaltyConfig delegate, Edge edge, boolean useSecondaryCosts) {
      this.routeStage = routeStage;
      this.delegate = delegate;
      this.useSecondaryCosts = useSecondaryCosts;
      // The cost entry is fetched once, so later changes to the graph's COST_KEY data do not reach
      // this view.
      this.costProvider = (CacheKey)routeStage.getContext().getGraph().getDataProvider(EdgeRouter.COST_KEY).get(edge);
   }

   public double getCrossingPenalty() {
      return CacheKey.cost(this.costProvider);
   }

   public double getBendPenalty() {
      // With useSecondaryCosts the delegate's crossing penalty stands in for the bend penalty,
      // e.g. 5 instead of 10 with defaults.
      return this.useSecondaryCosts?this.delegate.getCrossingPenalty():this.delegate.getBendPenalty();
   }

   public double getShortEdgePenalty() {
      return this.delegate.getShortEdgePenalty();
   }

   public double getSharpBendPenalty() {
      return this.delegate.getSharpBendPenalty();
   }

   public byte getPenaltyMode() {
      return this.delegate.getPenaltyMode();
   }

   public PenaltySettings getPenaltySettings() {
      return this.delegate.getPenaltySettings();
   }

   public void setShortEdgePenalty(double value) {
      this.delegate.setShortEdgePenalty(value);
   }

   public void setSharpBendPenalty(double value) {
      this.delegate.setSharpBendPenalty(value);
   }

   public void setPenaltyMode(byte mode) {
      this.delegate.setPenaltyMode(mode);
   }

   public void setPenaltySettings(PenaltySettings settings) {
      this.delegate.setPenaltySettings(settings);
   }
}
