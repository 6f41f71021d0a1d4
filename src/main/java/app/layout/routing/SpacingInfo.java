package app.layout.routing;

/**
 * This class holds the spacing information for a particular target.
 */
class SpacingInfo
{
    /**
     * All fields are final and set once in the constructor, so an instance never changes after
     * creation.
     */
    private final SpacingTarget target;
    private final double offset;
    private final boolean flipped;
    private final double length;

    /**
     * Create a new spacing info object.
     *
     * @param length The length of the spacing.
     * @param target The SpacingTarget on which the spacing is needed.
     * @param offset The offset of the spacing.
     * @param flipped whether the spacing is flipped.
     */
    SpacingInfo(double length,
                SpacingTarget target,
                double offset,
                boolean flipped)
    {
        this.length = length;
        this.target = target;
        this.offset = offset;
        this.flipped = flipped;
    }

    /**
     * Gets the length of this spacing.
     *
     * @return The length of this spacing.
     */
    public double getLength()
    {
        return length;
    }

    /**
     * Determines whether this spacing is flipped.
     *
     * @return <code>true</code> if this spacing is flipped.
     */
    public boolean isFlipped()
    {
        return flipped;
    }

    /**
     * Returns the SpacingTarget on which to place this spacing.
     *
     * @return the target object for this spacing.
     */
    public SpacingTarget getTarget()
    {
        return target;
    }

    /**
     * The offset of this spacing.
     *
     * @return a value for the offset of this spacing.
     */
    public double getOffset()
    {
        return offset;
    }
}
