/*
 * Sorts PieceAngleSort entries ascending by thisVerAngle, and treats angles that differ by less
 * than MyConstants.EPS as equal.
 */
package galsavan.tampopo.edgeSolver.solver.util.comparator;

import java.util.Comparator;

import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.PieceAngleSort;

/**
 * PieceAngleSortのComparator
 */
public class PieceAngleSortComparator implements Comparator<PieceAngleSort> {

    @Override
	public int compare(PieceAngleSort o1, PieceAngleSort o2) {
		final double o1Angle = o1.thisVerAngle;
		final double o2Angle = o2.thisVerAngle;
		// Near-equal angles return 0, so a stable sort keeps them in their incoming order.
		if (Math.abs(o1Angle - o2Angle) < MyConstants.EPS) {
			return 0;
		} else if (o1Angle > o2Angle) {
			return 1;
		} else {
			return -1;
		}
	}

}
