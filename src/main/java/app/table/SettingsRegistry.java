package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SettingsRegistry {

    private final RoutingSettings defaultSettings;

    Map settingsByName;

    Set registeredNames;

    private SettingsRegistry() {
        // The default settings are never put into settingsByName, so lookup, attach and
        // getRegisteredNames do not see them by name.
        this.defaultSettings = new RoutingSettings("DEFAULT");
        this.defaultSettings.bendHandler = new DefaultBendHandler();
        this.defaultSettings.pathCalculator = new DefaultPathCalculator();
        this.settingsByName = new HashMap();
        // Live read-only view of the map's keys, so later register and unregister calls show up
        // here without rebuilding it, and callers cannot change the registry through it.
        this.registeredNames = Collections.unmodifiableSet(this.settingsByName.keySet());
    }

    public Map defaultHandlers() {
        // Returns a new mutable map on each call, holding new instances of the two handlers that
        // register requires. It can be passed to register as is or extended first.
        Map result = new HashMap();
        // Each Router class field is loaded on first use and cached, so later calls reuse the same
        // Class object.
        result.put(Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("a.k.gI") : Router.bendHandlerClass, new DefaultBendHandler());
        result.put(Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("a.k.Q") : Router.pathCalculatorClass, new DefaultPathCalculator());
        return result;
    }

    public void register(String name, Map handlers) {
        // Handlers are keyed by Class. A missing key leaves that field null. Only pathCalculator
        // and bendHandler are required.
        RoutingSettings settings;
        settings = new RoutingSettings(name);
        settings.heuristic = (Heuristic) handlers.get(Router.heuristicClass == null ? Router.heuristicClass = Router.loadClass("a.k.B") : Router.heuristicClass);
        settings.nodeStore = (NodeStore) handlers.get(Router.nodeStoreClass == null ? Router.nodeStoreClass = Router.loadClass("a.k.eU") : Router.nodeStoreClass);
        settings.layout = (Layout) handlers.get(Router.layoutClass == null ? Router.layoutClass = Router.loadClass("a.k.R") : Router.layoutClass);
        settings.smoother = (Smoother) handlers.get(Router.smootherClass == null ? Router.smootherClass = Router.loadClass("a.k.kk") : Router.smootherClass);
        settings.obstacles = (Obstacles) handlers.get(Router.obstaclesClass == null ? Router.obstaclesClass = Router.loadClass("a.k.iN") : Router.obstaclesClass);
        settings.pathCalculator = (PathCalculator) handlers.get(Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("a.k.Q") : Router.pathCalculatorClass);
        settings.goal = (Goal) handlers.get(Router.goalClass == null ? Router.goalClass = Router.loadClass("a.k.hP") : Router.goalClass);
        settings.start = (Start) handlers.get(Router.startClass == null ? Router.startClass = Router.loadClass("a.k.eF") : Router.startClass);
        settings.cost = (Cost) handlers.get(Router.costClass == null ? Router.costClass = Router.loadClass("a.k.cU") : Router.costClass);
        settings.neighbours = (Neighbours) handlers.get(Router.neighboursClass == null ? Router.neighboursClass = Router.loadClass("a.k.kE") : Router.neighboursClass);
        settings.bendHandler = (BendHandler) handlers.get(Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("a.k.gI") : Router.bendHandlerClass);
        settings.turns = (Turns) handlers.get(Router.turnsClass == null ? Router.turnsClass = Router.loadClass("a.k.fr") : Router.turnsClass);
        settings.weights = (Weights) handlers.get(Router.weightsClass == null ? Router.weightsClass = Router.loadClass("a.k.e1") : Router.weightsClass);
        settings.listener = (Listener) handlers.get(Router.listenerClass == null ? Router.listenerClass = Router.loadClass("a.k.aK") : Router.listenerClass);
        settings.grid = (Grid) handlers.get(Router.gridClass == null ? Router.gridClass = Router.loadClass("a.k.fj") : Router.gridClass);
        settings.route = (Route) handlers.get(Router.routeClass == null ? Router.routeClass = Router.loadClass("a.k.ag") : Router.routeClass);
        // Both checks run after all fields are read but before the put, so a rejected call leaves
        // any entry already stored under this name unchanged.
        if (settings.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!");
        if (settings.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!");
        
        // An existing entry with the same name is replaced.
        settingsByName.put(name, settings);
    }

    /**
     * Returns null for an unknown name, or for a type that is not one of the keys below. Types
     * match by identity, so a subclass or interface of a key returns null.
     */
    public Object lookup(String name, Class type) {
        RoutingSettings settings = (RoutingSettings) settingsByName.get(name);

        if (settings == null) return null;

        if (type == (Router.heuristicClass == null ? Router.heuristicClass = Router.loadClass("a.k.B") : Router.heuristicClass))
            return settings.heuristic;
        if (type == (Router.nodeStoreClass == null ? Router.nodeStoreClass = Router.loadClass("a.k.eU") : Router.nodeStoreClass))
            return settings.nodeStore;
        if (type == (Router.layoutClass == null ? Router.layoutClass = Router.loadClass("a.k.R") : Router.layoutClass))
            return settings.layout;
        if (type == (Router.smootherClass == null ? Router.smootherClass = Router.loadClass("a.k.kk") : Router.smootherClass))
            return settings.smoother;
        if (type == (Router.obstaclesClass == null ? Router.obstaclesClass = Router.loadClass("a.k.iN") : Router.obstaclesClass))
            return settings.obstacles;
        if (type == (Router.pathCalculatorClass == null ? Router.pathCalculatorClass = Router.loadClass("a.k.Q") : Router.pathCalculatorClass))
            return settings.pathCalculator;
        if (type == (Router.goalClass == null ? Router.goalClass = Router.loadClass("a.k.hP") : Router.goalClass))
            return settings.goal;
        if (type == (Router.startClass == null ? Router.startClass = Router.loadClass("a.k.eF") : Router.startClass))
            return settings.start;
        if (type == (Router.costClass == null ? Router.costClass = Router.loadClass("a.k.cU") : Router.costClass))
            return settings.cost;
        if (type == (Router.neighboursClass == null ? Router.neighboursClass = Router.loadClass("a.k.kE") : Router.neighboursClass))
            return settings.neighbours;
        if (type == (Router.bendHandlerClass == null ? Router.bendHandlerClass = Router.loadClass("a.k.gI") : Router.bendHandlerClass))
            return settings.bendHandler;
        if (type == (Router.turnsClass == null ? Router.turnsClass = Router.loadClass("a.k.fr") : Router.turnsClass))
            return settings.turns;
        if (type == (Router.weightsClass == null ? Router.weightsClass = Router.loadClass("a.k.e1") : Router.weightsClass))
            return settings.weights;
        if (type == (Router.listenerClass == null ? Router.listenerClass = Router.loadClass("a.k.aK") : Router.listenerClass))
            return settings.listener;
        if (type == (Router.gridClass == null ? Router.gridClass = Router.loadClass("a.k.fj") : Router.gridClass))
            return settings.grid;
        if (type == (Router.routeClass == null ? Router.routeClass = Router.loadClass("a.k.ag") : Router.routeClass))
            return settings.route;
        
        return null;
    }

    RoutingSettings getDefaultSettings() {
        return defaultSettings;
    }

    public void attach(Router router, String name) {
        RoutingSettings settings = (RoutingSettings) settingsByName.get(name);
        
        // Unlike lookup, an unknown name is an error here.
        if (settings == null) {
            throw new IllegalArgumentException();
        }
        
        // Reattaching the settings already in use does nothing, so the listener is not notified
        // twice.
        if (Router.getSettings(router) != settings) {
            Router.setSettings(router, settings);
            
            // Runs after setSettings, so the listener sees the router already holding the new
            // settings.
            if (Router.getSettings(router).listener != null) {
                Router.getSettings(router).listener.attach(router);
            }
            router.detach();
            if (DebugFlags.enabled) {
                throw new IllegalArgumentException();
            }
        }
    }

    public Set getRegisteredNames() {
        return registeredNames;
    }

    public void unregister(String name) {
        // Removing an unknown name does nothing.
        settingsByName.remove(name);
    }
}
