package app.graph.layout;

/**
 * Shows the state of a running layout (LayoutMonitor): reset clears what it shows, setValue gives
 * it the node centers by node.
 */
public interface LayoutPreview {
   void reset();

   void setValue(Object value);
}
