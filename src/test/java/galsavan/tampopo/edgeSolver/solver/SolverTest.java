package galsavan.tampopo.edgeSolver.solver;

import static galsavan.tampopo.edgeSolver.SolverTestSupport.pieceIndexes;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.prepare;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.sample;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.shownAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.util.InputStr;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

class SolverTest {

	@Test
	void runMixesAllFiveEdgesIntoOneMergedAnswer() throws Exception {
		assertSolvesWithAllFivePieces(sample());
	}

	@Test
	void sampleListedCounterClockwiseGivesTheSameAnglesAndAnswer() throws Exception {
		Puzzle sample = sample();
		Puzzle reversed = new InputStr(reversedListing(sample.initialFrames) + reversedListing(sample.initialPieces) + "0\n").getPuzzle();

		List<Piece> expected = new ArrayList<>(sample.initialFrames);
		expected.addAll(sample.initialPieces);
		List<Piece> actual = new ArrayList<>(reversed.initialFrames);
		actual.addAll(reversed.initialPieces);
		for (int i = 0; i < expected.size(); i++) {
			for (int j = 0; j < expected.get(i).getVertexSize(); j++) {
				assertEquals(expected.get(i).getAngle(j), actual.get(i).getAngle(j), 1e-9, "polygon " + i + " vertex " + j);
			}
		}
		assertSolvesWithAllFivePieces(reversed);
	}

	/** The polygons in InputStr's format, each with its vertices in the opposite order. */
	static String reversedListing(List<Piece> polygons) {
		StringBuilder text = new StringBuilder(polygons.size() + "\n");
		for (Piece polygon : polygons) {
			text.append(polygon.getVertexSize()).append('\n');
			for (int i = polygon.getVertexSize() - 1; i >= 0; i--) {
				Point vertex = polygon.getVertex(i);
				text.append(vertex.x).append(' ').append(vertex.y).append('\n');
			}
		}
		return text.toString();
	}

	static void assertSolvesWithAllFivePieces(Puzzle puzzle) throws Exception {
		SolverParameter parameters = new SolverParameter();
		prepare(puzzle, parameters);

		new Solver(puzzle, parameters).run();

		List<Puzzle> answers = shownAnswers();
		assertEquals(1, answers.size());
		assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4)), new TreeSet<>(pieceIndexes(answers.get(0))));
		assertEquals(5, answers.get(0).movedPieces.size());
	}
}
