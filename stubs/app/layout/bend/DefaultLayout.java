package app.layout.bend;

import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;

/**
 * Plain stand-in for the orthogonal edge router of app.layout.bend, which the issue on that package
 * brings in (replacing this file): it only names the router's selection key and refuses to route.
 * OrthogonalLayout's incremental mode runs it.
 */
public class DefaultLayout implements LayoutAlgorithm2 {
    /** Edge key: true for the edges the router is to route. */
    public static final Object selectionKey = "app.layout.bend.DefaultLayout.selectionKey";

    public boolean canLayout(AbstractGraphLayouter graph) {
        return false;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        throw new UnsupportedOperationException("the orthogonal edge router (app.layout.bend) is not joined yet");
    }
}
