/*
 * Measures elapsed time in nanoseconds since construction, using the monotonic System.nanoTime
 * clock.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class Timer {
	private long start;

	public Timer() {
		start = System.nanoTime();
	}

	/**
	 * ナノ秒での経過時間を返す
	 */
	public long getTime() {
		return System.nanoTime() - start;
	}
}
