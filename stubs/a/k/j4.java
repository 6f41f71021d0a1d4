package a.k;

import app.table.NodeRealizer;

/**
 * Stand-in (graph view layer, not rebuilt): the node updater of a node drawing object, run by
 * app.table.RealizerConfigRegistry when it applies a configuration.
 */
public interface j4 {
    void update(NodeRealizer realizer);
}
