/*
 * Builds every successor state that fills the open angle at the current corner with one more
 * unused piece vertex. The constructor runs one of two routines straight away, chosen by isLast,
 * so the results can be read from getPutState as soon as construction returns. Both routines walk
 * BC.sortedPieceList, skip pieces already used, and accept a vertex when the angle left open falls
 * inside a small window. They then place a copy with Geometry.putAndMove, re-score the new state
 * with EvaluationState.reEva, and keep it unless it is flagged aho.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.LinerMethod;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.PieceAngleSort;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Segment;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.Timer;
import galsavan.tampopo.edgeSolver.ui.StateUI;

/**
 * 与えられた待ち受け長方形の情報と現在のステートから、
 * 開いている角の分だけパズルを置く。
 * 角候補をソートして、角度が合うかどうかの判定をして置く。
 *
 */
public class PutLeftAngle {
	
	/**
	 * Static data shared by every instance: minAngle decides whether any candidate could fit, and
	 * sortedPieceList supplies the candidate vertices with their angles. It must be assigned
	 * before any instance is constructed.
	 */
	public static BeforeCalculation BC;
	
	private EvaluationState evaState;
	private SolverParameter parameters;
	private State nowState;
	private LinerMethod liner;
	private Piece useFrame;
	private int useFrameVerIndex;
	/**
	 * 出力
	 * 角にパズルとして「ありえない」状態を除いたパズルの状態。
	 * これが角での遷移先の状態全て。
	 */
	private ArrayList<State> afterAllState;

	//debug
	public static long reHyoukaSumTime = 0;
	
	
	/**
	 * コンストラクタ
	 * @param nowState 現在のステート
	 * @param liner 待ち受けの辺上の位置を求めるためのもの
	 * @param parameters ソルバーのパラメータ
	 * @param useFrame 現在の待ち受けピース
	 * @param isLast 最後の角かどうか
	 * @param useFrameVerIndex 待ち受けにおける置く角の頂点ID
	 */
	public PutLeftAngle(State nowState, LinerMethod liner,
					SolverParameter parameters, Piece useFrame, boolean isLast, int useFrameVerIndex) {
		this.nowState = nowState;
		this.liner = liner;
		this.parameters = parameters;
		this.useFrame = useFrame;
		afterAllState = new ArrayList<>();
		this.useFrameVerIndex = useFrameVerIndex;
		// Created before the routine runs, because both routines call reEva on it.
		evaState = new EvaluationState(parameters);
		// All fields are assigned above this point, because the chosen routine reads them during
		// construction.
		if(isLast){
			makePutLastLeftState();
		} else {
			makePutLeftState();
		}
	}
	
	/**
	 * 全ての置き方をListにまとめたものを取得するメソッド
	 * @return
	 */
	public ArrayList<State> getPutState(){
		return afterAllState;
	}
	
	/**
	 * 与えられたステートの開き角の平均を調べる
	 * @param state
	 * @return
	 */
	private double getAngleAve(State state){
		double ret = 0;
		for (int i = 0; i < state.beforeAngleList.size(); i++) {
			ret += state.beforeAngleList.get(i);
		}
		// An empty beforeAngleList makes this 0/0, which gives NaN.
		ret /= state.beforeAngleList.size();
		return ret;
	}

