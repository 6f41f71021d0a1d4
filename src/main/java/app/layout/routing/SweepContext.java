package app.layout.routing;

/**
 * The direction and the gap a sweep compares port candidates with.
 */
interface SweepContext {
    byte getDirection();

    int getGap();
}
