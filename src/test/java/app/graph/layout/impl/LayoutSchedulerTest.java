/*
 * Tests LayoutScheduler, which runs scheduled layouts on their graphs. A ForceLayouter working in
 * ticks and a plain doLayout method reference can share one scheduler. The second constructor
 * argument caps how many slices a sliced layout gets.
 */
package app.graph.layout.impl;

import app.graph.layout.ForceLayouter;
import app.graph.layout.LayoutEngine;
import app.graph.layout.LayoutEngineTest;
import app.graph.layout.RunContext;
import app.graph.layout.GraphLayoutInfo;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutSchedulerTest {

    @Test
    public void schedulerRunsSlicedAndPlainLayoutsInTurns() {
        CachingLayoutGraph sliced = LayoutEngineTest.grid();
        CachingLayoutGraph plain = LayoutEngineTest.grid();
        ForceLayouter layouter = new ForceLayouter();
        layouter.setStepsPerTick(10);
        LayoutScheduler scheduler = new LayoutScheduler(1000, Integer.MAX_VALUE);
        scheduler.schedule(layouter, sliced);
        scheduler.schedule(new LayoutEngine()::doLayout, plain);
        scheduler.run();
        assertTrue(layouter.isConverged());
        LayoutEngineTest.assertSpringLayout(sliced);
        LayoutEngineTest.assertSpringLayout(plain);
    }

    @Test
    public void aSlicedLayoutEndsAfterItsSlices() {
        ForceLayouter layouter = new ForceLayouter();
        layouter.setStepsPerTick(1);
        int[] steps = new int[1];
        layouter.addPostAction((RunContext context, GraphLayoutInfo info) -> steps[0]++);
        // With one step per tick and a limit of 3, the layouter gets three steps and stops before
        // converging, yet its result is still written to g.
        LayoutScheduler scheduler = new LayoutScheduler(1000, 3);
        CachingLayoutGraph g = LayoutEngineTest.grid();
        scheduler.schedule(layouter, g);
        scheduler.run();
        assertEquals(3, steps[0]);
        assertFalse(layouter.isConverged());
        // All grid nodes start at the same point, so first and last centers that differ show the
        // partial result was applied.
        assertFalse("the result was written", g.getNodeCenterX(g.firstNode()) == g.getNodeCenterX(g.lastNode()));
    }
}
