/*
 * Keeps a layout inside an ellipse given by its bounding box. applyRestriction sets that ellipse
 * on the engine's shape. includeShapes adds a pre-action that fits the bounds to the box and a
 * final action that applies the ellipse, and excludeShapes removes both again.
 */
package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;
import app.graph.layout.BoundsFitter;
import app.layout.impl.engine.EllipseAction;
import app.graph.layout.LayoutAction;
import app.graph.layout.LayoutEngine;

import java.awt.geom.Rectangle2D;

class EllipticalCageRestriction extends OutputRestriction {
    /**
     * x and y are the top-left corner of the bounding box, not the center.
     */
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    private LayoutAction boundsAction;
    private LayoutAction ellipseAction;
    EllipticalCageRestriction(double x, double y, double width, double height) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.boundsAction = new BoundsFitter(new Rectangle2D.Double(this.x, this.y, this.width, this.height));
        // The ellipse action takes a center and two radii, so a box at (0, 0) that is 100 by 40
        // gives center (50, 20) with radii 50 and 20.
        this.ellipseAction = new EllipseAction(this.x + (this.width * 0.5d), this.y + (this.height * 0.5d), this.width * 0.5d, this.height * 0.5d);
    }

    void applyRestriction(LayoutEngine layoutEngine) {
        shapeOf(layoutEngine).setEllipse(x, y, width, height);
    }

    void includeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
        layoutEngine.addPreAction(this.boundsAction);
        layoutEngine.addFinalAction(this.ellipseAction);
    }

    /**
     * Removes the same action instances that includeShapes added on this object.
     */
    void excludeShapes(LayoutEngine layoutEngine, AbstractGraphLayouter graph) {
        layoutEngine.removePreAction(this.boundsAction);
        layoutEngine.removeFinalAction(this.ellipseAction);
    }

    public String toString() {
        return "Elliptical Cage OutputRestriction x:" + this.x + " y:" + this.y + " width:" + this.width + " height:" + this.height;
    }
}
