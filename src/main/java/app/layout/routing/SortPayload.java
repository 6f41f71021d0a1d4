package app.layout.routing;

/**
 * What a SortKey carries along with its key: the item an event of a sorted sweep belongs to.
 */
interface SortPayload {
}
