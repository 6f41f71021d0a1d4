package app.layout.routing;

/**
 * A swimlane given by the user for the nodes of the layered layout.
 */
class BaseNode extends AnchorPoint {
    BaseNode(Comparable id) {
        super(id);
    }
}
