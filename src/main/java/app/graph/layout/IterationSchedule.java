package app.graph.layout;

/**
 * The engine's default cooling. The first step is half the edge length; each later one is smaller
 * by the damping factor. The run has converged once a step moved no node farther than the
 * threshold, a distance in the graph's coordinates (0.3 stops a run whose nodes still move by a
 * third of a unit), or once the duration (ms) is spent.
 */
public class IterationSchedule implements ForceSettings {
   private long duration = 30000L;
   private double damping = 0.02D;
   private double threshold = 0.01D;

   public long getDuration() {
      return this.duration;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public double getDamping() {
      return this.damping;
   }

   public void setDamping(double damping) {
      this.damping = damping;
   }

   public double getThreshold() {
      return this.threshold;
   }

   public void setThreshold(double threshold) {
      this.threshold = threshold;
   }

   public double computeStepSize(RunContext context) {
      return context.getEdgeLength() * 0.5D * Math.pow(1.0D - this.damping, context.getIteration());
   }

   /**
    * Never before the first step.
    */
   public boolean isConverged(RunContext context) {
      if (Double.isInfinite(context.getStepSize())) {
         return false;
      }
      return context.getGraphInfo().getMaxMove() <= this.threshold || context.getElapsedTime() > this.duration;
   }
}
