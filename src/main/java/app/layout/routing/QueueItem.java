/*
 * Mutable record for one queue entry: the node, a parent link to the entry it came from, layer and
 * position, costs, score and two state bytes. reset() clears node, parent, side info and payload,
 * restores the state bytes and sourceIndex, and sets costs to Integer.MAX_VALUE. Layer, position,
 * major and minor position, priority and score keep their values across reset.
 */
package app.layout.routing;

import app.graph.Node;
import app.layout.CostValue;
import app.table.ConstantTable;

final class QueueItem
{
    /**
     * Bit flags meant to be combined: STATE_MIXED is 1 | 2 = 3 and STATE_ALL is 7.
     */
    static final byte STATE_QUEUED = 1;
    static final byte STATE_VISITED = 2;
    static final byte STATE_DONE = 4;

    static final byte STATE_MIXED = STATE_VISITED | STATE_QUEUED;
    static final byte STATE_ALL = STATE_VISITED | STATE_QUEUED | STATE_DONE;

    static final byte STATE_HIDDEN = 8;
    static final byte STATE_LOCKED = 16;

    static final byte SIDE_NONE = 0;
    static final byte SIDE_LEFT = 1;
    static final byte SIDE_RIGHT = 2;


    Node node;
    QueueItem parent;

    byte layerState = STATE_MIXED;
    byte kindState = 0;

    int layer;
    int position;

    int majorPosition;
    int minorPosition;

    /**
     * A newly constructed item starts at 0, but reset() sets Integer.MAX_VALUE.
     */
    int costs;
    int sourceIndex;

    int priority;
    int score;

    CostValue sideInfo;
    Object payload;

    public void reset()
    {
        node = null;
        costs = Integer.MAX_VALUE;
        kindState = 0;
        parent = null;
        layerState = STATE_MIXED;
        sourceIndex = 0;
        sideInfo = null;
        payload = null;
    }

    private static final long keySeed = ConstantTable.wrap(4784109941607496463L, 7054034500200011482L, null).step(250997412048475L);

    /**
     * Example output: "QueueItem [2:5] costs: 10 score: 3".
     */
    public String toString()
    {
        long l = keySeed ^ 0x11dd30e1c62L;
        return new StringBuffer().
            append("QueueItem [").append(layer).append(":").append(position).append("] ").
            append("costs: ").append(costs).append(" score: ").append(score).
            toString();
    }
}
