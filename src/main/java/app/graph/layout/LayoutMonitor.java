package app.graph.layout;

/**
 * Watches the runs of an engine: after every step its target is reset and given the node centers
 * of that step (LayoutState.getData). Without a target it does nothing.
 */
public class LayoutMonitor {
   private LayoutPreview target;

   public LayoutMonitor(LayoutEngine engine) {
      engine.addListener(new RefreshListener(this));
   }

   public void setTarget(LayoutPreview target) {
      this.target = target;
   }

   static LayoutPreview getTarget(LayoutMonitor monitor) {
      return monitor.target;
   }
}
