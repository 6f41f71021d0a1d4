/*
 * Runnable that applies the owner renderer's updateNode to one node, using a ContextWrapper built
 * around the context given at construction.
 */
package app.graph.layout;

class UpdateTask implements Runnable {
   private LayoutNode node;
   private RunContext context;
   private final DefaultRenderer owner;

   UpdateTask(DefaultRenderer owner, LayoutNode node, RunContext context) {
      this.owner = owner;
      this.node = node;
      this.context = new ContextWrapper(context);
   }

   public LayoutNode getNode() {
      return this.node;
   }

   public void run() {
      this.owner.updateNode(this.node, this.context);
   }
}
