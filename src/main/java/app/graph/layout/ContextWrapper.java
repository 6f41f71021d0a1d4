package app.graph.layout;

/**
 * The run context as one update task sees it: the same state, its own random source, so tasks can
 * run side by side.
 */
class ContextWrapper extends RunContext {
   ContextWrapper(RunContext context) {
      super(context);
   }

   public void dispose() {
   }
}
