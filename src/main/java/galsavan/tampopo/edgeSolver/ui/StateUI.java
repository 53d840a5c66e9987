/*
 * Swing windows for inspecting solver output. One constructor lays out a grid of thumbnails for a
 * list of States and another does the same for a list of Puzzles. The others show a single state,
 * a single piece or frame, or frames with placed pieces at 1000 pixels. Every constructor first
 * calls initFrame, which shows the window and creates the scrollable mainPanel. A panel builder
 * then adds PuzzleImage renderings to mainPanel and schedules revalidate and repaint on the event
 * thread. Releasing the mouse on a State thumbnail opens another StateUI for that state or for the
 * clicked piece.
 */
package galsavan.tampopo.edgeSolver.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import galsavan.tampopo.edgeSolver.solver.State;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;

public class StateUI extends JFrame{

	private static final int WIDTH = 1000;
	private static final int HEIGHT = 1000;

	/**
	 * Side length of each thumbnail image in the grid views. The panels around it add room for
	 * borders and labels.
	 */
	private static final int IMAGESIZE = 230;

	/**
	 * Reference to this frame, used inside the anonymous listeners and Runnables where this would
	 * mean the inner object.
	 */
	private StateUI own;
	private List<State> states = new ArrayList<>(); // 表示対象
	private List<Piece> frames = new ArrayList<>();
	private List<Piece> pieces = new ArrayList<>();
	private List<Puzzle> puzzle = new ArrayList<>();

	/**
	 * Must be set before initFrame runs, because it picks the close operation. Only the two grid
	 * constructors set it, so the other windows just dispose themselves on close.
	 */
	private boolean isList = false;

	private JScrollPane scrollPane = null;
	private JPanel mainPanel = null;

	/**
	 * 全てのstateをグリッド状に表示
	 * @param frame
	 * @param allState
	 */
	public StateUI(final Piece frame, final List<State> allState) {
		own = this;
		isList = true;

		frames.add(frame);
		states = allState;

		// 初期化
		initFrame();

		// 最後に
		initPanel();
	}

	public StateUI(final List<Puzzle> puzzle) {
		own = this;
		isList = true;

		this.puzzle = puzzle;

		initFrame();
		initListPanel();
	}

	/**
	 * state単体を表示するデバッグ用コンストラクタ // クリックするとこれが呼ばれる
	 */
	public StateUI(final Piece frame, final State state) {
		own = this;

		states.add(state);
		frames.add(frame);

		// Holds the state's own movedPieces list, not a copy.
		pieces = state.movedPieces;

		initFrame();
		initPanel(states.get(0));
	}

	/**
	 * ピース単体用 デバッグ用コンストラクタ
	 */
	public StateUI(final Piece piece, final boolean isFrame) {
		own = this;
		if (isFrame) {
			frames.add(piece);
		} else {
			pieces.add(piece);
		}
		// initFrame must come before any panel builder, because it creates mainPanel, which the
		// builders add to.
		initFrame();
		initPanel(null);
	}

	/**
	 * 配置済みピースと枠を表示 デバッグ用コンストラクタ
	 */
	public StateUI(final List<Piece> frames, final List<Piece> pieces) {
		own = this;
		this.frames = frames;
		this.pieces = pieces;
		initFrame();
		initPanel(null);
	}

	/**
	 * フレーム初期化
	 */
	private void initFrame() {
		// 終了時の処理 (一覧の画面を閉じたら終了、詳細の画面は自分だけ閉じる)
		setDefaultCloseOperation(isList ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
		// ウィンドウの大きさ
		setSize(WIDTH, HEIGHT);
		// The window is shown before any content is added, so each panel builder later schedules
		// revalidate and repaint to lay out the new components.
		setVisible(true);
		addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(final KeyEvent e) {
			}

			@Override
			public void keyReleased(final KeyEvent e) {
			}

			@Override
			public void keyTyped(final KeyEvent e) {
				if (e.getKeyChar() == 'd') {
					own.setVisible(false);
					// dispose does not fire the window-closing event, so the close operation set
					// above is not applied when d is typed.
					own.dispose();
				}
			}
		});


		mainPanel = new JPanel(new FlowLayout());
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(mainPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// The vertical bar is always shown and the horizontal bar never is. Grid panels set a
		// 1000-pixel preferred width and a height that grows with the number of items.
		scrollPane.setBounds(2, 2, 206, HEIGHT-2);
		add(scrollPane);

	}

	/**
	 * タイトル生成
	 */
	private String createTitle(final State state) {
		String ret = "";
		ret += "評価値:" + state.hyouka;
		ret += " putLength:" + PuzzleImage.getShortDouble(state.putLength, 2);
        ret += " " + state.spMessage;
		return ret;
	}