	//debug
	public static int debugCount = 0;
	/**
	 * 置くピースが1ピースしか無い場合
	 */
	private void makePutLeftState(){
		// Inserts the new piece in front of the last placed piece rather than after it. The new
		// piece takes the old vertex position realPutPoint on putSeg, and the previous piece is
		// shifted forward along the frame side to the point at fromLength.
		Piece nowPiece = nowState.beforePiece;
		int nowPieceVerIndex = nowPiece.getBackIndex(nowState.beforePieceVerIndex);
		int nowPieceBackVerIndex = nowPiece.getBackIndex(nowPieceVerIndex);
		double angle = nowPiece.getAngle(nowState.beforePieceVerIndex);
		Segment putSeg = new Segment(nowPiece.getVertex(nowPieceVerIndex), nowPiece.getVertex(nowPieceBackVerIndex));
		Point realPutPoint = nowPiece.getVertex(nowPieceVerIndex);
		double leftAngle = nowState.beforeLeftAngle;
		
		// If the open angle is smaller than the smallest candidate angle (within EPS), nothing can
		// fit and no state is produced.
		if(leftAngle > BC.minAngle - MyConstants.EPS){
			for (int i = 0; i < BC.sortedPieceList.size(); i++) {
				PieceAngleSort nowSortPiece = BC.sortedPieceList.get(i);
				Piece sortPiece = nowSortPiece.thisPiece.getCopy();
				if(nowState.usedPieceIndex[sortPiece.index]){
					continue;//使ってたら飛ばして次のやつ見る
				}
				// The angle still open after this vertex. For example, with leftAngle 90, a vertex
				// of 85 leaves 5, which is kept if LEFT_ANGLE is above 5. A vertex of 95 leaves
				// -5, which is below -EPS and stops the loop.
				double afterAngle = leftAngle - nowSortPiece.thisVerAngle;
				double plusAngle = 180 - nowPiece.getAngle(nowPieceVerIndex);
				// Length along the frame side where the shifted previous piece's vertex will sit.
				// The previous piece's side length and its corner offset are taken back from
				// putLength, then the offset for the straight-line complement (180 minus its next
				// angle) is added.
				double fromLength = nowState.putLength - nowPiece.getSegLength(nowPieceVerIndex) - Geometry.calcKirishiro(angle, parameters) + Geometry.calcKirishiro(plusAngle, parameters);
				Point nowPieceMovePoint = liner.getPointFromLength(fromLength);
				double moveX = nowPieceMovePoint.x - realPutPoint.x;
				double moveY = nowPieceMovePoint.y - realPutPoint.y;
				int sortVerIndex = nowSortPiece.vertexIndex;
				// A small negative remainder, an overlap of up to one degree, is still accepted
				// here; the last-corner routine allows up to two degrees.
				if(-1.0 < afterAngle && afterAngle < parameters.LEFT_ANGLE){
					State nextState = new State(nowState, parameters);
					Segment movePieceSeg = sortPiece.getSegment(sortVerIndex);
					Piece movedPiece = Geometry.putAndMove(sortPiece, sortVerIndex, movePieceSeg, realPutPoint, putSeg);
					Piece beforePiece = nextState.beforePiece.getCopy();
					int lastListIndex = nextState.beforeVerIndexList.size() - 1;
					int beforePieceVerIndex = nextState.beforeVerIndexList.get(lastListIndex);
					// The previous piece's vertex id is moved behind the new one, so the list
					// keeps the same order as movedPieces below.
					nextState.beforeVerIndexList.remove(lastListIndex);//前のピースの頂点IDをやる予定のやつに保存
					nextState.beforeVerIndexList.add(sortVerIndex);
					nextState.beforeVerIndexList.add(beforePieceVerIndex);
					// The last moved piece is dropped and added back after the new piece, in its
					// shifted position.
					nextState.movedPieces.remove(nextState.movedPieces.size() - 1);//前のやつと入れ替え
					nextState.addMovedPiecesHash(movedPiece);
					beforePiece.movePiece(moveX, moveY);
					nextState.movedPieces.add(beforePiece);
					nextState.usedPieceIndex[movedPiece.index] = true;//使用済みにする
					int changeIndex = nextState.beforeAngleList.size() - 1;
					Segment frameSeg = useFrame.getSegment(useFrameVerIndex);
					// Share of the frame side already filled. For example, putLength 90 on a side
					// of length 100 gives 0.9. Above FILL_PERCENT, and when an earlier entry
					// exists, the second-to-last angle entry is updated instead of the last.
					double fillPer = nextState.putLength / frameSeg.getLength();
					if(fillPer > parameters.FILL_PERCENT && changeIndex > 0){
						changeIndex--;
					}
					// Reached only when beforeAngleList is empty. Two windows then show the states
					// before and after this step.
					if(changeIndex < 0){
						new StateUI(useFrame, nowState).setTitle("beforePush");
						new StateUI(useFrame, nextState).setTitle("afterPush");
					}
					nextState.beforeAngleList.set(changeIndex, Math.abs(afterAngle));//前の角度を残りの開き角に変更
					nextState.putLength += parameters.KIRISHIRO;//ピース置いた分ここで長さ伸ばす
					boolean isCorner = false;
					// The placement counts as a corner when the current state holds exactly one
					// moved piece.
					if(nowState.movedPieces.size() == 1){
						isCorner = true;
					}
					//これより前の地点(シミュレーションで過去ステップから持ってきた情報からの)評価と、
					//今回足すより前のステップから発生するこの時点でのピースの位置のせいで発生してしまう評価、
					//今回足した影響の評価は,別に考えるべきである。
					Timer reTimer = new Timer();
					// The score is truncated to int. aho is read right after scoring, and states
					// flagged by it are discarded.
					nextState.hyouka = (int) evaState.reEva(nextState, isCorner, false, useFrame, parameters);
					reHyoukaSumTime += reTimer.getTime();
					if (!nextState.aho) {
						afterAllState.add(nextState);
					}
				} else if (afterAngle < -MyConstants.EPS){
					// The early exit relies on later entries having angles at least this large, so
					// none of them could fit either.
					break;
				}
			}
		}
	}
	
