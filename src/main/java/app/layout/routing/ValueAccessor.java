/*
 * Reads and writes an int for the current key through the owner BendSpec's int source and int
 * target. key is set directly by package code. getInt and setInt throw IllegalStateException when
 * key or the needed source or target is null. hasValue checks only the source, so setInt can still
 * throw when it returns true.
 */
package app.layout.routing;

final class ValueAccessor implements IntValue
{
    Object key;
    private final BendSpec owner;

    ValueAccessor(BendSpec outer)
    {
        owner = outer;
    }

    public int getInt()
    {
        if (key == null || BendSpec.getIntSource(owner) == null)
        {
            throw new IllegalStateException();
        }
        return BendSpec.getIntSource(owner).getInt(key);
    }

    public boolean hasValue()
    {
        if (key == null || BendSpec.getIntSource(owner) == null)
        {
            return false;
        }
        return true;
    }

    public void setInt(int value)
    {
        if (key == null || BendSpec.getIntTarget(owner) == null)
        {
            throw new IllegalStateException();
        }
        BendSpec.getIntTarget(owner).setInt(key, value);
    }
}
