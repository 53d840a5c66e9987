/*
 * Paints a 50 square inside a 100 frame and checks hit testing on image pixels.
 */
package galsavan.tampopo.edgeSolver.ui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;

class PuzzleImageTest {

	static Piece square(double from, double to) {
		Piece piece = new Piece();
		piece.addVertex(new Point(from, from));
		piece.addVertex(new Point(to, from));
		piece.addVertex(new Point(to, to));
		piece.addVertex(new Point(from, to));
		return piece;
	}

	@Test
	void pieceFromPointFindsTheDrawnPieceOnly() {
		Piece piece = square(0, 50);
		PuzzleImage image = new PuzzleImage(List.of(square(0, 100)), List.of(piece));
		image.paint(200, false, false, false, false, false, false);

		// At size 200 the margin is 12 and mag is 1.76, so the piece covers pixels 12 to 100: (50,
		// 50) hits it and (150, 150) falls outside.
		assertSame(piece, image.getPieceFromPoint(50, 50));
		assertNull(image.getPieceFromPoint(150, 150));
	}
}
