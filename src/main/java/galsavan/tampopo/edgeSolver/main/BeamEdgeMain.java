/*
 * Loads a puzzle from a file or a string, supplies default solver parameters and runs the edge
 * solver on it. getParameters must run before setParameters or run, because it creates the
 * SolverParameter object they use. Each call replaces that object with fresh defaults, so edits
 * made through setParameters survive only if no later getParameters call follows. run computes
 * shared data once, publishes it through static fields, then hands the puzzle to SolverSomeEdge.
 */
package galsavan.tampopo.edgeSolver.main;

import java.io.File;
import java.util.List;

import galsavan.api.ISolver;
import galsavan.api.Parameter;
import galsavan.tampopo.edgeSolver.solver.BeamSearch;
import galsavan.tampopo.edgeSolver.solver.BeforeCalculation;
import galsavan.tampopo.edgeSolver.solver.EvaluationState;
import galsavan.tampopo.edgeSolver.solver.MergeState;
import galsavan.tampopo.edgeSolver.solver.PutLeftAngle;
import galsavan.tampopo.edgeSolver.solver.SolverSomeEdge;
import galsavan.tampopo.edgeSolver.solver.State;
import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.InputFile;
import galsavan.tampopo.edgeSolver.solver.util.InputStr;
import galsavan.tampopo.edgeSolver.solver.util.MakeParamerter;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.Timer;

public class BeamEdgeMain implements ISolver {

	
	/**
	 * Default input used only by main, resolved relative to the working directory.
	 */
	private static final File problemFile = new File("problem/usi_MMrefine.txt");
	private int solverID;
	private SolverParameter parameters;
	private Puzzle startPuzzle;
	private MakeParamerter makePara;
	
	/**
	 * The second getParameters call builds a new parameter object with defaults, and that object
	 * is the one run uses.
	 */
	public static void main(String[] args) {
		
		BeamEdgeMain m = new BeamEdgeMain(problemFile);
		
		//確認
		m.getParameters();
		m.init(0);
		m.makePara.setDefaultPara();
		m.getParameters();
		
		
		m.run();
		
		
		
	}

	/**
	 * Leaves startPuzzle null, so load must be called before run.
	 */
	public BeamEdgeMain(){
		
	}
	
	public BeamEdgeMain(File input) {
		
		InputFile inputFile = new InputFile(input);
		startPuzzle = inputFile.getPuzzle();
		
		
	}
	
	private void printPuzzleData(Puzzle nowPuzzle){
		
		System.out.println("HowFrame:"+nowPuzzle.initialFrames.size());
		System.out.println("HowPiece:"+nowPuzzle.initialPieces.size());
		
		
	}
	
	public void run(){
		
		printPuzzleData(startPuzzle);
		
		// Frame 0 is printed whatever USE_FRAME_INDEX says, so at least one frame is required.
		Piece viewPiece = startPuzzle.initialFrames.get(0);
		
		System.out.println("---FrameInf---");
		for (Point nowPoint : viewPiece.getVertex()) {
			System.out.println(nowPoint.x+" "+nowPoint.y);
		}
		System.out.println("---FrameInfEND---");
		
		//前計算
		Timer bcTimer = new Timer();
		// BeforeCalculation is computed once and assigned to the static BC field of every class
		// that reads it. These assignments must come before the solver is created, and they are
		// shared by all instances of those classes.
		BeforeCalculation BC = new BeforeCalculation(startPuzzle.initialPieces, startPuzzle.initialFrames, parameters);
		BC.calc();
		State.BC = BC;
		EvaluationState.BC = BC;
		MergeState.BC = BC;
		Geometry.BC = BC;
		BeamSearch.BC = BC;
		PutLeftAngle.BC = BC;
		System.out.println("TimeBC:" + bcTimer.getTime()/1E06 + "ms");
		
		// The frame, its vertex and the length setting all come from the parameters, so
		// setParameters is where a caller chooses the edge.
		int useFrameIndex = parameters.USE_FRAME_INDEX;
		int useFrameVerIndex = parameters.USE_FRAME_VER_INDEX;
		int useLength = parameters.USE_LENGTH; 
		
		SolverSomeEdge sol = new SolverSomeEdge(startPuzzle, useFrameIndex, useFrameVerIndex, useLength, parameters);
		sol.run();
		
		
		
	}
	
	

	@Override
	public void init(int nowID) {
		solverID = nowID;
	}

	@Override
	public List<Parameter> getParameters() {
		
		parameters = new SolverParameter();
		makePara = new MakeParamerter(parameters);
		makePara.setDefaultPara();
		return makePara.getParameters();
	}
	

	/**
	 * Acts on the object made by the last getParameters call; called first, makePara is still null
	 * and this throws NullPointerException.
	 */
	@Override
	public void setParameters(List<Parameter> nowParameter) {
		
		makePara.setParameters(nowParameter);
		
	}

	@Override
	public void load(String nowInput) {
		
		InputStr inputStr = new InputStr(nowInput);
		startPuzzle = inputStr.getPuzzle();
		
		
	}

}
