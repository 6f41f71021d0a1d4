package app.layout;

/**
 * The model value of {@link PolarEdgeLabelModel}: the distance of the label center from the
 * source end, its angle to the first path segment and the label's own rotation.
 */
public class PolarValue {
    final double radius;
    final double angle;
    private final double rotation;

    public PolarValue(double radius, double angle, double rotation) {
        this.radius = radius;
        this.angle = angle;
        this.rotation = rotation;
    }

    public double getRotation() {
        return rotation;
    }
}
