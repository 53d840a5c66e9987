/*
 * Debug window that shows frames and pieces as one BufferedImage inside a JLabel. Two constructors
 * fill the image through PuzzleImage. The single-Piece constructor makes a blank 1000x1000 image
 * and draws it with paintPanel. paintPanel scales every point by mag and shifts it by ZURE, fills
 * pieces in cycling colours with angle labels, outlines frames in yellow with numbered vertex
 * rings (red at index spot), and draws badSegList in red. The setStatus overloads replace frames,
 * pieces and spot, then redraw onto the same image.
 */
package galsavan.tampopo.edgeSolver.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Segment;

public class Visualizer extends JFrame{

	private static final long serialVersionUID = 1L;

	private ArrayList<Piece> pieceList = new ArrayList<>();

	private ArrayList<Piece> frames = new ArrayList<>();

	private ArrayList<Segment> badSegList = new ArrayList<>();

	/**
	 * Index of the frame vertex whose ring is drawn red. It is 0 until a setStatus call sets it,
	 * and -1 highlights no vertex.
	 */
	private int spot;

	private static int ZURE = 20;
	/**
	 * Screen x = model x * mag + ZURE, and the same for y. Example: vertex (10, 4) maps to pixel
	 * (70, 40).
	 */
	private double mag = 5.0;

	/**
	 * Piece i is filled with colorDef[i % 14], so piece 14 reuses the first green and piece 15 the
	 * blue.
	 */
	static final Color[] colorDef = {
		new Color(0, 240, 0),
		new Color(0, 0, 240),
		new Color(240, 240, 0),
		new Color(0, 240, 240),
		new Color(240, 0, 240),
		new Color(190, 0, 240),
		new Color(240, 120, 120),
		new Color(120, 240, 120),
		new Color(120, 120, 240),
		new Color(240, 180, 40),
		new Color(64, 0, 178),
		new Color(98, 161, 83),
		new Color(165, 165, 165),
		new Color(240, 240, 240),
	};

	private BufferedImage image;
	private JPanel testPanel;

	public Visualizer(final ArrayList<Piece> frames, final ArrayList<Piece> piece) {

		this.frames = frames;
		this.pieceList = piece;

		// 終了時の処理
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// ウィンドウタイトル
		setTitle("Visualizer");
		// ウィンドウの大きさ
		setSize(1000, 1000);
		final PuzzleImage pi = new PuzzleImage(frames, piece);
		// None of the first and third constructors calls setVisible, so the caller must show the
		// frame.
		pi.paint(1000, false, false, false, false, false, false);

		image = pi.getImage();
		testPanel = new JPanel();
		testPanel.add(new JLabel(new ImageIcon(image)));
		add(testPanel);
	}

