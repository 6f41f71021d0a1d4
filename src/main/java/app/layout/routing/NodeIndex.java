package app.layout.routing;

/**
 * The layout data a phase of the layered layout orders by (NodeOrderComparator).
 */
class NodeIndex {
    private final EdgeInfoMap infos;

    NodeIndex(EdgeInfoMap infos) {
        this.infos = infos;
    }

    static EdgeInfoMap infos(NodeIndex index) {
        return index.infos;
    }
}
