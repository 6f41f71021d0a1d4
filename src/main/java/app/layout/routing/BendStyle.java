package app.layout.routing;

/**
 * How the bends of an edge are drawn: the shape (kinds 1 and 2 get their steps rounded) and the
 * weight, whose share along each axis is the rounding offset.
 */
interface BendStyle {
    StyleKey shape();

    double weight();
}
