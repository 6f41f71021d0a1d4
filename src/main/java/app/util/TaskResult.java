package app.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The run of a layout on a graph, as the layout's loops see it: once stopped, a loop that checks
 * it ends early (isStopped) or is broken off (finish throws).
 */
public class TaskResult {
    private static final Map<Object, TaskResult> TASKS = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean stopped;

    /** The task of the graph; the same object for the same graph. */
    public static TaskResult of(Object graph) {
        return TASKS.computeIfAbsent(graph, g -> new TaskResult());
    }

    public static TaskResult begin(Object graph) {
        return of(graph);
    }

    public static TaskResult forGraph(Object graph) {
        return of(graph);
    }

    /** Whether the layouts on the graph were asked to stop. */
    public boolean check() {
        return isStopped();
    }

    /** Asks the layouts running on the graph to stop. */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Checks the task between two steps of a loop.
     *
     * @throws IllegalStateException if the task was stopped
     */
    public void finish() {
        if (stopped) {
            throw new IllegalStateException("layout stopped");
        }
    }
}
