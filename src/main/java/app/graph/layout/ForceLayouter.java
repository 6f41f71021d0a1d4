package app.graph.layout;

import app.layout.AbstractGraphLayouter;
import app.layout.graph.LayoutStep;

/**
 * A layout engine that runs in slices (createStep): each tick runs steps until the slice's time or
 * step budget is spent, the layout has converged or the run is cancelled; finish writes the
 * result to the graph.
 */
public class ForceLayouter extends LayoutEngine {
   private boolean cancelled;
   private boolean converged;
   private long duration = Long.MAX_VALUE;
   private long startTime;
   private int stepsLeft;
   private int stepsPerTick = Integer.MAX_VALUE;

   public LayoutStep createStep(AbstractGraphLayouter graph) {
      return new LayoutTask(this, graph);
   }

   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   public void setConverged(boolean converged) {
      this.converged = converged;
   }

   public boolean isConverged() {
      return this.converged;
   }

   /** The most steps a tick runs. */
   public void setStepsPerTick(int stepsPerTick) {
      this.stepsPerTick = stepsPerTick;
   }

   void init(AbstractGraphLayouter graph) {
      this.prepare(graph);
   }

   int runIterations(int iteration) {
      return this.iterate(iteration);
   }

   /** Ends the slicing: what runs next is not bounded by the last tick. */
   void cleanup() {
      this.duration = Long.MAX_VALUE;
      this.stepsLeft = this.stepsPerTick;
   }

   void commit(AbstractGraphLayouter graph) {
      this.finish(graph);
   }

   protected boolean isDone() {
      if (!this.converged && !this.cancelled && super.isDone()) {
         this.converged = true;
      }
      return this.converged || this.cancelled || this.stepsLeft <= 0 || System.currentTimeMillis() - this.startTime >= this.duration;
   }

   protected void onStep() {
      super.onStep();
      this.stepsLeft--;
   }

   static void setDuration(ForceLayouter layouter, long duration) {
      layouter.duration = duration;
   }

   static void setStartTime(ForceLayouter layouter, long startTime) {
      layouter.startTime = startTime;
   }

   static void setStepsLeft(ForceLayouter layouter, int stepsLeft) {
      layouter.stepsLeft = stepsLeft;
   }

   static int getStepsPerTick(ForceLayouter layouter) {
      return layouter.stepsPerTick;
   }
}
