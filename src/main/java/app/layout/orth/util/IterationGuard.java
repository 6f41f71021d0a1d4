/*
 * Counts calls to advance and hands the running count, starting at 1, to step, whose answer
 * advance returns.
 */
package app.layout.orth.util;

abstract class IterationGuard {
	private long count = 0L;

	public boolean advance() {
		++this.count;
		return this.step(this.count);
	}

	protected abstract boolean step(long l);

	public long getCount() {
		return this.count;
	}
}
