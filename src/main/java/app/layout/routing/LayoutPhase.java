/*
 * Declares the steps a layout phase supplies. One initialises layers from a node table and edge
 * info. Two handle a single node with an edge in a given state and port context: connecting it and
 * placing it. The rest are whole-table passes that assign levels and coordinates, compact, space,
 * normalise and finish the layout. Only signatures are fixed here; no call order is defined.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.graph.Edge;
import app.graph.Node;

interface LayoutPhase {
    void initLayers(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap);

    void connectNode(AbstractGraphLayouter layouter, LayoutState layoutState, PortContext portContext,
                     LayoutOperations layoutOperations, Node node, Edge edge);

    void placeNode(AbstractGraphLayouter layouter, LayoutState layoutState, PortContext portContext,
                   LayoutOperations layoutOperations, Node node, Edge edge);

    void assignCoordinates(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                           LayoutOperations layoutOperations);

    void assignLevels(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                      LayoutOperations layoutOperations);

    void compactLayer(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                      LayoutOperations layoutOperations);

    void spaceLayers(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                     LayoutOperations layoutOperations);

    void finishLayout(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                      LayoutOperations layoutOperations);

    void normalizeCoordinates(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap,
                              LayoutOperations layoutOperations);
}
