/*
 * Runs an EdgeRouter on a layouter. When enabled, it first installs the given map under the
 * router's data key. After the run it clears that map and puts back the map that was there before,
 * if any. place simply forwards to layoutNode.
 */
package app.layout;

import app.layout.orth.util.EdgeRouter;
import app.graph.BoolMap;

public class NodeLayoutExecutor implements LayoutDataProvider
{
    EdgeRouter layoutDelegate;
    private boolean enabled;

    public NodeLayoutExecutor()
    {
        layoutDelegate = new EdgeRouter();
    }

    public Object getLayoutData()
    {
        return layoutDelegate.getData();
    }

    public void setLayoutData( Object data )
    {
        layoutDelegate.setData( data );
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public void layoutNode( AbstractGraphLayouter graphLayouter, BoolMap readOnly, BoolMap layoutMap )
    {
        Object data = getLayoutData();
        // Saves the map already stored under the data key so it can be restored after the run.
        BoolMap copy = graphLayouter.getNodeInfo( data );
        if( enabled )
        {
            graphLayouter.setNodeInfo( data, layoutMap );
            layoutDelegate.setData( data );
            // The router gets state 2 when enabled and state 0 when disabled. The data key is set
            // again so the router uses the map just installed.
            layoutDelegate.setState( (byte) 2 );

            if (AbstractGraphLayouter.fastPath) {
                layoutDelegate.setState((byte) 0);
            }
        }
        else
        {
            layoutDelegate.setState( (byte) 0 );
        }
        layoutDelegate.doLayout( graphLayouter );
        if( enabled )
        {
            // Removes the temporary map in every case, then restores the earlier map only if there
            // was one. Otherwise the key is left empty.
            graphLayouter.clearNodeState( data );
            if( copy != null )
            {
                graphLayouter.setNodeInfo( data, copy );
            }
        }
    }

    public void place( AbstractGraphLayouter graph, BoolMap nodeMap, BoolMap edgeMap )
    {
        layoutNode( graph, nodeMap, edgeMap );
    }

    public EdgeRouter getLayoutDelegate()
    {
        return layoutDelegate;
    }

    public void setLayoutDelegate( EdgeRouter layoutDelegate )
    {
        this.layoutDelegate = layoutDelegate;
    }

}
