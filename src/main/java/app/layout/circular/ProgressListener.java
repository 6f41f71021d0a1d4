/*
 * Times each force pass: beforeLayout stamps the wall-clock start, and afterLayout logs the
 * graph's node count and the elapsed milliseconds at FINE.
 */
package app.layout.circular;

import app.graph.layout.LayoutListener;
import app.layout.AbstractGraphLayouter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs (level FINE) how long each force pass of the circular layout took.
 */
class ProgressListener implements LayoutListener {
  private static final Logger LOG = Logger.getLogger(ProgressListener.class.getName());
  /**
   * Shared by the two callbacks, so each afterLayout measures from the latest beforeLayout.
   */
  private long start;

  public void beforeLayout(AbstractGraphLayouter graph) {
    start = System.currentTimeMillis();
  }

  public void afterLayout(AbstractGraphLayouter graph) {
    LOG.log(Level.FINE, "force pass on {0} nodes: {1} ms",
        new Object[] {graph.nodeCount(), System.currentTimeMillis() - start});
  }
}
