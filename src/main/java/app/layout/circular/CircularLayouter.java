package app.layout.circular;

import app.geom.Point;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.MultiStageLayouter;

/**
 * The circular layout: the outer nodes of the graph on a circle around the origin, the others
 * inside it, arranged by forces (CircularOrganicLayouter). With a sequence, the outer nodes are
 * taken from an organic layout of the whole graph and put evenly on the circle (CircularLayout).
 */
public class CircularLayouter extends MultiStageLayouter {
  private boolean useSequence;
  private boolean autoAdjust = true;
  private boolean centerFixed;
  private double spacing = 100;

  /** Whether the outer nodes are chosen from an organic layout of the whole graph. */
  public void setUseSequence(boolean useSequence) {
    this.useSequence = useSequence;
  }

  /**
   * Whether the radius follows the whole drawing (default); otherwise the circle gets the radius
   * its nodes need, and the sequence pass first scales the drawing to the spacing.
   */
  public void setAutoAdjust(boolean autoAdjust) {
    this.autoAdjust = autoAdjust;
  }

  /**
   * Whether the layout lies around the center of the current drawing instead of the origin, its
   * circle taken from the drawing, outlying nodes left out. Nodes that all lie on one point are
   * laid out as without it.
   */
  public void setCenterFixed(boolean centerFixed) {
    this.centerFixed = centerFixed;
  }

  /** The radius the sequence pass scales the drawing to when the radius does not follow it. */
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
    // Nodes that all lie on one point give no drawing to keep: they are laid out as without it.
    boolean fixed = false;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      fixed |= centerFixed && !graph.getNodeCenter(nc.node()).equals(graph.getNodeCenter(graph.firstNode()));
    }
    layouter.setCenterFixed(fixed);
    layouter.setSpacing(spacing);
    // With a fixed center the layout is made around the origin and moved to the drawing's center.
    Point center = fixed ? layouter.computeCenter() : new Point();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.moveNode(nc.node(), -center.getX(), -center.getY());
    }
    layouter.layoutNodes(graph.nodes(), 0);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.moveNode(nc.node(), center.getX(), center.getY());
    }
  }
}
