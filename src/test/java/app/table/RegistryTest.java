/*
 * Tests two name-keyed registries: RealizerConfigRegistry, which stores config maps and applies
 * them to NodeRealizer objects, and SettingsRegistry, which stores handler maps and attaches them
 * to Router objects. For the config registry, a map's entries are read when it is registered, so
 * later changes to the map count only after it is registered again. For both registries, applying
 * or attaching the same entry twice runs the listener once. An unknown name gives null on lookup
 * but IllegalArgumentException on apply or attach.
 */
package app.table;

import static org.junit.Assert.*;

import a.k.aL;
import a.k.aw;
import a.k.j4;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class RegistryTest {
    @Test
    public void registeredConfigurationIsAppliedToANodeRealizer() {
        RealizerConfigRegistry registry = new RealizerConfigRegistry();
        List<NodeRealizer> updated = new ArrayList<>();
        aw layout = new aw() {};
        Map configs = registry.createConfigMap();
        configs.put(aw.class, layout);
        // The lambda records each realizer it receives, so the tests can count applications.
        configs.put(j4.class, (j4) updated::add);
        registry.register("big", configs);
        assertSame(layout, registry.lookup("big", aw.class));
        assertNull(registry.lookup("big", aL.class));

        NodeRealizer realizer = new NodeRealizer();
        registry.applyConfig(realizer, "big");
        assertSame(layout, realizer.config.layoutConfig);
        assertEquals(List.of(realizer), updated);
        // After applying, the realizer's layout and bounds are both flagged invalid.
        assertFalse(realizer.layoutValid || realizer.boundsValid);

        assertEquals(Set.of("big"), registry.getConfigNames());
        registry.unregister("big");
        assertTrue(registry.getConfigNames().isEmpty());
    }

    @Test
    public void realizerConfigurationRules() {
        RealizerConfigRegistry registry = new RealizerConfigRegistry();
        List<NodeRealizer> updated = new ArrayList<>();
        Map configs = registry.createConfigMap();
        configs.put(j4.class, (j4) updated::add);
        registry.register("a", configs);
        // Put after register, so the stored entry doesn't see it.
        configs.put(aw.class, new aw() {});
        assertNull("the entry was read out at register", registry.lookup("a", aw.class));
        assertNull(registry.lookup("unknown", aw.class));

        NodeRealizer realizer = new NodeRealizer();
        registry.applyConfig(realizer, "a");
        registry.applyConfig(realizer, "a");
        assertEquals("the same entry is not applied twice", 1, updated.size());
        // Registering the name again makes a new entry, which is applied even to a realizer that
        // had the old one.
        registry.register("a", configs);
        registry.applyConfig(realizer, "a");
        assertEquals("a registered again is a new entry", 2, updated.size());

        registry.unregister("a");
        assertThrows(IllegalArgumentException.class, () -> registry.applyConfig(realizer, "a"));
        // The name set returned is unmodifiable.
        assertThrows(UnsupportedOperationException.class, () -> registry.getConfigNames().add("b"));
    }

    @Test
    public void registeredSettingsAreAttachedToARouter() {
        SettingsRegistry registry = new SettingsRegistry();
        List<RoutingSettings> attached = new ArrayList<>();
        // The default map yields a DefaultPathCalculator and a DefaultBendHandler, and no Grid.
        Map handlers = registry.defaultHandlers();
        handlers.put(Listener.class, (Listener) router -> attached.add(Router.getSettings(router)));
        registry.register("fast", handlers);
        Object calculator = registry.lookup("fast", PathCalculator.class);
        assertTrue(calculator instanceof DefaultPathCalculator);
        assertTrue(registry.lookup("fast", BendHandler.class) instanceof DefaultBendHandler);
        assertNull(registry.lookup("fast", Grid.class));

        Router router = new Router();
        registry.attach(router, "fast");
        // The second attach of the same entry is ignored; the listener finds the router's settings
        // already holding the registered calculator.
        registry.attach(router, "fast");
        assertEquals("the listener is told once, with the settings in place", 1, attached.size());
        assertSame(calculator, attached.get(0).pathCalculator);

        assertEquals(Set.of("fast"), registry.getRegisteredNames());
        registry.unregister("fast");
        assertTrue(registry.getRegisteredNames().isEmpty());
    }

    @Test
    public void incompleteSettingsAreRefused() {
        SettingsRegistry registry = new SettingsRegistry();
        Map handlers = registry.defaultHandlers();
        registry.register("fast", handlers);
        Object calculator = registry.lookup("fast", PathCalculator.class);

        Map noCalculator = registry.defaultHandlers();
        // Removing either required handler makes register throw, with a message naming the missing
        // type, and the earlier entry under fast stays in place.
        noCalculator.remove(PathCalculator.class);
        Exception e = assertThrows(IllegalArgumentException.class, () -> registry.register("fast", noCalculator));
        assertEquals("Need PathCalculator instance!", e.getMessage());
        Map noBendHandler = registry.defaultHandlers();
        noBendHandler.remove(BendHandler.class);
        e = assertThrows(IllegalArgumentException.class, () -> registry.register("fast", noBendHandler));
        assertEquals("Need BendHandler instance!", e.getMessage());
        assertSame("a refused register keeps the entry", calculator, registry.lookup("fast", PathCalculator.class));

        assertNull(registry.lookup("slow", PathCalculator.class));
        assertThrows(IllegalArgumentException.class, () -> registry.attach(new Router(), "slow"));
    }
}
