package app.layout.routing;

import app.graph.BoolMap;
import app.graph.LayoutHint;

/**
 * The map an int is read from and the one it is written to (ValueAccessor).
 */
class BendSpec {
    private final BoolMap intSource;
    private final LayoutHint intTarget;

    BendSpec(BoolMap intSource, LayoutHint intTarget) {
        this.intSource = intSource;
        this.intTarget = intTarget;
    }

    static BoolMap getIntSource(BendSpec spec) {
        return spec.intSource;
    }

    static LayoutHint getIntTarget(BendSpec spec) {
        return spec.intTarget;
    }
}
