package app.layout;

import app.geom.OrientedBox;
import app.geom.Rect;

/**
 * A placed label, described by its box, its position and the object it belongs to.
 */
public interface LabelPlacement
{
    Rect getLabelBox();

    OrientedBox getLabelPosition();

    Object getLabelOwner();

    void setLabelOwner(Object obj);

    /** The label's box ({@link #getLabelPosition}). */
    OrientedBox getCell();

    /** Gives the label a new box. */
    void setData(OrientedBox box);

    /** The label's model value, kept as its owner object. */
    Object getModelValue();

    void setModelValue(Object value);
}
