package app.layout.routing;

/**
 * A stretch of a layer that a piece of a route may take: it starts at start and runs size long,
 * with room for extension more beyond its end; length is the length asked of it. It belongs to
 * its owner in the given layer and carries data.
 */
class Slot {
    final double length;
    final double start;
    final Object owner;
    final double size;
    final double extension;
    final Object layer;
    final Object data;

    Slot(double length, double start, Object owner, double size, double extension, Object layer, Object data) {
        this.length = length;
        this.start = start;
        this.owner = owner;
        this.size = size;
        this.extension = extension;
        this.layer = layer;
        this.data = data;
    }
}
