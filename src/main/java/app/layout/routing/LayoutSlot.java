package app.layout.routing;

/**
 * A layer constraint of a node relative to another node (its payload, the other node or the
 * object that stands for it). Kinds, as LayerCompactor reads them: 0 the same layer, -1 the other
 * node below, 1 the other node above, index layers apart; 2 the first layer, -2 the last layer.
 * The depth weighs the constraint. The graph holds them under LayerKeys.LAYER_KEY.
 */
public class LayoutSlot {
    private final byte kind;
    private final Object payload;
    private final int index;
    private final int depth;

    public LayoutSlot(byte kind, Object payload, int index, int depth) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
        this.depth = depth;
    }

    public byte getKind() {
        return kind;
    }

    public Object getPayload() {
        return payload;
    }

    public int getIndex() {
        return index;
    }

    public int getDepth() {
        return depth;
    }
}
