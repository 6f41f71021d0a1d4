package app.layout.routing;

/**
 * The edge group (bundle) an edge belongs to.
 */
class ItemGroup {
    /** The distance the edges of the group keep to other edges. */
    double minDistance;
    /** The shortest first and last piece of the edges of the group. */
    double minLength;

    double getMinDistance() {
        return minDistance;
    }

    double getMinLength() {
        return minLength;
    }
}
