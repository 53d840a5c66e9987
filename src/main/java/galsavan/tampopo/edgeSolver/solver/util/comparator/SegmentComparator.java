/*
 * Orders segments by keys read from both endpoints, so the result does not depend on which
 * endpoint is p1 and which is p2.
 */
package galsavan.tampopo.edgeSolver.solver.util.comparator;

import java.util.Comparator;

import galsavan.tampopo.edgeSolver.solver.util.Segment;

/**
 * yの最大値の降順、同じならxの最大値の降順、さらに同じならxの最小値の降順に並べる
 */
public class SegmentComparator implements Comparator<Segment> {

	/**
	 * Tolerance for calling two keys equal; this class keeps its own value instead of using
	 * MyConstants.EPS.
	 */
	private static double EPS = 1e-10;

	@Override
	public int compare(final Segment s1, final Segment s2) {
		final double s1yma = Math.max(s1.p1.y, s1.p2.y);
		final double s2yma = Math.max(s2.p1.y, s2.p2.y);

		final double s1xma = Math.max(s1.p1.x, s1.p2.x);
		final double s2xma = Math.max(s2.p1.x, s2.p2.x);

		final double s1xmi = Math.min(s1.p1.x, s1.p2.x);
		final double s2xmi = Math.min(s2.p1.x, s2.p2.x);

		// Example: (0,5)-(2,1) against (3,5)-(1,0) ties on max y 5, then max x 2 < 3 returns 1, so
		// the second segment comes first.
		if (Math.abs(s1yma - s2yma) < EPS) {
			if (Math.abs(s1xma - s2xma) < EPS) {
				if (Math.abs(s1xmi - s2xmi) < EPS) {
					return 0;
				} else if (s1xmi < s2xmi) {
					return 1;
				} else {
					return -1;
				}
			} else if (s1xma < s2xma) {
				return 1;
			} else {
				return -1;
			}
		} else if (s1yma < s2yma){
			return 1;
		} else {
			return -1;
		}
	}
}
