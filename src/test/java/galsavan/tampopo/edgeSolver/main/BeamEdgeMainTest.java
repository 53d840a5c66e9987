package galsavan.tampopo.edgeSolver.main;

import static galsavan.tampopo.edgeSolver.SolverTestSupport.pieceIndexes;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.shownAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.util.Puzzle;

class BeamEdgeMainTest {

	@Test
	void mainSolvesFrameEdge4OfTheSample() throws Exception {
		BeamEdgeMain.main(new String[0]);

		List<Puzzle> answers = shownAnswers();
		assertFalse(answers.isEmpty());
		assertEquals(List.of(4, 0), pieceIndexes(answers.get(0)));
	}
}
