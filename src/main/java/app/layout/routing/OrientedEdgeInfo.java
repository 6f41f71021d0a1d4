/*
 * A PortContext that can be marked reversed and can produce a new PortContext for a given reversal
 * flag and cost constraint.
 */
package app.layout.routing;

interface OrientedEdgeInfo extends PortContext
{
    void setReversed(boolean flag);

    /** Same as setReversed. */
    default void setFlipped(boolean flag) {
        setReversed(flag);
    }

    public PortContext createWithConstraint(boolean reversed, app.layout.CostValue cost);
}
