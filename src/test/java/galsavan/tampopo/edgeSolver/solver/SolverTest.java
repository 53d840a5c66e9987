/*
 * Tests solver parts against the sample and small hand-built shapes. It covers the full run with
 * either vertex order, joining per-edge answers in EdgesAnsMix, the length score in
 * EvaluationState, frame splitting in MergeState, the left-angle push in PutLeftAngle and the
 * State hash key. Helper methods build axis-aligned squares and States with given pieces already
 * placed, and several tests call prepare first to fill the shared BC fields.
 */
package galsavan.tampopo.edgeSolver.solver;

import static galsavan.tampopo.edgeSolver.SolverTestSupport.pieceIndexes;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.prepare;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.sample;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.shownAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.InputStr;
import galsavan.tampopo.edgeSolver.solver.util.LinerMethod;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.TargetState;

class SolverTest {

	@Test
	void runMixesAllFiveEdgesIntoOneMergedAnswer() throws Exception {
		assertSolvesWithAllFivePieces(sample());
	}

	@Test
	void sampleListedCounterClockwiseGivesTheSameAnglesAndAnswer() throws Exception {
		Puzzle sample = sample();
		// The trailing "0\n" is an empty moved-piece list, which closes the InputStr text.
		Puzzle reversed = new InputStr(reversedListing(sample.initialFrames) + reversedListing(sample.initialPieces) + "0\n").getPuzzle();

		// Frames first, then pieces, each in input order, so index i names the same polygon in
		// both puzzles.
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
		// The format is the polygon count, then for each polygon its vertex count and one "x y"
		// line per vertex, written last vertex first.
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
		// prepare must run before the Solver so that the static BC fields hold this puzzle's
		// pre-calculation.
		prepare(puzzle, parameters);

		new Solver(puzzle, parameters).run();

		List<Puzzle> answers = shownAnswers();
		assertEquals(1, answers.size());
		assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4)), new TreeSet<>(pieceIndexes(answers.get(0))));
		// Five placed pieces whose indexes form the set 0 to 4 means each piece is used exactly
		// once.
		assertEquals(5, answers.get(0).movedPieces.size());
	}

	static Piece square(int index, double x, double y, double size) {
		// Builds the square with vertices (x, y), (x + size, y), (x + size, y + size), (x, y +
		// size) and computes its gravity ring after all four are added.
		Piece square = new Piece();
		square.index = index;
		square.addVertex(new Point(x, y));
		square.addVertex(new Point(x + size, y));
		square.addVertex(new Point(x + size, y + size));
		square.addVertex(new Point(x, y + size));
		square.calcGravityRing();
		return square;
	}

	static State state(SolverParameter parameters, int firstPutVertex, int lastPutVertex, Piece... pieces) {
		State state = new State(parameters);
		for (Piece piece : pieces) {
			// Each piece is hashed into the state and marked used by its index, so every index
			// must fit within usedPieceIndex.
			state.addMovedPiecesHash(piece);
			state.usedPieceIndex[piece.index] = true;
		}
		state.firstPutPieceVerIndex = firstPutVertex;
		state.lastPutPieceVerIndex = lastPutVertex;
		return state;
	}

	@Test
	@SuppressWarnings("unchecked")
	void mixCarriesTheLastPutVertexOfAnAnswerJoinedOnTwoPieces() {
		SolverParameter parameters = new SolverParameter();
		// Five 20-wide squares along y = 10, at x = 10, 40, 70, 100 and 130, inside a frame 200
		// wide.
		Piece[] p = new Piece[5];
		for (int i = 0; i < 5; i++) {
			p[i] = square(i, 10 + 30 * i, 10, 20);
		}
		ArrayList<State>[] edgeAnswers = new ArrayList[4];
		edgeAnswers[0] = new ArrayList<>(List.of(state(parameters, 0, 0, p[0], p[1], p[2])));
		// shares its first two pieces with the last two of edge 0's answer
		edgeAnswers[1] = new ArrayList<>(List.of(state(parameters, 0, 2, p[1], p[2], p[3])));
		// joins at the vertex after edge 1's last put vertex
		edgeAnswers[2] = new ArrayList<>(List.of(state(parameters, 3, 0, p[3], p[4])));
		edgeAnswers[3] = new ArrayList<>();

		List<State> mixed = new EdgesAnsMix(edgeAnswers, square(-1, 0, 0, 200), 0, 3, parameters).run();

		assertEquals(1, mixed.size());
		// The shared pieces 1, 2 and 3 appear once each, in the order the edges reach them.
		assertEquals(List.of(0, 1, 2, 3, 4), mixed.get(0).movedPieces.stream().map(piece -> piece.index).toList());
	}

	@Test
	void lengthAverageScoreFollowsItsOwnBias() {
		SolverParameter defaults = new SolverParameter();
		SolverParameter steep = new SolverParameter();
		// Only the length bias differs, so the lower score comes from it alone.
		steep.LENGTH_AVE_POINT_BIAS = 50;
		assertTrue(lengthScore(steep) < lengthScore(defaults));
	}

	static double lengthScore(SolverParameter parameters) {
		TargetState target = new TargetState();
		// Scores a 20 square at (10, 10) in a 100 frame against a 10 square used as the target at
		// vertex 0 with a 90 degree angle.
		target.targetPiece = square(-1, 0, 0, 10);
		target.targetVerIndex = 0;
		target.targetPieceAngle = 90;
		return new EvaluationState(parameters).eva(new State(parameters), target, square(0, 10, 10, 20), 0,
				square(-1, 0, 0, 100), 0, false, parameters);
	}

	@Test
	void mergeKeepsTheFramesThatTheNextPieceLeavesAlone() {
		SolverParameter parameters = new SolverParameter();
		Puzzle puzzle = new Puzzle();
		puzzle.initialFrames.add(square(-1, 0, 0, 100));
		puzzle.nowFrame.add(square(-1, 0, 0, 100));
		Piece strip = new Piece();
		strip.index = 0;
		// A strip 20 wide across the full height, from x 40 to x 60.
		for (double[] xy : new double[][] { { 40, 0 }, { 60, 0 }, { 60, 100 }, { 40, 100 } }) {
			strip.addVertex(new Point(xy[0], xy[1]));
		}
		Piece left = square(1, 0, 0, 40);
		puzzle.initialPieces.addAll(List.of(strip, left));
		prepare(puzzle, parameters);

		// the strip cuts the frame in two; the square then fills half of the left part
		MergeState merge = new MergeState(state(parameters, 0, 0, strip, left), puzzle.nowFrame, 0, puzzle, parameters);
		merge.start();

		List<Double> areas = merge.getMergedPuzzle().nowFrame.stream().map(Geometry::polygonArea).sorted().toList();
		// The part right of the strip, 40 x 100 = 4000, stays whole; the left part's 4000 minus
		// the 40 x 40 square leaves 2400.
		assertEquals(List.of(2400.0, 4000.0), areas);
	}

	@Test
	void leftAnglePushWithOneRecordedAnglePastTheFillLineSetsThatAngle() {
		SolverParameter parameters = new SolverParameter();
		parameters.FILL_PERCENT = 0.1;
		Piece frame = square(-1, 0, 0, 100);
		Puzzle puzzle = new Puzzle();
		puzzle.initialFrames.add(frame);
		puzzle.initialPieces.addAll(List.of(square(0, 0, 0, 20), square(1, 0, 0, 20)));
		prepare(puzzle, parameters);
		State state = state(parameters, 0, 0, square(0, 0, 0, 20));
		state.beforePiece = state.movedPieces.get(0);
		state.beforePieceVerIndex = 2;
		state.beforeVerIndexList.add(0);
		state.beforeAngleList.add(5.0);
		state.beforeLeftAngle = 90;
		state.putLength = 20.45;

		// The line is the frame's bottom edge moved 0.45 inward, running from x 0 to x 100.
		List<State> pushed = new PutLeftAngle(state, new LinerMethod(new Point(0, 0.45), new Point(100, 0.45), 1),
				parameters, frame, false, 0).getPutState();

		assertFalse(pushed.isEmpty());
		for (State next : pushed) {
			assertEquals(List.of(0.0), next.beforeAngleList, "the piece fills the 90 degrees left open");
		}
	}

	@Test
	void hashKeyMarksACellOnceWhateverTheNumberOfVerticesInIt() {
		// A 2-wide square and a 30-wide one starting at x 3; the hashKey kept step by step must
		// equal the value getHashKey recomputes.
		State state = state(new SolverParameter(), 0, 0, square(0, 0, 0, 2), square(1, 3, 0, 30));
		assertEquals(state.getHashKey(), state.hashKey);
	}
}
