/*
 * Adapts an AWT rectangle to Bounded; the Rect is copied once, so later edits to the public
 * rectangle never reach getBounds.
 */
package app.graph.layout.impl;

class BoundedRectangle implements app.geom.Bounded {
    public java.awt.Rectangle rectangle;
    private app.geom.Rect rect;
    BoundedRectangle(java.awt.Rectangle rectangle) {
        this.rectangle = rectangle;
        this.rect = new app.geom.Rect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public app.geom.Rect getBounds() {
        return this.rect;
    }
}
