package app.graph.layout;

/**
 * A helper that works on the current run of a layout engine.
 */
public abstract class ItemEditor {
   protected LayoutEngine engine;
}
