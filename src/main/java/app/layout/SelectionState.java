package app.layout;

import app.graph.Edge;

/**
 * Holds a selection flag and an edge. The constructor and getters are private; other classes
 * create and read it through the static members.
 */
class SelectionState
{
    private final boolean selected;
    private final Edge edge;

    private SelectionState( boolean selected, Edge edge )
    {
        this.selected = selected;
        this.edge = edge;
    }

    private boolean isSelected()
    {
        return selected;
    }

    private Edge getEdge()
    {
        return edge;
    }

    static SelectionState of( boolean selected, Edge edge )
    {
        return new SelectionState( selected, edge );
    }

    static boolean isSelectedOf( SelectionState state )
    {
        return state.isSelected();
    }

    static Edge edgeOf( SelectionState state )
    {
        return state.getEdge();
    }
}
