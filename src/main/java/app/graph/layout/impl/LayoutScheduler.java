package app.graph.layout.impl;

import app.graph.layout.ForceLayouter;
import app.layout.AbstractGraphLayouter;
import app.layout.graph.LayoutStep;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Lays out several graphs in turns. A time-sliced layout (a ForceLayouter on a graph) gets a slice
 * of at most slice ms a turn until it has converged or has had its number of slices; then it is
 * finished, which writes its result to the graph. A plain layout (a LayoutHost, e.g.
 * layouter::doLayout) runs whole in one turn. run takes the turns in order until none is left.
 */
public class LayoutScheduler {
    private final long slice;
    private final int slices;
    private ForceLayouter[] layouters = new ForceLayouter[0];
    private LayoutStep[] entries = new LayoutStep[0];
    private final ArrayDeque<Runnable> turns = new ArrayDeque<>();

    public LayoutScheduler(long slice, int slices) {
        this.slice = slice;
        this.slices = slices;
    }

    public void schedule(ForceLayouter layouter, AbstractGraphLayouter graph) {
        int entryIndex = entries.length;
        layouters = Arrays.copyOf(layouters, entryIndex + 1);
        layouters[entryIndex] = layouter;
        entries = Arrays.copyOf(entries, entryIndex + 1);
        entries[entryIndex] = layouter.createStep(graph);
        turns.add(new LayoutTask(this, 0, slices <= 1, entryIndex, (LayoutTaskAccess) null));
    }

    public void schedule(LayoutHost host, AbstractGraphLayouter graph) {
        turns.add(new GraphLayoutTask(host, graph));
    }

    public void run() {
        while (!turns.isEmpty()) {
            turns.poll().run();
        }
    }

    static LayoutStep[] entries(LayoutScheduler scheduler) {
        return scheduler.entries;
    }

    /**
     * Runs one slice of the job: the first slice starts the layout. After the last slice, or once
     * the layout has converged, it is finished; otherwise its next slice takes a later turn.
     */
    static void execute(LayoutScheduler scheduler, boolean last, LayoutJob job) {
        if (job.getIndex() == 0) {
            job.getEntry().start();
        }
        job.getEntry().tick(scheduler.slice);
        int entryIndex = job.getEntryIndex();
        if (last || scheduler.layouters[entryIndex].isConverged()) {
            job.getEntry().finish();
        } else {
            scheduler.turns.add(new LayoutTask(scheduler, job.getIndex() + 1, job.getIndex() + 2 >= scheduler.slices, entryIndex,
                    (LayoutTaskAccess) null));
        }
    }
}
