package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): a handle that shows a snap line at a position while a
 * drag is under way.
 */
public class SnapLine extends Handle {
    public SnapLine(double position, Painter painter, boolean isFixed, double innerBoundDistance, Object object) {
        super(innerBoundDistance, painter);
    }
}
