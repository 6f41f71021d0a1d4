package app.graph.layout.impl;

import app.graph.layout.LayoutEngine;
import app.layout.AbstractGraphLayouter;

/**
 * A bound on the area the organic layout may use, given to {@link LayoutTool#setOutputRestriction}.
 */
public abstract class OutputRestriction {
    OutputRestriction() {
    }

    /** Keeps the node centers inside the circle around (centerX, centerY). */
    public static OutputRestriction createCircularCage(double centerX, double centerY, double radius) {
        return new CircularCageRestriction(centerX, radius, centerY);
    }

    /** Keeps the node centers inside the ellipse inscribed in the rectangle. */
    public static OutputRestriction createEllipticalCage(double x, double y, double width, double height) {
        return new EllipticalCageRestriction(x, y, width, height);
    }

    /** Stretches the result to the ratio of width to height. */
    public static OutputRestriction createAspectRatio(double ratio) {
        return new AspectRatioRestriction(ratio);
    }

    abstract void applyRestriction(LayoutEngine layoutEngine);

    void includeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
    }

    void excludeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
    }

    /** A new shape that the engine holds after every step of its run. */
    static OutputShape shapeOf(LayoutEngine layoutEngine) {
        OutputShape shape = new OutputShape();
        layoutEngine.addPostAction(shape);
        return shape;
    }
}
