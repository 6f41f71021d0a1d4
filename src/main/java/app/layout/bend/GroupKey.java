/*
 * Mutable key that treats edge groups as equal when the id, the fixed flag and both group ids all
 * match. Null group ids are replaced by a shared default string, but id must be non-null because
 * equals and hashCode call it directly. Setters change the hash, so a key must not be changed
 * while it sits in a hash-based collection.
 */
package app.layout.bend;

/**
 * Key to group edges together.
 */
public class GroupKey {


    /**
     * Group id used when no group id is given.
     */
    private static final Object defaultGroupId = "DEFAULT_EDGE_GROUP_ID";
    
    /**
     * Key to identify a group.
     */
    private Object   id;

    /**
     * Whether this group is fixed.
     */
    private boolean  fixed;

    /**
     * First group id; together with {@link #secondGroupId} part of the key.
     */
    private Object firstGroupId;

    /**
     * Second group id; together with {@link #firstGroupId} part of the key.
     */
    private Object secondGroupId;

    public GroupKey(final Object id) {
        this(id, false);
    }

    public GroupKey(final Object id, final Object firstGroupId, final Object secondGroupId) {
        this(id, false, firstGroupId, secondGroupId);
    }

    /**
     * Both group ids take the default, so keys built from the same id and flag are equal.
     */
    public GroupKey(Object id, boolean fixed) {
        this(id, fixed, defaultGroupId, defaultGroupId);
    }

    public GroupKey(Object id, boolean fixed, final Object firstGroupId, final Object secondGroupId) {
        this.id = id;
        this.fixed = fixed;
        this.setFirstGroupId(firstGroupId);
        this.setSecondGroupId(secondGroupId);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a GroupKey.
     */
    public boolean equals(final Object o) {
        if (this == o) return true;
        if ((o == null) || getClass() != o.getClass()) return false;
        
        final GroupKey that = (GroupKey) o;
        
        return (fixed == that.fixed) && id.equals(that.id) && firstGroupId.equals(that.firstGroupId) && secondGroupId.equals(that.secondGroupId);
    }

    /**
     * Combines the same four fields that equals compares, using multiplier 31, so equal keys hash
     * alike.
     */
    public int hashCode() {
        int result = id.hashCode();
        result = (31 * result) + (fixed ? 1 : 0);
        result = (31 * result) + this.firstGroupId.hashCode();
        result = (31 * result) + this.secondGroupId.hashCode();
        return result;
    }

    public Object getId() {
        return id;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    public Object getFirstGroupId() {
        return this.firstGroupId;
    }

    /**
     * Null maps to the default id, which keeps equals and hashCode free of null group ids;
     * setSecondGroupId does the same.
     */
    public void setFirstGroupId(final Object firstGroupId) {
        if(firstGroupId == null) {
            this.firstGroupId = defaultGroupId;
            return;
        }

        this.firstGroupId = firstGroupId;

    }

    public Object getSecondGroupId() {
        return this.secondGroupId;
    }

    public void setSecondGroupId(final Object secondGroupId) {
        if(secondGroupId == null) {
            this.secondGroupId = defaultGroupId;
            return;
        }

        this.secondGroupId = secondGroupId;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(final boolean fixed) {
        this.fixed = fixed;
    }

    public String toString() {
        return "[ID=" + id + " groupIDs=" + this.firstGroupId + "," + this.secondGroupId + " fixed=" + fixed + "]";
    }
}