	/**
	 * パネル初期化
	 * for Piece,枠,State
	 */
	private void initPanel(final State state) {
		PuzzleImage pi;
		JLabel image;
		// A state-based image uses the three-argument PuzzleImage with the state. Without a state
		// it renders only frames and pieces, with a different set of paint flags.
		if (state!= null) {
			pi = new PuzzleImage(frames, pieces, state);
			pi.paint(1000, true, false, false, false, true, false);
		} else {
			pi = new PuzzleImage(frames, pieces);
			pi.paint(1000, true, true, true, true, true, true);
		}
		image = new JLabel(new ImageIcon(pi.getImage()));
		mainPanel.add(image);
		// Only the state view gets a descriptive title. The piece and frame views keep the
		// default, or one the caller sets afterwards.
		if (state != null) {
			setTitle(createTitle(state));
		}
		mainPanel.setPreferredSize(new Dimension(1000, 1000));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				own.revalidate();
				own.repaint();
			}
		});
	}

	/**
	 * パネル初期化
	 * for allState
	 */
	private void initPanel() {
		// Only the first frame is used. All thumbnails are drawn against it, and each uses its
		// state's own movedPieces.
		final Piece frame = frames.get(0);
		for (int i = 0; i < states.size(); i++) {
			mainPanel.add(smallView(frame, states.get(i), i));
		}
		setTitle(states.size()+"");
		// Assumes four tiles per row, at 300 pixels per row for tiles of IMAGESIZE+60. Example: 9
		// states give (9/4 + 1) * 300 = 900 pixels.
		final int heightmax = (states.size()/4 + 1) * 300;
		mainPanel.setPreferredSize(new Dimension(1000, heightmax));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				own.revalidate();
				own.repaint();
			}
		});
	}

	/**
	 * パネル初期化 for Puzzle
	 */
	private void initListPanel() {
		for (final Puzzle p : puzzle) {
			mainPanel.add(smallView(p.nowFrame, p.movedPieces));
		}
		setTitle(puzzle.size()+"");
		// Same four-per-row estimate with 240-pixel rows, since these tiles are only IMAGESIZE+5
		// tall. Example: 8 puzzles give (2 + 1) * 240 = 720.
		final int heightmax = (puzzle.size()/4 + 1) * 240;
		mainPanel.setPreferredSize(new Dimension(1000, heightmax));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				own.revalidate();
				own.repaint();
			}
		});
	}

	/**
	 * 枠と置いてあるピースの画像を表示
	 */
	private Component smallView(final ArrayList<Piece> nowFrame, final ArrayList<Piece> movedPieces) {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(new LineBorder(Color.GRAY, 1));
		panel.setPreferredSize(new Dimension(IMAGESIZE, IMAGESIZE+5));

		// 枠とピースの位置を表すpuzzleImageを作成
		final PuzzleImage pi = new PuzzleImage(nowFrame, movedPieces);
		// All flags off for thumbnails, unlike the full-size views.
		pi.paint(IMAGESIZE, false, false, false, false, false, false);
		final JLabel image = new JLabel(new ImageIcon(pi.getImage()));

		panel.add(image);
		return panel;
	}

	/**
	 * state単体を表示
	 */
	private JPanel smallView(final Piece frame, final State state, final int index) {
		// パネルの初期化
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(new TitledBorder(new LineBorder(Color.GRAY), state.hyouka+"",TitledBorder.CENTER, TitledBorder.TOP));
		panel.setPreferredSize(new Dimension(IMAGESIZE, IMAGESIZE+60));

		final JLabel label1 = new JLabel("index:" + index);
		final JLabel label2 = new JLabel("putLength:" + PuzzleImage.getShortDouble(state.putLength, 2));
		final JLabel label3 = new JLabel(state.spMessage);
		panel.add(label1);
		panel.add(label2);
		// The message label is added only when spMessage is non-empty, so tiles without a message
		// stay shorter.
		if(!state.spMessage.equalsIgnoreCase("")) {
			panel.add(label3);
		}

		// 枠とピースの位置を表すpuzzleImageを作成
		final PuzzleImage pi = new PuzzleImage(frame, state.movedPieces, state);
		pi.paint(IMAGESIZE, false, false, false, false, false, false);
		final JLabel image = new JLabel(new ImageIcon(pi.getImage()));
		panel.add(image);

		// Pressing shows a hand cursor and releasing restores the default. The release then
		// decides what to open from where the pointer is.
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				own.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				own.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				final Point pos = own.getMousePosition();
				final Point imagePos = image.getMousePosition();
				Piece target = null;
				if (imagePos != null) {
					// The piece lookup uses coordinates relative to the image label, which match
					// the PuzzleImage's own pixel space.
					target = pi.getPieceFromPoint(imagePos.getX(), imagePos.getY());
				}
				// ウィンドウ外で離した場合はその位置に状態を単体表示
				if (pos == null)
				{
					// The pointer left the window (getMousePosition returned null). The new window
					// is placed 500 pixels up and left of the release point, so a 1000x1000 window
					// is centred on it.
					final StateUI newui = new StateUI(frame, state);
					final Point moveTo = e.getLocationOnScreen();
					moveTo.setLocation(moveTo.getX() - 500, moveTo.getY() - 500);
					newui.setLocation(moveTo);
				}
				// 画像のピース以外の部分をクリックして状態を単体表示
				else if (imagePos != null && target == null)
				{
					// Released over the image but not on a piece, so the whole state opens over
					// this window. If released inside the window but off the image, neither branch
					// runs and nothing opens.
					final StateUI newui = new StateUI(frame, state);
					newui.setLocation(own.getLocation());
				}
				// ピースをクリックしてそのピース単体を表示
				else if (target != null)
				{
					// Opens the clicked piece alone, as a non-frame piece, titled with its index.
					final StateUI newui = new StateUI(target, false);
					newui.setTitle("PieceIndex:" + target.index);
					newui.setLocation(own.getLocation());
				}
			}
		});
		return panel;
	}

}
