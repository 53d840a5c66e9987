package galsavan.tampopo.edgeSolver.solver;

import static galsavan.tampopo.edgeSolver.SolverTestSupport.pieceIndexes;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.prepare;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.sample;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.shownAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

class SolverTest {

	@Test
	void runMixesAllFiveEdgesIntoOneMergedAnswer() throws Exception {
		Puzzle puzzle = sample();
		SolverParameter parameters = new SolverParameter();
		prepare(puzzle, parameters);

		new Solver(puzzle, parameters).run();

		List<Puzzle> answers = shownAnswers();
		assertEquals(1, answers.size());
		assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4)), new TreeSet<>(pieceIndexes(answers.get(0))));
		assertEquals(5, answers.get(0).movedPieces.size());
	}
}
