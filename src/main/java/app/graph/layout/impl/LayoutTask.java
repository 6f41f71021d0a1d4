package app.graph.layout.impl;

class LayoutTask implements Runnable {
    private LayoutJob task;
    private boolean flag;

    private final LayoutScheduler scheduler;
    private LayoutTask(LayoutScheduler scheduler, int index, boolean flag, int skip) {
        this.scheduler = scheduler;
        this.flag = flag;
        // skip picks the scheduler entry the job wraps and must be a valid index into that array.
        this.task = new LayoutJob(scheduler, LayoutScheduler.entries(scheduler)[skip], index, null);
    }

    public void run() {
        LayoutScheduler.execute(scheduler, flag, task);
    }

    LayoutTask(LayoutScheduler scheduler, int index, boolean flag, int skip, LayoutTaskAccess access) {
        this(scheduler, index, flag, skip);
    }
}
