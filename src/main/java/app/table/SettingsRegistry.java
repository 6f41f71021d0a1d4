/*
 * Keeps named bundles of routing handlers, each a RoutingSettings, and hands them to Router
 * instances. A caller builds a map from handler interface class to instance, often starting from
 * defaultHandlers, then passes it to register under a name. lookup reads one handler of a named
 * bundle back by its interface class, and attach installs a named bundle on a router. The
 * interface classes are resolved on first use through Router.loadClass and cached in static fields
 * of Router, which every method here reads and fills.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SettingsRegistry {

    /**
     * Built in the constructor with only a BendHandler and a PathCalculator, and never put into
     * settingsByName, so lookup and attach cannot reach it by the name "DEFAULT".
     */
    private final RoutingSettings defaultSettings;

    /**
     * Raw map from bundle name to RoutingSettings; register adds entries, unregister removes them.
     */
    Map settingsByName;

    /**
     * Unmodifiable view over the key set of settingsByName, so it shows later registrations and
     * removals, while callers cannot change the map through it.
     */
    Set registeredNames;

    public SettingsRegistry() {
        this.defaultSettings = new RoutingSettings("DEFAULT");
        this.defaultSettings.bendHandler = new DefaultBendHandler();
        this.defaultSettings.pathCalculator = new DefaultPathCalculator();
        this.settingsByName = new HashMap();
        this.registeredNames = Collections.unmodifiableSet(this.settingsByName.keySet());
    }

    /**
     * Returns a new map with new instances on each call, holding just the two entries register
     * requires, so register(name, defaultHandlers()) always passes its checks.
     */
    public Map defaultHandlers() {
        Map result = new HashMap();
        result.put(Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("app.table.BendHandler") : Router.bendHandlerClass, new DefaultBendHandler());
        result.put(Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("app.table.PathCalculator") : Router.pathCalculatorClass, new DefaultPathCalculator());
        return result;
    }

    /**
     * Each field is read from handlers by its interface class, and any key not present leaves that
     * field null; for example a map holding only the two defaults gives a bundle whose heuristic,
     * grid, route and others are all null.
     */
    public void register(String name, Map handlers) {
        RoutingSettings settings;
        settings = new RoutingSettings(name);
        settings.heuristic = (Heuristic) handlers.get(Router.heuristicClass == null ? Router.heuristicClass = Router.loadClass("app.table.Heuristic") : Router.heuristicClass);
        settings.nodeStore = (NodeStore) handlers.get(Router.nodeStoreClass == null ? Router.nodeStoreClass = Router.loadClass("app.table.NodeStore") : Router.nodeStoreClass);
        settings.layout = (Layout) handlers.get(Router.layoutClass == null ? Router.layoutClass = Router.loadClass("app.table.Layout") : Router.layoutClass);
        settings.smoother = (Smoother) handlers.get(Router.smootherClass == null ? Router.smootherClass = Router.loadClass("app.table.Smoother") : Router.smootherClass);
        settings.obstacles = (Obstacles) handlers.get(Router.obstaclesClass == null ? Router.obstaclesClass = Router.loadClass("app.table.Obstacles") : Router.obstaclesClass);
        settings.pathCalculator = (PathCalculator) handlers.get(Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("app.table.PathCalculator") : Router.pathCalculatorClass);
        settings.goal = (Goal) handlers.get(Router.goalClass == null ? Router.goalClass = Router.loadClass("app.table.Goal") : Router.goalClass);
        settings.start = (Start) handlers.get(Router.startClass == null ? Router.startClass = Router.loadClass("app.table.Start") : Router.startClass);
        settings.cost = (Cost) handlers.get(Router.costClass == null ? Router.costClass = Router.loadClass("app.table.Cost") : Router.costClass);
        settings.neighbours = (Neighbours) handlers.get(Router.neighboursClass == null ? Router.neighboursClass = Router.loadClass("app.table.Neighbours") : Router.neighboursClass);
        settings.bendHandler = (BendHandler) handlers.get(Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("app.table.BendHandler") : Router.bendHandlerClass);
        settings.turns = (Turns) handlers.get(Router.turnsClass == null ? Router.turnsClass = Router.loadClass("app.table.Turns") : Router.turnsClass);
        settings.weights = (Weights) handlers.get(Router.weightsClass == null ? Router.weightsClass = Router.loadClass("app.table.Weights") : Router.weightsClass);
        settings.listener = (Listener) handlers.get(Router.listenerClass == null ? Router.listenerClass = Router.loadClass("app.table.Listener") : Router.listenerClass);
        settings.grid = (Grid) handlers.get(Router.gridClass == null ? Router.gridClass = Router.loadClass("app.table.Grid") : Router.gridClass);
        settings.route = (Route) handlers.get(Router.routeClass == null ? Router.routeClass = Router.loadClass("app.table.Route") : Router.routeClass);
        // Both checks run before the put, so a rejected map leaves any bundle already stored under
        // the same name in place.
        if (settings.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!");
        if (settings.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!");
        
        // HashMap.put replaces an earlier bundle with the same name.
        settingsByName.put(name, settings);
    }

    /**
     * Returns null when the name is unknown, when type is none of the handler classes, or when
     * that slot was not supplied at registration.
     */
    public Object lookup(String name, Class type) {
        RoutingSettings settings = (RoutingSettings) settingsByName.get(name);

        if (settings == null) return null;

        // Matches by class identity, so only the exact interface class selects a field; a subclass
        // or implementation class falls through to null.
        if (type == (Router.heuristicClass == null ? Router.heuristicClass = Router.loadClass("app.table.Heuristic") : Router.heuristicClass))
            return settings.heuristic;
        if (type == (Router.nodeStoreClass == null ? Router.nodeStoreClass = Router.loadClass("app.table.NodeStore") : Router.nodeStoreClass))
            return settings.nodeStore;
        if (type == (Router.layoutClass == null ? Router.layoutClass = Router.loadClass("app.table.Layout") : Router.layoutClass))
            return settings.layout;
        if (type == (Router.smootherClass == null ? Router.smootherClass = Router.loadClass("app.table.Smoother") : Router.smootherClass))
            return settings.smoother;
        if (type == (Router.obstaclesClass == null ? Router.obstaclesClass = Router.loadClass("app.table.Obstacles") : Router.obstaclesClass))
            return settings.obstacles;
        if (type == (Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("app.table.PathCalculator") : Router.pathCalculatorClass))
            return settings.pathCalculator;
        if (type == (Router.goalClass == null ? Router.goalClass = Router.loadClass("app.table.Goal") : Router.goalClass))
            return settings.goal;
        if (type == (Router.startClass == null ? Router.startClass = Router.loadClass("app.table.Start") : Router.startClass))
            return settings.start;
        if (type == (Router.costClass == null ? Router.costClass = Router.loadClass("app.table.Cost") : Router.costClass))
            return settings.cost;
        if (type == (Router.neighboursClass == null ? Router.neighboursClass = Router.loadClass("app.table.Neighbours") : Router.neighboursClass))
            return settings.neighbours;
        if (type == (Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("app.table.BendHandler") : Router.bendHandlerClass))
            return settings.bendHandler;
        if (type == (Router.turnsClass == null ? Router.turnsClass = Router.loadClass("app.table.Turns") : Router.turnsClass))
            return settings.turns;
        if (type == (Router.weightsClass == null ? Router.weightsClass = Router.loadClass("app.table.Weights") : Router.weightsClass))
            return settings.weights;
        if (type == (Router.listenerClass == null ? Router.listenerClass = Router.loadClass("app.table.Listener") : Router.listenerClass))
            return settings.listener;
        if (type == (Router.gridClass == null ? Router.gridClass = Router.loadClass("app.table.Grid") : Router.gridClass))
            return settings.grid;
        if (type == (Router.routeClass == null ? Router.routeClass = Router.loadClass("app.table.Route") : Router.routeClass))
            return settings.route;
        
        return null;
    }

    RoutingSettings getDefaultSettings() {
        return defaultSettings;
    }

    /**
     * Throws IllegalArgumentException for a name that is not registered.
     */
    public void attach(Router router, String name) {
        RoutingSettings settings = (RoutingSettings) settingsByName.get(name);
        
        if (settings == null) {
            throw new IllegalArgumentException();
        }
        
        // Reference comparison means attaching the bundle a router already has is a no-op, and its
        // listener is not called a second time.
        if (Router.getSettings(router) != settings) {
            // The router gets the new bundle before the listener runs, so listener.attach sees the
            // new settings through the router.
            Router.setSettings(router, settings);
            
            if (Router.getSettings(router).listener != null) {
                Router.getSettings(router).listener.attach(router);
            }
            router.detach();
            if (DebugFlags.enabled) {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Returns the same view object on every call.
     */
    public Set getRegisteredNames() {
        return registeredNames;
    }

    /**
     * Removing a name that is not registered leaves the map unchanged.
     */
    public void unregister(String name) {
        settingsByName.remove(name);
    }
}
