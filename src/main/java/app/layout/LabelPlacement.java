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
}
