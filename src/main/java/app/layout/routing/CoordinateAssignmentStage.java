package app.layout.routing;

/**
 * The phase of the layered layout that gives the nodes their coordinates.
 */
interface CoordinateAssignmentStage {
}
