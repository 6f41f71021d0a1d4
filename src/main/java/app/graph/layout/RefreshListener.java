/*
 * On each layout update, resets the monitor's target and passes it the state's data. Without a
 * target it does nothing.
 */
package app.graph.layout;

class RefreshListener implements LayoutListener {
  private final LayoutMonitor outer;

  RefreshListener(LayoutMonitor outer) {
    this.outer = outer;
  }

  public void update(LayoutContext context, LayoutState nodes) {
    if(LayoutMonitor.getTarget(outer) == null) return;
    LayoutMonitor.getTarget(outer).reset();
    LayoutMonitor.getTarget(outer).setValue(nodes.getData());
  }
}
