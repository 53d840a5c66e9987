/*
 * Opens a fixed 1000x1000 debug window that draws a piece filled green with a white outline, the
 * convex piece as a blue outline, and a circle in yellow with a red dot at its centre. Every
 * coordinate is scaled by mag and then shifted by zureX/zureY, which the constructor derives from
 * the circle so that the circle's bounding box starts near the window's top-left corner. Each
 * paint call rebuilds the polygons from the pieces' current vertices.
 */
package galsavan.tampopo.edgeSolver.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

import galsavan.tampopo.edgeSolver.solver.util.Circle;
import galsavan.tampopo.edgeSolver.solver.util.Piece;

public class CircleDebugVisualizer extends JFrame {

	private static final long serialVersionUID = 1L;

	double mag = 0.3; // 表示倍率

	/**
	 * Pixel offsets added after scaling. They are set once in the constructor from the circle's
	 * scaled centre and radius.
	 */
	int zureX = 0, zureY = 0;

	// 描画領域
	BufferedImage image = null;
	Polygon piecePoly = null;
	Piece piece = null, convex = null;
	Circle circle = null;

	JPanel panel = null;

	public CircleDebugVisualizer(final Piece piece, final Piece convex, final Circle circle) {
		this.piece = piece;
		this.circle = circle;
		this.convex = convex;
		final int r = (int) (circle.r * mag);
		final int x = (int) (circle.c.x * mag), y = (int) (circle.c.y * mag);

		// ウインドウ位置調整
		zureX = -(x - r) + 20;
		// Example: centre (1000, 2000) with r 100 at mag 0.3 gives r 30, x 300 and y 600. So zureX
		// = -270 + 20 = -250 and zureY = -570 + 50 = -520, which puts the circle's left edge at x
		// 20 and its top at y 50.
		zureY = -(y - r) + 50;

		// 終了時の処理
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// ウィンドウタイトル
		setTitle("circleDebug");

		// ウィンドウの大きさ
		setSize(1000, 1000);
		// Shown last, so the first paint already sees piece, convex, circle and both offsets
		// assigned.
		setVisible(true);
	}

	@Override
	public void paint(final Graphics g) {
		final Graphics2D g2 = (Graphics2D)g;

		// 背景色を黒に変更
		g2.setColor(Color.BLACK);
		// 背景色で埋める
		g2.fillRect(0, 0, getSize().width -1, getSize().height -1);

		// 線の太さを設定
		final BasicStroke wideStroke = new BasicStroke(2.0f);
			g2.setStroke(wideStroke);
		// 線の色
		g2.setColor(Color.WHITE);

		final int pieceSize = piece.getVertexSize();
		final int[] xa = new int[pieceSize];
		final int[] ya = new int[pieceSize];

		for (int i = 0; i < pieceSize; i++) {
			xa[i] = (int)(piece.getVertex(i).x * mag + zureX);
			ya[i] = (int)(piece.getVertex(i).y * mag + zureY);
		}
		// Rebuilt on every paint, so edits to the piece's vertices show on the next repaint.
		piecePoly = new Polygon(xa, ya, xa.length);
		// ポリゴンを緑に描画
		g2.setColor(Color.GREEN);
		g2.fillPolygon(piecePoly);
		// ポリゴンを白でアウトライン描画
		g2.setColor(Color.WHITE);
		g2.drawPolygon(piecePoly);

		// 線の太さを設定
			g2.setStroke(wideStroke);
		// 線の色
		g2.setColor(Color.WHITE);

		final int convexSize = convex.getVertexSize();
		final int[] xa2 = new int[convexSize];
		final int[] ya2 = new int[convexSize];

		for (int i = 0; i < convexSize; i++) {
			xa2[i] = (int)(convex.getVertex(i).x * mag + zureX);
			ya2[i] = (int)(convex.getVertex(i).y * mag + zureY);
		}

		// 凸包の線を青に変更
		g2.setColor(Color.BLUE);
		final Polygon convexPoly = new Polygon(xa2, ya2, xa2.length);
		g2.drawPolygon(convexPoly);

		// 円を黄色に変更
		g2.setColor(Color.YELLOW);

		final int r = (int) (circle.r * mag);
		final int x = (int) (circle.c.x * mag), y = (int) (circle.c.y * mag);

		// drawOval takes the top-left corner of the bounding box, hence x - r and y - r with width
		// and height 2r. It uses the same truncation as the constructor, so the offsets line up.
		g2.drawOval(x -r +zureX, y-r +zureY, 2*r, 2*r);
		g2.setColor(Color.RED);
		// A 1x1 oval marks the centre as a near single-pixel red dot.
		g2.drawOval(x+zureX, y+zureY, 1, 1);
	}
}
