/*
 * Renders frames and pieces into one square ARGB image and reports which piece lies under an image
 * point. paint first fits every vertex into the image through calcScale, which sets the shared
 * fields that toX and toY read. It then draws the piece fills and outlines, then their labels,
 * then the frames, and records each piece's polygon for getPieceFromPoint. getImage and
 * getPieceFromPoint reflect only the last paint call; before any paint, both return null.
 */
package galsavan.tampopo.edgeSolver.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import galsavan.tampopo.edgeSolver.solver.State;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;

/**
 * 枠とピースを1枚の正方形の画像に描く (Visualizer.paintPanelと同じ配色)
 */
public class PuzzleImage {

	private final List<Piece> frames;
	private final List<Piece> pieces;

	private BufferedImage image;

	// 描いたピースの画像上のポリゴン(piecesと同じ順)
	private final List<Polygon> piecePolygons = new ArrayList<>();

	/**
	 * Scale and offset set by calcScale and read by toX and toY; one mag for both axes keeps
	 * shapes undistorted.
	 */
	private double mag;
	private double minX;
	private double minY;
	private int margin;

	public PuzzleImage(final List<Piece> frames, final List<Piece> pieces) {
		this.frames = frames;
		this.pieces = pieces;
	}

	public PuzzleImage(final List<Piece> frames, final List<Piece> pieces, final State state) {
		this(frames, pieces);
	}

	public PuzzleImage(final Piece frame, final List<Piece> pieces, final State state) {
		this(Collections.singletonList(frame), pieces);
	}

	/**
	 * 数値を小数点以下digits桁の文字列にする
	 */
	public static String getShortDouble(final double value, final int digits) {
		// Locale.ROOT keeps a dot as the decimal separator; for example (90, 1) gives "90.0".
		return String.format(Locale.ROOT, "%." + digits + "f", value);
	}

	/**
	 * 全ての枠とピースが収まるように倍率とずれを決める
	 */
	private void calcScale(final int size) {
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		final List<Piece> all = new ArrayList<>(frames);
		all.addAll(pieces);
		for (final Piece p : all) {
			for (final Point v : p.getVertex()) {
				minX = Math.min(minX, v.x);
				minY = Math.min(minY, v.y);
				maxX = Math.max(maxX, v.x);
				maxY = Math.max(maxY, v.y);
			}
		}
		// With no vertices at all, minX is still above maxX, so the bounds are zeroed to keep them
		// finite.
		if (minX > maxX) {
			minX = minY = maxX = maxY = 0;
		}
		// For example, size 200 gives a margin of 12 and, for an extent of 100, a mag of (200 -
		// 24) / 100 = 1.76. EPS keeps a drawing whose vertices all share one spot from dividing by
		// zero.
		margin = size / 20 + 2;
		mag = (size - 2 * margin) / Math.max(MyConstants.EPS, Math.max(maxX - minX, maxY - minY));
	}

	private int toX(final Point p) {
		// The cast truncates toward zero. y is not flipped, so a larger y draws lower in the
		// image.
		return (int)((p.x - minX) * mag + margin);
	}

	private int toY(final Point p) {
		return (int)((p.y - minY) * mag + margin);
	}

	private Polygon toPolygon(final Piece p) {
		final Polygon poly = new Polygon();
		for (final Point v : p.getVertex()) {
			poly.addPoint(toX(v), toY(v));
		}
		return poly;
	}

	/**
	 * 頂点番号、角度、辺の長さを書く
	 */
	private void drawLabels(final Graphics2D g2, final Piece p, final boolean vertexNumber, final boolean angle, final boolean length) {
		for (int j = 0; j < p.getVertexSize(); j++) {
			final Point v = p.getVertex(j);
			String text = "";
			if (vertexNumber) {
				text += j + " ";
			}
			if (angle) {
				text += getShortDouble(p.getAngle(j), 1);
			}
			g2.drawString(text, toX(v), toY(v));
			if (length) {
				final Point next = p.getNextVertex(j);
				// Edge j runs from vertex j to the next vertex, so its length is written at that
				// edge's midpoint.
				final Point mid = new Point((v.x + next.x) / 2, (v.y + next.y) / 2);
				g2.drawString(getShortDouble(p.getSegLength(j), 1), toX(mid), toY(mid));
			}
		}
	}

	/**
	 * size x sizeの画像に描画する
	 * @param pieceIndex ピース番号
	 * @param pieceAngle ピースの頂点の角度
	 * @param pieceVertexIndex ピースの頂点番号
	 * @param length 辺の長さ
	 * @param frameVertexIndex 枠の頂点番号
	 * @param frameAngle 枠の頂点の角度
	 */
	public void paint(final int size, final boolean pieceIndex, final boolean pieceAngle, final boolean pieceVertexIndex,
			final boolean length, final boolean frameVertexIndex, final boolean frameAngle) {
		calcScale(size);
		image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = image.createGraphics();
		g2.setFont(new Font("Arial", Font.BOLD, 14));

		// 背景を黒で埋める
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, size, size);

		// ピースを描画
		g2.setStroke(new BasicStroke(2.0f));
		// Cleared so that repeated paint calls keep one polygon per piece, in the same order as
		// pieces, for the index lookup.
		piecePolygons.clear();
		for (int i = 0; i < pieces.size(); i++) {
			final Piece p = pieces.get(i);
			final Polygon poly = toPolygon(p);
			piecePolygons.add(poly);
			// The palette repeats once there are more pieces than colours.
			g2.setColor(Visualizer.colorDef[i % Visualizer.colorDef.length]);
			g2.fillPolygon(poly);
			g2.setColor(Color.WHITE);
			g2.drawPolygon(poly);
		}
		// Labels are drawn in a second pass after all fills, so a later piece's fill never covers
		// earlier text; they use the white left by the last outline.
		for (int i = 0; i < pieces.size(); i++) {
			final Piece p = pieces.get(i);
			drawLabels(g2, p, pieceVertexIndex, pieceAngle, length);
			if (pieceIndex) {
				// A plain mean of the vertices, not the area centroid.
				double cx = 0, cy = 0;
				for (final Point v : p.getVertex()) {
					cx += v.x / p.getVertexSize();
					cy += v.y / p.getVertexSize();
				}
				g2.drawString("[" + p.index + "]", toX(new Point(cx, cy)), toY(new Point(cx, cy)));
			}
		}

		// 枠を黄色で描画
		g2.setStroke(new BasicStroke(4.0f));
		// Frames come last with a thicker stroke, so their outlines lie on top of the pieces.
		for (final Piece frame : frames) {
			g2.setColor(Color.YELLOW);
			g2.drawPolygon(toPolygon(frame));
			g2.setColor(Color.WHITE);
			drawLabels(g2, frame, frameVertexIndex, frameAngle, length);
		}
		g2.dispose();
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * 画像上の点(x, y)に描かれているピースを返す。ピースがなければnull
	 */
	public Piece getPieceFromPoint(final double x, final double y) {
		// Walks backward because later pieces are painted over earlier ones, so the topmost hit
		// wins; x and y are image pixels, not puzzle coordinates.
		for (int i = piecePolygons.size() - 1; i >= 0; i--) {
			if (piecePolygons.get(i).contains(x, y)) {
				return pieces.get(i);
			}
		}
		return null;
	}
}
