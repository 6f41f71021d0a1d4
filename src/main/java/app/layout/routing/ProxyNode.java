/*
 * Node data that forwards most reads, and setNodeData, setAuxiliary and setIndex, to a delegate
 * NodeData. It answers on its own for category, kind, port info, default spacing and per-side
 * bounds. The bounds are built lazily, one Bounds per side, from the box given on the first
 * request. Group and swimlane can't be set through it: both setters throw
 * UnsupportedOperationException.
 */
package app.layout.routing;

import app.geom.Bounds;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;
import app.layout.NodeBox;
import app.layout.Spacing;
import app.table.ConstantTable;

/**
 * Node data that delegates to the data of another node but reports its own kind and side bounds.
 */
final class ProxyNode implements NodeDescriptor
{
    /**
     * The forwarding setters change this object, so their effect shows both through the proxy and
     * through the delegate itself.
     */
    final NodeData delegate;
    /**
     * Indexed by side 0 to 3; the array stays null until getOrCreatePoint first runs.
     */
    Bounds[] points;

    private static final long keySeed = ConstantTable.wrap(3745589669248083438L, 7374148601525962211L, null).step(39849356522053L);

    ProxyNode( Node v, NodeData delegate )
    {
        this.delegate = delegate;
    }


    public StyleKey getCategory()
    {
        return StyleKey.PROXY;
    }

    public AnchorPoint getLayoutInfo()
    {
        return delegate.getLayoutInfo();
    }

    /**
     * Returns null instead of the delegate's port info, so callers must cope with a missing value.
     */
    public LayoutSettings getPortInfo()
    {
        return null;
    }

    public NodeData getDelegate()
    {
        return delegate;
    }

    public ClusterId getNodeData(Edge key)
    {
        return delegate.getNodeData(key);
    }

    public void setNodeData(ClusterId data)
    {
        delegate.setNodeData(data);
    }

    public Spacing getDefaultStyle()
    {
        // Always the shared default, never the delegate's spacing.
        return Spacing.DEFAULT;
    }

    /**
     * Side must be 0 to 3, or the points[side] lookup throws ArrayIndexOutOfBoundsException. Each
     * side is built once from the box passed on that first call and then reused, even if later
     * calls pass a box of another size.
     */
    public Bounds getOrCreatePoint(int side, NodeBox b)
    {
        try {
            if (points == null) {
                points = new Bounds[4];
            }
            if (points[side] == null) {
                // with the global flag set, each case falls through to the next one
                switch (side) {
                    case 0:
                        // Sides 0 and 2 span the width and sides 1 and 3 the height. Example: a 40
                        // by 20 box gives side 1 Bounds(0, 20, 40) and side 2 Bounds(0, 40, 20).
                        points[side] = new Bounds(0.0, b.getWidth(), 0.0);
                        if (!LayoutContext.globalFlag) {
                            break;
                        }
                    case 1:
                        points[side] = new Bounds(0.0, b.getHeight(), b.getWidth());
                        if (!LayoutContext.globalFlag) {
                            break;
                        }
                    case 2:
                        points[side] = new Bounds(0.0, b.getWidth(), b.getHeight());
                        if (!LayoutContext.globalFlag) {
                            break;
                        }
                    case 3:
                        points[side] = new Bounds(0.0, b.getHeight(), 0.0);
                        break;
                }
            }
            return points[side];
        } catch (UnsupportedOperationException e) {
            throw e;
        }
    }

    public Bounds getPointIfSet( int side )
    {
        // Unlike getOrCreatePoint this never allocates, and it returns null when the side has not
        // been built yet.
        return points == null ? null : points[side];
    }

    public Edge getNode()
    {
        return delegate.getNode();
    }

    public Node getRootNode()
    {
        return delegate.getRootNode();
    }

    public ClusterId getNodeDataMap()
    {
        return delegate.getNodeDataMap();
    }

    public Object getUserData()
    {
        return delegate.getUserData();
    }

    public Node getRepresentative()
    {
        return delegate.getRepresentative();
    }

    public void setGroupNode( Node group )
    {
        long l = keySeed ^ 0x5656e948fbddL;
        throw new UnsupportedOperationException("group cannot be set");
    }

    public NodeTable getSwimlane()
    {
        return delegate.getSwimlane();
    }

    public int getIndex()
    {
        return delegate.getIndex();
    }

    public Node getLeftNode()
    {
        return delegate.getLeftNode();
    }

    public int getSize()
    {
        return delegate.getSize();
    }

    public byte getKind()
    {
        // Fixed kind 4 whatever the delegate's kind; GridAligner.needsAlignment treats kind 4 as
        // always needing alignment.
        return 4;
    }

    public int getRank()
    {
        return delegate.getRank();
    }

    public void setAuxiliary(LayoutState node)
    {
        delegate.setAuxiliary(node);
    }

    public void setIndex(int index)
    {
        delegate.setIndex(index);
    }

    public void setSwimlane(AnchorPoint swimlane)
    {
        long l1 = keySeed ^ 0x360852719aa7L;
        throw new UnsupportedOperationException("swimlane cannot be set");
    }

}
