/*
 * Holds two constant string objects, id2NodeKey and headTailKey, for use as lookup keys. The class
 * has no other members besides its constructor.
 */
package app.layout.routing;

class SequenceKeys {
    static final Object id2NodeKey = "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.ID_2_NODE_DPKEY";
    static final Object headTailKey = "y.layout.hierarchic.incremental.GraphBasedSequenceConstraintKeys.HEAD_TAIL_DPKEY";

    SequenceKeys() {
    }
}
