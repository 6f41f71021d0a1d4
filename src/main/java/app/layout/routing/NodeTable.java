package app.layout.routing;

/**
 * Layout states addressed by slot ordinal, or found by port kind and port count.
 */
public interface NodeTable
{
    public int size();

    public LayoutState getNode(int slotOrdinal);

    /** Same as getNode. */
    public default LayoutState getLayer(int slotOrdinal) {
        return getNode(slotOrdinal);
    }

    public LayoutState findNode(byte portKind, int portCount);

    /** Same as findNode: inserts a new layer of the kind at the ordinal. */
    public default LayoutState insertLayer(byte portKind, int portCount) {
        return findNode(portKind, portCount);
    }

    public void removeNode(int slotOrdinal);

    public NodeTable copy();

    /** Same as copy: a new empty table. */
    public default NodeTable createEmpty() {
        return copy();
    }

    /** Same as removeNode. */
    public default void removeLayer(int slotOrdinal) {
        removeNode(slotOrdinal);
    }
}
