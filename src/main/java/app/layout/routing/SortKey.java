/*
 * Pairs a double key with a forward or backward kind and a payload. The natural ordering compares
 * only the key, so keys with equal values compare as 0 whatever their kind or payload.
 */
package app.layout.routing;

class SortKey implements Comparable {
    static final byte FORWARD = 0;
    static final byte BACKWARD = 1;
    private double key;
    private byte kind;
    private SortPayload payload;

    SortKey(double key, byte kind, SortPayload payload) {
        this.key = key;
        this.kind = kind;
        this.payload = payload;
    }

    boolean isForward() {
        return this.kind == FORWARD;
    }

    @Override
    public int compareTo(Object o) {
        SortKey other = (SortKey) o;
        // A NaN key compares as 0 against anything, since both < and > are false for it.
        if (this.key < other.key) {
            return -1;
        } else {
            return this.key > other.key ? 1 : 0;
        }
    }

    static double getKey(SortKey sortKey) {
        return sortKey.key;
    }

    static SortPayload getPayload(SortKey sortKey) {
        return sortKey.payload;
    }
}
