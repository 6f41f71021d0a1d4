package app.table;

/**
 * Marker argument that selects the RealizerConfigRegistry constructor kept for its former owner.
 */
final class AccessMarker {
    private AccessMarker() {
    }
}
