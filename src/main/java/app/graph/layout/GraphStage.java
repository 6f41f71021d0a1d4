package app.graph.layout;

import app.layout.AbstractGraphLayouter;

/**
 * A part of the engine's run that works on the graph itself: captureBounds before the engine
 * builds its state of the graph, applyPositions after it has written its results back. As an
 * engine listener it is told both.
 */
interface GraphStage extends LayoutListener {
   void captureBounds(AbstractGraphLayouter graph);

   void applyPositions(AbstractGraphLayouter graph);

   default void beforeLayout(AbstractGraphLayouter graph) {
      this.captureBounds(graph);
   }

   default void afterLayout(AbstractGraphLayouter graph) {
      this.applyPositions(graph);
   }
}
