/*
 * Applies the moved pieces of a State to one frame of a puzzle, producing updated frame polygons.
 * start must run before getMergedPuzzle: it begins with the frame at frameIndex, passes each moved
 * piece through every current frame it touches, and replaces that frame with the merge results.
 * Each frame is then cleaned of small paths, angles and edges. getMergedPuzzle stores the frames
 * in a puzzle copy and marks the moved pieces used; BC must be set before start.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

public class MergeState {
	public static BeforeCalculation BC;
	private SolverParameter params;

	private State nowState;
	private ArrayList<Piece> allFrames;
	private int frameIndex;
	private ArrayList<Piece> mergeFrames;
	private Puzzle mergePuzzle;

	public MergeState(State nowState, ArrayList<Piece> allFrames, int frameIndex, Puzzle nowPuzzle,
			SolverParameter params) {
		this.nowState = nowState;
		this.allFrames = allFrames;
		this.mergeFrames = new ArrayList<Piece>();
		this.frameIndex = frameIndex;
		// Built through the Puzzle constructor; getMergedPuzzle fills and returns this object.
		this.mergePuzzle = new Puzzle(nowPuzzle);
		this.params=params;
	}

	/**
	 * True as soon as one vertex gets a contain result at or above POINT_ON_PIECE_SEG; a piece
	 * with no vertices gives false.
	 */
	private boolean checkPointOfPieceInFrame(Piece piece, Piece frame) {
		for (Point nowPoint : piece.getVertex()) {
			if (Geometry.contain(frame, nowPoint) >= MyConstants.POINT_ON_PIECE_SEG) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Any vertex that containGosa1 reports as outside gives false, so a piece with no vertices
	 * gives true.
	 */
	private boolean checkAllPointInFrame(Piece frame, Piece piece){
		for (Point nowPoint : piece.getVertex()){
			if (Geometry.containGosa1(frame, nowPoint) == MyConstants.POINT_OUT_PIECE)
				return false;
		}
		
		return true;
		
	}
	
	private ArrayList<Piece> pieceMergeToFrame(Piece frame, Piece piece){
		boolean allInFrame = checkAllPointInFrame(frame, piece);
		ArrayList<Piece> merged;
		// Fully inside uses Geometry.merge; otherwise the band-based Merge.pieceMarge.
		if (allInFrame){
			merged = Geometry.merge(frame, piece);
		}else{
			merged = Merge.pieceMarge(frame, piece);
		}
		
		return merged;
	}

	/**
	 * Each path from deleteSmallPath is dropped if it degenerates or falls under BC.minPieceArea.
	 * Survivors go through small-angle and then small-edge removal, with clearPoint after each
	 * step; remove(i--) keeps the index on the next element.
	 */
	private ArrayList<Piece> deleteSmallEdgeAndAngle(Piece frame) {
		if(Geometry.polygonArea(frame)<BC.minPieceArea || frame.getVertexSize()<=2)return new ArrayList<Piece>();
		ArrayList<Piece> ret = new ArrayList<Piece>();
		frame.clearPoint();
		ret = Geometry.deleteSmallPath(frame, params);
		for(int i=0;i<ret.size();i++){
			Piece nowPiece=ret.get(i);
			if(nowPiece.getVertexSize()<=2){ret.remove(i--);continue;}
			nowPiece.clearPoint();
			if(nowPiece.getVertexSize()<=2||Geometry.polygonArea(nowPiece)<BC.minPieceArea){ret.remove(i--);continue;}
			nowPiece=Geometry.deleteSmallAngle(nowPiece, params);	
			nowPiece.clearPoint();
			nowPiece=Geometry.deleteSmallEdge(nowPiece, params);
			nowPiece.clearPoint();
			ret.set(i, nowPiece);
		}
		
		return ret;
	}

	private void startMerge() {
		this.mergeFrames.add(allFrames.get(frameIndex));
		ArrayList<Piece> movedPieces = nowState.movedPieces;

		for (int i = 0; i < movedPieces.size(); i++) {
			Piece piece = movedPieces.get(i);

			ArrayList<Piece> oneTime = new ArrayList<Piece>();

			for (int j = 0; j < mergeFrames.size(); j++) {
				Piece frame = mergeFrames.get(j);

				boolean inFrameFlag = checkPointOfPieceInFrame(piece, frame);

				if (inFrameFlag) {
					ArrayList<Piece> ret = this.pieceMergeToFrame(frame, piece);
					for (Piece nowPiece : ret) {
						oneTime.add(nowPiece);
					}
				} else {
					// Frames the piece does not touch carry over; the list is rebuilt after each
					// piece, so the next piece sees the new frames.
					oneTime.add(frame);
				}
			}
			mergeFrames.clear();
			for (Piece nowPiece : oneTime) {
				this.mergeFrames.add(nowPiece);
			}
		}
		
		ArrayList<Piece>oneTime=new ArrayList<Piece>();
		for(int i=0;i<mergeFrames.size();i++){
			Piece nowPiece=mergeFrames.get(i);
			ArrayList<Piece>ret=deleteSmallEdgeAndAngle(nowPiece);
			if(ret==null||ret.size()==0)continue;
			for(Piece retPiece : ret){
				oneTime.add(retPiece);
			}
		}
		mergeFrames.clear();
		for(Piece nowPiece : oneTime){
			mergeFrames.add(nowPiece);
		}
		
	}

	public Puzzle getMergedPuzzle() {

		// Assigns the list itself, so later changes to mergeFrames appear in the returned puzzle;
		// each call appends the moved pieces again.
		mergePuzzle.nowFrame = mergeFrames;

		for (int i = 0; i < nowState.movedPieces.size(); i++) {
			Piece nowPiece = nowState.movedPieces.get(i);
			mergePuzzle.movedPieces.add(nowPiece);
			mergePuzzle.usedPiece[nowPiece.index] = true;
		}

		return mergePuzzle;

	}

	public void start() {
		this.startMerge();
	}

}
