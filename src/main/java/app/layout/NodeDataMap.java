/*
 * Read-only map view that converts each key's value from the BoolMap with Anchor.of and then with
 * the owner's toDirection. It returns null whenever Anchor.of gives null.
 */
package app.layout;

import app.graph.BoolMap;
import app.geom.Anchor;
import app.util.MapAdapter;

class NodeDataMap extends MapAdapter
{

    BoolMap delegate;
    private final DirectionPass owner;

    NodeDataMap( DirectionPass owner, BoolMap nodeMap )
    {
        this.owner = owner;
        this.delegate = nodeMap;
    }

    public Object get( Object key )
    {
        Anchor anchor = Anchor.of( delegate.get( key ) );

        if( anchor != null )
        {
            return owner.toDirection( anchor );
        }
        else
        {
            return anchor;
        }
    }
}
