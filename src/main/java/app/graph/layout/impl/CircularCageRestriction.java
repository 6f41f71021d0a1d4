/*
 * Keeps a layout inside a circle in two ways. applyRestriction sets the circle on the engine's
 * shape. includeShapes registers a pre-action that fits the bounds to the circle's square and a
 * final action that applies an ellipse with equal radii. excludeShapes removes both actions again.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.graph.layout.BoundsFitter;
import app.layout.impl.engine.EllipseAction;
import app.graph.layout.LayoutAction;
import app.graph.layout.LayoutEngine;

import java.awt.geom.Rectangle2D;

/**
 * Output restriction that keeps the layout result inside a circle
 * given by its center and radius.
 */
class CircularCageRestriction extends OutputRestriction {
    private final double centerX;
    private final double radius;
    private final double centerY;

    private LayoutAction boundsAction;
    private LayoutAction shapeAction;
    /**
     * Mind the argument order: center x, then radius, then center y.
     */
    CircularCageRestriction(double centerX, double radius, double centerY) {
        super();
        this.centerX = centerX;
        this.radius = radius;
        this.centerY = centerY;
        // This is the circle's bounding square, so center (10, 20) with radius 5 gives a 10 by 10
        // square at (5, 15).
        this.boundsAction = new BoundsFitter(new Rectangle2D.Double(this.centerX - this.radius, this.centerY - this.radius, this.radius * 2.0d, this.radius * 2.0d));
        this.shapeAction = new EllipseAction(this.centerX, this.centerY, this.radius, this.radius);
    }

    void applyRestriction(LayoutEngine layoutEngine) {
        shapeOf(layoutEngine).setCircle(centerX, centerY, radius);
    }

    void includeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
        layoutEngine.addPreAction(this.boundsAction);
        layoutEngine.addFinalAction(this.shapeAction);
    }

    /**
     * Removes the same action instances built in the constructor, so it undoes only an
     * includeShapes call on this same object.
     */
    void excludeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
        layoutEngine.removePreAction(this.boundsAction);
        layoutEngine.removeFinalAction(this.shapeAction);
    }

    public String toString() {
        return "Circular Cage OutputRestriction center x:" + this.centerX + " center y:" + this.centerY + " radius:" + this.radius;
    }
}
