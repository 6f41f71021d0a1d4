package app.graph.layout.impl;

import app.layout.graph.LayoutStep;
import java.util.Arrays;

/**
 * One slice of a time-sliced layout of a LayoutScheduler: the layout (an entry of the scheduler),
 * its place among the entries and the number of the slice, from 0.
 */
class LayoutJob {
    private final LayoutStep entry;
    private final int entryIndex;
    private final int index;

    LayoutJob(LayoutScheduler scheduler, LayoutStep entry, int index, Object access) {
        this.entry = entry;
        this.entryIndex = Arrays.asList(LayoutScheduler.entries(scheduler)).indexOf(entry);
        this.index = index;
    }

    LayoutStep getEntry() {
        return entry;
    }

    int getEntryIndex() {
        return entryIndex;
    }

    int getIndex() {
        return index;
    }
}
