package app.layout.circular;

import app.geom.Point;
import app.layout.AbstractGraphLayouter;
import app.layout.MultiStageLayouter;

/**
 * The circular layout: the outer nodes of the graph on a circle around the origin, the others
 * inside it, arranged by forces (CircularOrganicLayouter). With a sequence, the outer nodes are
 * taken from an organic layout of the whole graph and put evenly on the circle (CircularLayout);
 * with a fixed center, the circle lies around the given center.
 */
public class CircularLayouter extends MultiStageLayouter {
  private boolean useSequence;
  private boolean autoAdjust = true;
  private boolean centerFixed;
  private Point center = new Point();
  private double spacing = 100;

  /** Whether the outer nodes are chosen from an organic layout of the whole graph. */
  public void setUseSequence(boolean useSequence) {
    this.useSequence = useSequence;
  }

  /** Whether the radius follows the nodes (default); otherwise it is the spacing. */
  public void setAutoAdjust(boolean autoAdjust) {
    this.autoAdjust = autoAdjust;
  }

  /** Whether the circle lies around the center (and outside the current drawing). */
  public void setCenterFixed(boolean centerFixed) {
    this.centerFixed = centerFixed;
  }

  public void setCenter(Point center) {
    this.center = center;
  }

  /** The radius of the circle when it does not follow the nodes. */
  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
    return true;
  }

  protected void layoutCore(AbstractGraphLayouter graph) {
    CircularOrganicLayouter layouter = new CircularOrganicLayouter();
    layouter.setLayouter(graph);
    layouter.setUseSequence(useSequence);
    layouter.setAutoAdjust(autoAdjust);
    layouter.setCenterFixed(centerFixed);
    ((CenterStrategy) layouter.getPlacementStrategy()).setCenter(center);
    layouter.setSpacing(spacing);
    layouter.layoutNodes(graph.nodes(), 0);
  }
}
