package app.graph.layout.impl;

class LayoutTask implements Runnable {
    private LayoutJob job;
    private boolean last;

    private final LayoutScheduler scheduler;
    private LayoutTask(LayoutScheduler scheduler, int index, boolean last, int entryIndex) {
        this.scheduler = scheduler;
        this.last = last;
        // entryIndex picks the scheduler entry the job wraps and must be a valid index into that array.
        this.job = new LayoutJob(scheduler, LayoutScheduler.entries(scheduler)[entryIndex], index, null);
    }

    public void run() {
        LayoutScheduler.execute(scheduler, last, job);
    }

    LayoutTask(LayoutScheduler scheduler, int index, boolean last, int entryIndex, LayoutTaskAccess access) {
        this(scheduler, index, last, entryIndex);
    }
}
