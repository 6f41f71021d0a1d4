package app.graph.layout;

import app.layout.AbstractGraphLayouter;

/**
 * Told when the engine starts and ends a layout.
 */
public interface LayoutListener {
   void beforeLayout(AbstractGraphLayouter graph);

   void afterLayout(AbstractGraphLayouter graph);
}
