/*
 * Gives each node minus half its width, as read from the AbstractGraphLayouter that owns the node;
 * a width of 40 yields -20.
 */
package app.layout3;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.util.DataProviderAdapter;

public final class ExtentAccessor extends DataProviderAdapter {
    public double getDouble(Object obj) {
        Node node = (Node) obj;
        return -0.5d * ((AbstractGraphLayouter) node.getGraph()).getWidth(node);
    }
}
