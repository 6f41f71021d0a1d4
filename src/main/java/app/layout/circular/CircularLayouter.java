package app.layout.circular;

import app.layout.AbstractGraphLayouter;
import app.layout.MultiStageLayouter;

/**
 * The circular layout: the outer nodes of the graph on a circle around the origin, the others
 * inside it, arranged by forces (CircularOrganicLayouter).
 */
public class CircularLayouter extends MultiStageLayouter {
  protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
    return true;
  }

  protected void layoutCore(AbstractGraphLayouter graph) {
    CircularOrganicLayouter layouter = new CircularOrganicLayouter();
    layouter.setLayouter(graph);
    layouter.layoutNodes(graph.nodes(), 0);
  }
}
