package galsavan.tampopo.edgeSolver;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import galsavan.tampopo.edgeSolver.solver.BeamSearch;
import galsavan.tampopo.edgeSolver.solver.BeforeCalculation;
import galsavan.tampopo.edgeSolver.solver.EvaluationState;
import galsavan.tampopo.edgeSolver.solver.MergeState;
import galsavan.tampopo.edgeSolver.solver.PutLeftAngle;
import galsavan.tampopo.edgeSolver.solver.State;
import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.InputFile;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.ui.StateUI;

/** Shared by the tests: the sample problem, BeamEdgeMain.run's set-up, and the answers a result window shows. */
public final class SolverTestSupport {

	public static final File SAMPLE = new File("problem/usi_MMrefine.txt");

	private SolverTestSupport() {
	}

	public static Puzzle sample() {
		return new InputFile(SAMPLE).getPuzzle();
	}

	/** The pre-calculation as BeamEdgeMain.run sets it up. */
	public static void prepare(Puzzle puzzle, SolverParameter parameters) {
		BeforeCalculation bc = new BeforeCalculation(puzzle.initialPieces, puzzle.initialFrames, parameters);
		bc.calc();
		State.BC = bc;
		EvaluationState.BC = bc;
		MergeState.BC = bc;
		Geometry.BC = bc;
		BeamSearch.BC = bc;
		PutLeftAngle.BC = bc;
	}

	/** The answers shown by the last result window that is still open; every window is closed afterwards. */
	@SuppressWarnings("unchecked")
	public static List<Puzzle> shownAnswers() throws ReflectiveOperationException {
		Field field = StateUI.class.getDeclaredField("puzzle");
		field.setAccessible(true);
		List<Puzzle> shown = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof StateUI && frame.isDisplayable()) {
				shown = (List<Puzzle>) field.get(frame);
			}
			frame.dispose();
		}
		return shown;
	}

	/** What the run prints to standard output; it is still printed as well. */
	public static String printedBy(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		out.print(printed);
		return printed.toString();
	}

	public static List<Integer> pieceIndexes(Puzzle answer) {
		List<Integer> indexes = new ArrayList<>();
		for (Piece piece : answer.movedPieces) {
			indexes.add(piece.index);
		}
		return indexes;
	}
}
