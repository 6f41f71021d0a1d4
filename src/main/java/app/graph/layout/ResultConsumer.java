package app.graph.layout;

/**
 * Callback that receives a LayoutEngine through its single accept method.
 */
public interface ResultConsumer {
   void accept(LayoutEngine engine);
}
