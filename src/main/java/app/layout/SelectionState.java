package app.layout;

import app.graph.Edge;

/**
 * Holds a selection flag and an edge. The constructor and getters are private, so only this class
 * can create or read it.
 */
class SelectionState
{
    private final boolean selected;
    private final Edge node;

    private SelectionState( boolean selected, Edge node )
    {
        this.selected = selected;
        this.node = node;
    }

    private boolean isSelected()
    {
        return selected;
    }

    private Edge getNode()
    {
        return node;
    }
}
