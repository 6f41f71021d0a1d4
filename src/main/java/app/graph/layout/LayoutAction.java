package app.graph.layout;

/**
 * An action the engine runs on the layout state: once before or after the iterations, or after
 * each step.
 */
public interface LayoutAction {
   void apply(RunContext context, GraphLayoutInfo info);
}
