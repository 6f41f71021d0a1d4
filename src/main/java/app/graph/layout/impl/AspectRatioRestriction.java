/*
 * Output restriction whose only effect, when applied, is to set the stored aspect ratio on the
 * layout engine's shape.
 */
package app.graph.layout.impl;

import app.graph.layout.LayoutEngine;

class AspectRatioRestriction extends OutputRestriction {
    private final double ratio;

    AspectRatioRestriction(double ratio) {
        super();
        this.ratio = ratio;
    }

    void applyRestriction(LayoutEngine layoutEngine) {
        shapeOf(layoutEngine).setAspectRatio(ratio);
    }

    public String toString() {
        return "Aspect Ratio OutputRestriction " + this.ratio;
    }
}
