/*
 * Runs BeamEdgeMain end to end on the sample problem, once through main and once through ISolver
 * as a host would. Each test checks the answers the result windows show and what the run prints.
 * shownAnswers reads the last open window and closes every window, so each test reads it straight
 * after its own run.
 */
package galsavan.tampopo.edgeSolver.main;

import static galsavan.tampopo.edgeSolver.SolverTestSupport.SAMPLE;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.pieceIndexes;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.printedBy;
import static galsavan.tampopo.edgeSolver.SolverTestSupport.shownAnswers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import galsavan.api.ISolver;
import galsavan.api.Parameter;
import galsavan.tampopo.edgeSolver.solver.util.InputStr;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

class BeamEdgeMainTest {

	@Test
	void mainSolvesFrameEdge4OfTheSample() throws Exception {
		BeamEdgeMain.main(new String[0]);

		List<Puzzle> answers = shownAnswers();
		assertFalse(answers.isEmpty());
		assertEquals(List.of(4, 0), pieceIndexes(answers.get(0)));
	}

	@Test
	void printedAnswerParsesBackToThePlacedPieces() throws Exception {
		String printed = printedBy(() -> BeamEdgeMain.main(new String[0]));
		List<Puzzle> answers = shownAnswers();

		// The answer is the text after the line holding the last "howDelete:". The "0\n0\n" prefix
		// declares zero frames and zero pieces, so InputStr reads that text as its moved pieces.
		String answerText = printed.substring(printed.indexOf('\n', printed.lastIndexOf("howDelete:")) + 1);
		List<Piece> parsed = new InputStr("0\n0\n" + answerText).getPuzzle().movedPieces;
		List<Piece> placed = answers.get(0).movedPieces;
		assertEquals(placed.size(), parsed.size());
		for (int i = 0; i < placed.size(); i++) {
			assertEquals(placed.get(i).index, parsed.get(i).index);
			assertEquals(placed.get(i).getVertex(), parsed.get(i).getVertex(), "the vertices in the printed order");
		}
	}

	@Test
	void hostListsSetsAndRunsTheParametersThroughISolver() throws Exception {
		ISolver solver = new BeamEdgeMain();
		List<Parameter> parameters = solver.getParameters();
		assertEquals(33, parameters.size());
		SolverParameter defaults = new SolverParameter();
		for (Parameter parameter : parameters) {
			// Each listed default must equal the public SolverParameter field of the same name.
			assertEquals(SolverParameter.class.getField(parameter.name).get(defaults), parameter.value, parameter.name);
		}

		Map<String, Object> settings = Map.of("BEAM", 10, "USE_FRAME_VER_INDEX", 0, "USE_LENGTH", 5, "MERGE_FLAG", true);
		for (Parameter parameter : parameters) {
			// Parameters not named in settings keep their value; BEAM 10 is the cap that each
			// "nextSize:" figure is checked against below.
			parameter.value = settings.getOrDefault(parameter.name, parameter.value);
		}
		// The calls follow the host's order: setParameters, init, load, run.
		solver.setParameters(parameters);
		solver.init(1);
		solver.load(Files.readString(SAMPLE.toPath()));
		String printed = printedBy(solver::run);

		Matcher beam = Pattern.compile("nextSize:(\\d+)").matcher(printed);
		int beams = 0;
		while (beam.find()) {
			assertTrue(Integer.parseInt(beam.group(1)) <= 10, beam.group());
			beams++;
		}
		assertEquals(15, beams, "three depths on each of the five edges");
		List<Puzzle> answers = shownAnswers();
		assertEquals(1, answers.size());
		assertEquals(new TreeSet<>(List.of(0, 1, 2, 3, 4)), new TreeSet<>(pieceIndexes(answers.get(0))));
		assertTrue(answers.get(0).nowFrame.isEmpty(), "merged: no frame is left");
	}
}
