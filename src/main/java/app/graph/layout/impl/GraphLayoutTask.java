/*
 * Wraps owner.doLayout(graph) in a Runnable so the call can be handed to a thread or executor.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;

class GraphLayoutTask implements Runnable {
    private final LayoutHost owner;
    private final AbstractGraphLayouter graph;

    GraphLayoutTask(LayoutHost owner, AbstractGraphLayouter graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public void run() {
        owner.doLayout(graph);
    }
}
