package app.layout;

import app.geom.Rect;
import app.geom.OrientedBox;

/**
 * Holds the layout information of a label: its oriented box, the bounds
 * derived from it and an arbitrary associated object.
 */
public class DataNode implements LabelPlacement {
    /**
     * The associated data.
     */
    private OrientedBox data;

    /**
     * The cached bounds.
     */
    private Rect bounds;

    /**
     * Extra object to be associated with the instance.
     */
    private Object extra;

    /**
     * Returns the OrientedBox instance that encapsulates the layout
     * information of this node.
     * @return the OrientedBox instance that encapsulates the layout
     * information of this node
     */
    public OrientedBox getLabelPosition() {
        return data;
    }


    /**
     * Associates a new OrientedBox instance that encapsulates layout information
     * with this node and updates the cached bounds from it.
     * @param data the OrientedBox instance that encapsulates layout information of
     * the node
     */
    public void setData(final OrientedBox data) {
        // The holder and the cached bounds are always replaced together, so getLabelBox reports
        // the bounds of the holder that was last set.
        this.data = data;

        // A null holder throws NullPointerException here, after the field has already been
        // assigned, so the node keeps the new null holder with the old bounds.
        bounds = data.getBounds();
    }

    /**
     * Returns the bounding box enclosed by this node.
     * @return the bounding box enclosed by this node
     */
    public Rect getLabelBox() {
        return bounds;
    }

    /**
     * Sets a new bounding box enclosed by this node and replaces the
     * layout information with one created from it.
     * @param rect the new bounding box enclosed by this node
     */
    public void setBounds(final Rect rect) {
        bounds = rect;

        // Any previously set holder is dropped and replaced by one built from the given rectangle.
        data = new OrientedBox(rect);
    }

    /**
     * Returns an arbitrary object which is associated with this node.
     * @return an arbitrary object which is associated with this node
     */
    public Object getLabelOwner() {
        return this.extra;
    }

    /**
     * Sets an arbitrary object to be associated with this node.
     * @param extra an arbitrary object to be associated with this node
     */
    public void setLabelOwner(final Object extra) {
        this.extra = extra;
    }

    public OrientedBox getCell() {
        return getLabelPosition();
    }

    public Object getModelValue() {
        return getLabelOwner();
    }

    public void setModelValue(final Object value) {
        setLabelOwner(value);
    }
}
