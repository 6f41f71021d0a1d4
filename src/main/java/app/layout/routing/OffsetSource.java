package app.layout.routing;

/**
 * An offset per node (by index) that edges are ordered by at their target (OffsetComparator2).
 */
class OffsetSource {
    private final float[] offsets;

    OffsetSource(float[] offsets) {
        this.offsets = offsets;
    }

    static float[] offsetsOf(OffsetSource source) {
        return source.offsets;
    }
}
