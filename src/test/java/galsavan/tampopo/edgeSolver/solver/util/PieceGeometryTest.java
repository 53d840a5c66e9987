/*
 * Checks geometry helpers on small hand-built polygons: interior angles, the inward-shifted
 * kirishiro line, pair enumeration in Combination, removal of small passages, merging, rePiece,
 * and how InputStr reads moved pieces. piece builds a polygon from alternating x and y values.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.BeforeCalculation;

class PieceGeometryTest {

	static Piece piece(double... xy) {
		Piece piece = new Piece();
		// Takes coordinates in pairs, so an odd count runs past the end of the array.
		for (int i = 0; i < xy.length; i += 2) {
			piece.addVertex(new Point(xy[i], xy[i + 1]));
		}
		return piece;
	}

	@Test
	void interiorAnglesOfSquareAndLShape() {
		Piece square = piece(0, 0, 1, 0, 1, 1, 0, 1);
		for (int i = 0; i < 4; i++) {
			assertEquals(90, square.getAngle(i), 1e-9);
		}
		// Vertex 3 at (1, 1) is the inner corner of the L, hence 270.
		Piece lShape = piece(0, 0, 2, 0, 2, 1, 1, 1, 1, 2, 0, 2);
		double[] expected = {90, 90, 90, 270, 90, 90};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], lShape.getAngle(i), 1e-9, "vertex " + i);
		}
	}

	@Test
	void kirishiroLineMovesInsideTheFrameInEitherWinding() {
		Piece frame = piece(0, 0, 10, 0, 10, 10, 0, 10);
		LinerMethod liner = new LinerMethod(new Point(0, 0), new Point(10, 0), 1)
				.getKirishiroLinerMethod(frame, 0.45, frame.getSegment(3), frame.getSegment(1));
		assertPoint(0, 0.45, liner.p1);
		assertPoint(10, 0.45, liner.p2);
		// Moving 2 along the trimmed line from (0, 0.45) gives (2, 0.45).
		assertPoint(2, 0.45, liner.getPointFromLength(2));

		// With the frame's winding reversed, the line must still land at y = 0.45.
		Piece reversed = frame.rePiece();
		LinerMethod reversedLiner = new LinerMethod(new Point(10, 0), new Point(0, 0), 1)
				.getKirishiroLinerMethod(reversed, 0.45, new Segment(new Point(10, 10), new Point(10, 0)),
						new Segment(new Point(0, 0), new Point(0, 10)));
		assertPoint(10, 0.45, reversedLiner.p1);
		assertPoint(0, 0.45, reversedLiner.p2);
	}

	static void assertPoint(double x, double y, Point actual) {
		assertEquals(x, actual.x, 1e-9);
		assertEquals(y, actual.y, 1e-9);
	}

	@Test
	void combinationOverNoPiecesIsEmptyAndOneDrivenByTheCurrentPairVisitsEachPairOnce() {
		Piece triangle = piece(0, 0, 1, 0, 0, 1);
		triangle.index = 0;
		assertFalse(new Combination(triangle, new ArrayList<Piece>()).hasNowSegCombi());

		Piece square = piece(5, 5, 6, 5, 6, 6, 5, 6);
		square.index = 1;
		Combination pairs = new Combination(triangle, new ArrayList<>(List.of(triangle, square)));
		int count = 0;
		while (pairs.hasNowSegCombi()) {
			pairs.getNextSegCombi();
			pairs.toNextSegCombi();
			count++;
		}
		// The triangle's 3 edges paired with the square's 4 make 12; pairing the triangle with
		// itself is skipped.
		assertEquals(3 * 4, count, "the piece itself is skipped");
	}

	@Test
	void smallPathSplitKeepsThePiecesThatHadNoPassage() {
		// three 30 x 30 rooms joined by two passages 1 wide
		Piece rooms = piece(0, 0, 30, 0, 30, 14, 40, 14, 40, 0, 70, 0, 70, 14, 80, 14, 80, 0, 110, 0, 110, 30,
				80, 30, 80, 15, 70, 15, 70, 30, 40, 30, 40, 15, 30, 15, 30, 30, 0, 30);
		SolverParameter parameters = new SolverParameter();
		// A pre-calculation over one small triangle is put in Geometry.BC before deleteSmallPath
		// runs.
		BeforeCalculation bc = new BeforeCalculation(new ArrayList<>(List.of(piece(0, 0, 10, 0, 10, 10))), new ArrayList<>(), parameters);
		bc.calc();
		Geometry.BC = bc;

		List<Double> areas = Geometry.deleteSmallPath(rooms, parameters).stream().map(Geometry::polygonArea).toList();
		// Each 30 x 30 room has an area of 900; the 10 x 1 passages between y 14 and 15 are gone.
		assertEquals(List.of(900.0, 900.0, 900.0), areas);
	}

	@Test
	void mergingAStripNarrowerThanTheToleranceLeavesTheRest() {
		List<Piece> merged = Geometry.merge(piece(0, 0, 100, 0, 100, 100, 0, 100), piece(0, 0, 100, 0, 100, 4, 0, 4));
		// 10000 minus the 100 x 4 strip leaves 9600 as the largest part.
		assertEquals(9600, merged.stream().mapToDouble(Geometry::polygonArea).max().getAsDouble(), 1e-9);
	}

	@Test
	void reversedPieceMovesItsOwnCircle() {
		Piece piece = piece(0, 0, 4, 0, 4, 4, 0, 4);
		piece.gravityRing = new Circle(3, new Point(2, 2));
		// Moving the rePiece result must leave the original's ring centre at (2, 2).
		piece.rePiece().movePiece(10, 0);
		assertPoint(2, 2, piece.gravityRing.c);
	}

	@Test
	void movedPiecesAreReadInTheWindingOfThePieces() {
		// Zero frames, one triangle piece, then one moved piece with index 0 and the same three
		// vertices.
		Puzzle puzzle = new InputStr("0\n1\n3\n0 0\n0 4\n4 0\n1\n0\n3\n0 0\n0 4\n4 0\n").getPuzzle();
		assertEquals(puzzle.initialPieces.get(0).getVertex(), puzzle.movedPieces.get(0).getVertex());
	}
}
