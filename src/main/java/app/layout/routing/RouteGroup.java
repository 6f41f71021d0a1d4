package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edges of one group key that EdgeRouter3 leads through one helper node of a layer. Groups of
 * one key in successive layers form a chain (prev, next) joined by the edges startEdge/endEdge;
 * pending holds the edges still open towards their end group, replacements the piece that stands
 * for an edge at this node.
 */
class RouteGroup {
    final Object key;
    Node node;
    final NodeList edges = new NodeList();
    List pending = new ArrayList();
    Set seen = new HashSet();
    final Map replacements = new HashMap();
    RouteGroup prev;
    RouteGroup next;
    Edge startEdge;
    Edge endEdge;

    RouteGroup(Object key) {
        this.key = key;
    }
}
