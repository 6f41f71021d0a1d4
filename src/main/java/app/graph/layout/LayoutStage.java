package app.graph.layout;

/**
 * An action of the engine written against the force context.
 */
interface LayoutStage extends LayoutAction {
   void apply(ForceContext context, GraphLayoutInfo info);

   default void apply(RunContext context, GraphLayoutInfo info) {
      this.apply((ForceContext) context, info);
   }
}
