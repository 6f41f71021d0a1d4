package app.layout;

import app.graph.Edge;

/**
 * Holds a selection flag and an edge. The constructor and getters are private; other classes
 * create and read it through the static members.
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

    static SelectionState of( boolean selected, Edge node )
    {
        return new SelectionState( selected, node );
    }

    static boolean isSelectedOf( SelectionState state )
    {
        return state.isSelected();
    }

    static Edge nodeOf( SelectionState state )
    {
        return state.getNode();
    }
}