	public Visualizer(final Piece piece) {
		frames.add(piece);
		// The same piece goes into both lists, so paintPanel draws it filled as a piece and again
		// as a frame outline.
		pieceList.add(piece);

		// 終了時の処理
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// ウィンドウタイトル
		setTitle("Visualizer");
		// ウィンドウの大きさ
		setSize(1000, 1000);

		image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_ARGB);
		testPanel = new JPanel();
		testPanel.add(new JLabel(new ImageIcon(image)));
		add(testPanel);// JLabelにつけたものをJpanelにつける
		// Draws straight away, because this image starts empty, unlike the PuzzleImage-backed
		// constructors.
		paintPanel(); // 描画メソッドの呼び出し
	}

	public Visualizer(final ArrayList<Piece> movedPieces, final ArrayList<Piece> nowFrame,final ArrayList<Segment> badSegList) {
		this.frames = nowFrame;
		this.pieceList = movedPieces;
		this.badSegList = badSegList;

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		setTitle("Visualizer");

		setSize(1000, 1000);

		final PuzzleImage pi = new PuzzleImage(nowFrame, movedPieces);
		pi.paint(500, true, false, false, false, true, false);

		image = pi.getImage();
		testPanel = new JPanel();
		testPanel.add(new JLabel(new ImageIcon(image)));
		add(testPanel);
	}


	public void setStatus(final ArrayList<Piece> frames, final ArrayList<Piece> piece, final int decidedVertexId) {
		this.frames = frames;
		this.pieceList = piece;
		this.spot = decidedVertexId;
		paintPanel(); // 描画メソッドの呼び出し
		// paintPanel redraws into the shared image and repaints the panel. The frame repaint then
		// refreshes the window.
		repaint();
	}


	public void setStatus(final ArrayList<Piece> frames, final ArrayList<Piece> piece, final int decidedVertexId, final String name) {
		this.frames = frames;
		this.pieceList = piece;
		this.spot = decidedVertexId;
		this.setTitle(name);
		paintPanel(); // 描画メソッドの呼び出し
		repaint();
	}

	public void setStatus(final ArrayList<Piece> movedPieces, final ArrayList<Piece> nowFrame, final String name) {
		this.frames = nowFrame;
		this.pieceList = movedPieces;
		// -1 matches no vertex index, so every vertex ring stays yellow.
		this.spot = -1;
		setTitle(name);
		paintPanel(); // 描画メソッドの呼び出し
		repaint();

	}

	public void paintPanel() {
		// A new Graphics from the image each call, released by dispose at the end.
		final Graphics2D g2 = (Graphics2D)image.getGraphics();
		final Font font = new Font("Arial",Font.BOLD, 14);
		g2.setFont(font);

		// 背景色を黒に変更
		g2.setColor(Color.BLACK);
		// 背景色で埋める
		g2.fillRect(0, 0, getSize().width -1, getSize().height -1);

		// ピースを描画

		// 線の太さを設定
		BasicStroke wideStroke = new BasicStroke(2.0f);
		g2.setStroke(wideStroke);

		// 線の色
		g2.setColor(Color.WHITE);

		for (int i = 0; i < pieceList.size(); i++) {
			final Piece p = pieceList.get(i);
			final int n = p.getVertexSize();

			final int[] xa = new int[n];
			final int[] ya = new int[n];

			for (int j = 0; j < n; j++) {
				xa[j] = (int)(p.getVertex(j).x * mag + ZURE);
				ya[j] = (int)(p.getVertex(j).y * mag + ZURE);
			}
			// ポリゴンを作成
			final Polygon poly = new Polygon(xa, ya, xa.length);
			// ポリゴンをピースごとの色で塗りつぶし
			g2.setColor(colorDef[i % colorDef.length]);
			g2.fillPolygon(poly);

			// ポリゴンを白でアウトライン描画
			g2.setColor(Color.WHITE);
			g2.drawPolygon(poly);

			//角度表示
			p.calcAllAngle();
			g2.setColor(Color.WHITE);
			final int vertexSize = p.getVertexSize();
			// The label is the angle truncated toward zero and printed as a double; e.g. 89.7
			// becomes "89.0". The multiply and divide by 1 leave it unchanged.
			p.calcAllAngle();
			for (int j = 0; j < vertexSize; j++) {
				double deg = p.getAngle(j);
				deg *= 1;
				deg = (int)deg;
				deg /= 1.;
				g2.drawString(deg + "", xa[j], ya[j]);
			}
		}

		// 枠を描画

		// 線の太さを設定
		wideStroke = new BasicStroke(4.0f);
		g2.setStroke(wideStroke);

		Piece nowFrame = new Piece();

		final int m = frames.size();

		for (int i = 0; i < frames.size(); i++) {
			if (frames.size() <=i) {
				System.out.println("ERROR~~~~~~~~~~~~~~");
				System.out.println(i +"/" + m+"=" + frames.size());
			}
			nowFrame = frames.get( i );
			final int vertexSize = nowFrame.getVertexSize();

			// Frames with fewer than 3 vertices can't form a polygon. Each vertex instead gets a
			// 105-pixel blue circle whose top-left corner is on the vertex.
			if(vertexSize < 3)
			{
				final int[] xa = new int[vertexSize];
				final int[] ya = new int[vertexSize];
				for (int j = 0; j < vertexSize; j++) {
					xa[j] = (int)(nowFrame.getVertex(j).x * mag + ZURE);
					ya[j] = (int)(nowFrame.getVertex(j).y * mag + ZURE);
					g2.setColor(Color.BLUE);
					g2.drawOval(xa[j], ya[j], 105, 105);

				}
			}
			else
			{
				final int[] xa = new int[vertexSize];
				final int[] ya = new int[vertexSize];
				for (int j = 0; j < vertexSize; j++) {
					g2.setColor(Color.YELLOW);
					if (j == spot) {
						g2.setColor(Color.RED);
					}
					xa[j] = (int)(nowFrame.getVertex(j).x * mag + ZURE);
					ya[j] = (int)(nowFrame.getVertex(j).y * mag + ZURE);
					// The -12 shift centres the 25-pixel ring on the vertex. Example: vertex (10,
					// 4) gives box corner (58, 28) around pixel (70, 40).
					g2.drawOval((int)(nowFrame.getVertex(j).x * mag - 12 + ZURE), (int)(nowFrame.getVertex(j).y * mag - 12 + ZURE), 25, 25);
					g2.setColor(Color.WHITE);
				}
				// ポリゴンを作成
				g2.setColor(Color.YELLOW);

				final Polygon poly = new Polygon(xa, ya, xa.length);

				g2.drawPolygon(poly);

				// 頂点番号表示
				nowFrame.calcAllAngle();
				g2.setColor(Color.WHITE);
				for (int j = 0; j < vertexSize; j++) {
					double deg = nowFrame.getAngle(j);
					deg *= 100;
					deg = (int)deg;
					deg /= 100.;
					// Labels each vertex with its index j, the same numbering spot uses for the
					// red ring.
					g2.drawString(j + "", xa[j], ya[j]);
				}
			}
		}

		// 線の太さを設定
		wideStroke = new BasicStroke(3.0f);
		g2.setStroke(wideStroke);
		g2.setColor( new Color(240, 0, 0));
		// Uses the same mag and ZURE mapping as the pieces, so flagged segments overlay the frame
		// edges. The list is non-empty only when the third constructor supplied one.
		for (int i = 0; i < badSegList.size(); i++) {
			final Point p1 = badSegList.get(i).p1;
			final Point p2 = badSegList.get(i).p2;
			final int x1 = (int)(p1.x * mag + ZURE);
			final int y1 = (int)(p1.y * mag + ZURE);
			final int x2 = (int)(p2.x * mag + ZURE);
			final int y2 = (int)(p2.y * mag + ZURE);

			g2.drawLine(x1, y1, x2, y2);
		}

		g2.dispose();
		// The ImageIcon wraps this same BufferedImage, so repainting the panel shows the new
		// drawing without replacing the label.
		testPanel.repaint();
 	}
}
