package app.graph.layout;

import app.layout.AbstractGraphLayouter;

/**
 * Told when the engine starts and ends a layout, and of the state after each step of it.
 */
public interface LayoutListener {
   default void beforeLayout(AbstractGraphLayouter graph) {
   }

   default void afterLayout(AbstractGraphLayouter graph) {
   }

   default void update(LayoutContext context, LayoutState nodes) {
   }
}
