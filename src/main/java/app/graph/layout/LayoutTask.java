/*
 * Drives a ForceLayouter through a step lifecycle. Start clears the cancelled and converged flags,
 * initializes on the graph and resets the count. Each tick sets the time budget, start time and
 * step quota, then continues iterating from the returned count. Finish cleans up and commits.
 */
package app.graph.layout;

import app.layout.AbstractGraphLayouter;
import app.layout.graph.LayoutStep;

class LayoutTask implements LayoutStep {
  private final AbstractGraphLayouter graph;
  private int iterations;
  private final ForceLayouter owner;

  public LayoutTask(ForceLayouter owner, AbstractGraphLayouter g) {
    this.owner = owner;
    this.graph = g;
  }

  public void start() {
    owner.setCancelled(false);
    owner.setConverged(false);
    owner.init(graph);
    iterations = 0;
  }

  public void tick(long time) {
    ForceLayouter.setDuration(owner, time);
    ForceLayouter.setStartTime(owner, System.currentTimeMillis());
    ForceLayouter.setStepsLeft(owner, ForceLayouter.getStepsPerTick(owner));
    iterations = owner.runIterations(iterations);
  }

  public void finish() {
    owner.cleanup();
    owner.commit(graph);
  }
}
