/*
 * Declares what a routing strategy provides: reset, layer assignment, prepare and finish with a
 * polygon-route flag, a comparator over node lists, computed keys, and a pairwise order test.
 */
package app.layout.routing;

import java.util.Comparator;

interface RouterStrategy
{
    void reset();

    void assign(app.graph.Graph graph, NodeTable layers, EdgeInfoMap edgeInfos);

    void prepare(app.graph.Graph graph, EdgeInfoMap edgeInfos, boolean polygonRoute);

    void finish(app.graph.Graph graph, EdgeInfoMap edgeInfos, boolean polygonRoute);

    Comparator createComparator(app.graph.Graph graph, app.graph.NodeList[] offsets, int keySlot[]);

    void computeKeys(app.graph.Graph source, int[] positions, int[] keys);

    boolean isOrdered(app.graph.Graph graph, app.graph.Node lnode, app.graph.Node lnode1);
}
