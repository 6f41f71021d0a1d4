package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): one named set of routing settings of an edge drawing
 * object, one field per component.
 */
class RoutingSettings {
    final String name;
    Heuristic heuristic;
    NodeStore nodeStore;
    Layout layout;
    Smoother smoother;
    Obstacles obstacles;
    PathCalculator pathCalculator;
    Goal goal;
    Start start;
    Cost cost;
    Neighbours neighbours;
    BendHandler bendHandler;
    Turns turns;
    Weights weights;
    Listener listener;
    Grid grid;
    Route route;

    RoutingSettings(String name) {
        this.name = name;
    }
}
