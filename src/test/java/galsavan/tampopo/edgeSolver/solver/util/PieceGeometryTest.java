package galsavan.tampopo.edgeSolver.solver.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PieceGeometryTest {

	static Piece piece(double... xy) {
		Piece piece = new Piece();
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
		assertPoint(2, 0.45, liner.getPointFromLength(2));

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
}
