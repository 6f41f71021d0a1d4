package app.graph.layout;

/**
 * How the engine cools down: the step size of each iteration and when to stop.
 */
public interface ForceSettings {
   double computeStepSize(RunContext context);

   boolean isConverged(RunContext context);
}