	/**
	 * 置くピースが複数あった場合だけの特例処理
	 */
	private void makePutLastLeftState(){
		// Handles the last corner of the frame side. The open angle is the frame angle at the next
		// frame vertex minus the previous piece's angle there. The new piece is appended at the
		// point putLength along the side, against the previous piece's segment.
		Piece nowPiece = nowState.beforePiece;
		int nowPieceVerIndex = nowState.beforePieceVerIndex;
		double nowPieceAngle = nowPiece.getAngle(nowPieceVerIndex);
		int lastFrameVerIndex = useFrame.getNextIndex(useFrameVerIndex);
		double frameAngle = useFrame.getAngle(lastFrameVerIndex);
		Segment putSeg = nowPiece.getSegment(nowPieceVerIndex);
		double fromLength = nowState.putLength;
		Point realPutPoint = liner.getPointFromLength(fromLength);

		// For example, a frame angle of 90 minus a piece angle of 60 leaves 30 to fill.
		double leftLastAngle = frameAngle - nowPieceAngle;
		if(leftLastAngle > BC.minAngle - MyConstants.EPS){
			for (int i = 0; i < BC.sortedPieceList.size(); i++) {
				PieceAngleSort nowSortPiece = BC.sortedPieceList.get(i);
				Piece sortPiece = nowSortPiece.thisPiece.getCopy();
				if(nowState.usedPieceIndex[sortPiece.index]){
					continue;//使ってたら飛ばして次のやつ見る
				}
				double afterAngle = leftLastAngle - nowSortPiece.thisVerAngle;
				int sortPieceVerIndex = nowSortPiece.vertexIndex;
				int sortPieceVerBackIndex = sortPiece.getBackIndex(sortPieceVerIndex);
				Segment movePieceSeg = new Segment(sortPiece.getVertex(sortPieceVerIndex), 
												   sortPiece.getVertex(sortPieceVerBackIndex));
				if(-2.0 < afterAngle && afterAngle < parameters.LEFT_ANGLE){
					State nextState = new State(nowState, parameters);
					Piece movedPiece = Geometry.putAndMove(sortPiece, sortPieceVerIndex, movePieceSeg, realPutPoint, putSeg);
					nextState.addMovedPiecesHash(movedPiece);
					int lastAngleListIndex = nextState.beforeAngleList.size() - 1;
					nextState.beforeAngleList.set(lastAngleListIndex, Math.abs(afterAngle));//前の角度を残りの開き角に変更
					nextState.beforeVerIndexList.add(sortPieceVerIndex);
					nextState.lastPutPieceVerIndex = sortPieceVerIndex;
					nextState.usedPieceIndex[movedPiece.index] = true;//使用済みにする
					// Both flags are true here: the placement is treated as a corner and as the
					// last one.
					nextState.hyouka = (int) evaState.reEva(nextState, true, true, useFrame, parameters);
					if (!nextState.aho) {
						afterAllState.add(nextState);
					}
				} else if (afterAngle < -MyConstants.EPS){
					break;
				}
			}
		}
		
	}
}
