package app.layout2;

/**
 * What a {@link BoxMetrics} measures the box of.
 */
interface BoxOwner {
}
