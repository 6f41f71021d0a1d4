package app.layout.routing;

import app.graph.Node;
import app.graph.NodeList2;
import app.layout.grid.CellSpec;

/**
 * One layer of the layered layout: its nodes in order, its index in the node table and the
 * partition cell it belongs to.
 */
public interface LayoutState {
    int getIndex();

    byte getKind();

    NodeList2 getNodes();

    /** Same as getNodes. */
    default NodeList2 getCells() {
        return getNodes();
    }

    /** Same as getNodes. */
    default NodeList2 getList() {
        return getNodes();
    }

    /** Same as getNodes: what a walk over the layers gives for this one. */
    default NodeList2 getElement() {
        return getNodes();
    }

    /** Same as getNodes. */
    default NodeList2 getNodeList() {
        return getNodes();
    }

    /** Same as getNodes. */
    default NodeList2 nodes() {
        return getNodes();
    }

    /** Same as getIndex. */
    default int level() {
        return getIndex();
    }

    void addNode(Node node);

    /** Same as getNodes. */
    default NodeList2 getPayload() {
        return getNodes();
    }

    /** Same as addNode. */
    default void add(Node node) {
        addNode(node);
    }

    void removeNode(Node node);

    void reorder(app.graph.NodeList newOrder);

    /** Takes the given order of the layer's nodes, which may be the layer's own list changed in place. */
    default void setNodes(NodeList2 nodes) {
        reorder(nodes);
    }

    CellSpec getOwner();

    void setOwner(CellSpec owner);

    /** Same as setOwner: the layer belongs to the partition cell. */
    default void attach(CellSpec cell) {
        setOwner(cell);
    }

    /** The partition cell of this layer, or null: the owner. */
    default CellSpec getCellSpec() {
        return getOwner();
    }
}
