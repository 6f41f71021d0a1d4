/*
 * Holds one layer's slots in a list and tracks whether the indices stored in the slots have gone
 * stale. Inserting before the end, or removing any slot but the last, sets orderChanged. renumber
 * then rewrites each slot's index to its list position and clears the flag, so slot indices can be
 * trusted again only after renumber runs.
 */
package app.layout.routing;

import java.util.ArrayList;
import java.util.List;

final class Layer implements NodeTable {
    final List entries = new ArrayList();
    final EdgeInfoMap context;
    boolean orderChanged;

    Layer(EdgeInfoMap context) {
        this.context = context;
    }

    @Override
    public NodeTable copy() {
        // Returns an empty layer that shares the same context; no entries are copied.
        return new Layer(this.context);
    }

    @Override
    public LayoutState getNode(int index) {
        return (LayoutState) this.entries.get(index);
    }

    @Override
    public LayoutState findNode(byte type, int index) {
        // Creates a new slot at index rather than looking one up: below the size it inserts, at
        // the size it appends, and beyond the size it throws.
        if (this.entries.size() > index) {
            // inserting before the end shifts the later slots, so they need renumbering
            LayerSlot slot = new LayerSlot(this, type, index);
            this.entries.add(index, slot);
            this.orderChanged = true;
            return slot;
        } else if (this.entries.size() == index) {
            LayerSlot slot = new LayerSlot(this, type, index);
            this.entries.add(slot);
            return slot;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void removeNode(int index) {
        try {
            // Removing the last slot leaves the other indices valid, so the flag is left as is;
            // for example, with 3 entries, removing index 2 does not set it.
            if (index < this.entries.size() - 1) {
                this.orderChanged = true;
            }
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
        LayerSlot removed = (LayerSlot) this.entries.remove(index);
        // The removed slot is set to -1 so it no longer claims a list position.
        removed.index = -1;
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    void renumber() {
        boolean TRACE = LayoutContext.FLAG;
        if (this.orderChanged) {
            int i = 0;
            while (i < this.entries.size()) {
                LayerSlot slot = (LayerSlot) this.entries.get(i);
                try {
                    slot.index = i;
                    i++;
                    if (TRACE) {
                        return;
                    }
                } catch (IndexOutOfBoundsException e) {
                    throw e;
                }
            }

            this.orderChanged = false;
        }
    }
}
