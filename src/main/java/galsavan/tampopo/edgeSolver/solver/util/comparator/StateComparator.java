package galsavan.tampopo.edgeSolver.solver.util.comparator;

import java.util.Comparator;

import galsavan.tampopo.edgeSolver.solver.State;

/**
 * Sorts State objects ascending by hyouka using exact comparison, so the lowest hyouka comes first
 * and equal values compare as 0.
 */
public class StateComparator implements Comparator<State> {

    @Override
	public int compare(final State s1, final State s2) {
        if (s1.hyouka < s2.hyouka) {
			return -1;
        } else if (s1.hyouka == s2.hyouka) {
            return 0;
		} else {
			return 1;
		}
	}
}
