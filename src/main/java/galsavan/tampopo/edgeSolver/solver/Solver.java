/*
 * Solves each frame of the puzzle in turn. It runs a beam search for each side, skipping sides
 * that touch a corner of 180 degrees or more, and removes states whose pieces collide.
 * LongConnectedRegion then picks a start index and length, and EdgesAnsMix combines the per-side
 * results over that range. The collision filter runs again on the combined states, each state is
 * merged into a Puzzle with MergeState, and the puzzles are displayed. The time taken by each
 * stage is printed.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.Timer;
import galsavan.tampopo.edgeSolver.ui.StateUI;

/**
 * パズルを解くクラス
 *
 */
public class Solver {
	private SolverParameter parameters;
	private Puzzle nowPuzzle;

	//コンストラクタ
	public Solver(Puzzle pz, SolverParameter parameters){
		this.nowPuzzle = pz;
		this.parameters = parameters;
	}
	
	//すべての回答の中から, ちゃんと最後まで置いてあるやつだけ出力する
	private void viewState(ArrayList<State> allState, int useFrameIndex, int useFrameVerIndex) {
		// Keeps only states in which every index in MyConstants.USE_INDEX is marked used, and
		// opens a window only if at least one such state exists.
		ArrayList<State> view = new ArrayList<>();
		for (int i = 0; i < allState.size(); i++) {
			State nowState = allState.get(i);
			boolean flag = false;
			for (int j = 0; j < MyConstants.USE_INDEX.length; j++) {
				if(!nowState.usedPieceIndex[MyConstants.USE_INDEX[j]]){
					flag = true;
				}
			}
			if(!flag){
				view.add(nowState);
			}
		}
		Piece useFrame = nowPuzzle.getNowFrame(useFrameIndex);
		if(view.size() != 0){
			new StateUI(useFrame, view);
		}
	}
	
	//angleによって, 飛ばしていい切り抜かれた辺なのかどうかを調べる
	private boolean checkSegBothAngle(Piece frame, int useSegIndex){
		int nextIndex = frame.getNextIndex(useSegIndex);
		// Returns true, meaning skip this side, when either end vertex of the side has an angle of
		// 180 or more.
		if(frame.getAngle(useSegIndex) >= 180 || frame.getAngle(nextIndex) >= 180){
			return true;
		} else {
			return false;
		}
	}

	//ピース間で衝突が発生しているやつを探して消す
	private void deleteBadState(ArrayList<State> state){
		// Every ordered pair of pieces is tested, so each pair is checked in both directions. The
		// state is dropped at the first collision found.
		for (int i = 0; i < state.size(); i++) {
			State nowState = state.get(i);
			boolean flag = false;
			f_out:
			for (int j = 0; j < nowState.movedPieces.size(); j++) {
				Piece piece1 = nowState.movedPieces.get(j);
				for (int k = 0; k < nowState.movedPieces.size(); k++) {
					if(j == k){
						continue;
					}
					Piece piece2 = nowState.movedPieces.get(k);
					if(Geometry.checkPieceCollision(piece1, piece2)){
						flag = true;
						break f_out;
					}
				}
			}
			if(flag){
				state.remove(i);
				// Steps back after removal so that the element shifted into slot i is not skipped.
				i--;
			}
		}
	}


	/**
	 * 解くメソッド
	 */
	public void run(){
		for (int useFrameIndex = 0; useFrameIndex < nowPuzzle.getNowFrameSize(); useFrameIndex++) {
			Piece useFrame = nowPuzzle.getNowFrame(useFrameIndex);
			// One slot per frame vertex plus one extra. Slots of skipped sides stay null.
			ArrayList<State>[] ansEdges = new ArrayList[useFrame.getVertexSize()+1];	//辺ごとのベストを調べる配列
			//コーナーごとに置く場所を変えて, どこが辺のメイン部分になるかを調べて, answerList部分に保存しておく
			for (int useFrameVerIndex = 0; useFrameVerIndex < useFrame.getVertexSize(); useFrameVerIndex++) {
				Timer beamTimer = new Timer();
				if (!checkSegBothAngle(useFrame, useFrameVerIndex)) {
					BeamSearch beamSearch = new BeamSearch(nowPuzzle, useFrameIndex, useFrameVerIndex, parameters);
					ansEdges[useFrameVerIndex] = beamSearch.start();
					System.out.println("-----frameIndex:" + useFrameIndex + ", frameVerIndex:" + useFrameVerIndex+"-----");
					System.out.println("time:" + beamTimer.getTime() + "ms");
					System.out.println("how:" + ansEdges[useFrameVerIndex].size());
					// The count printed above is taken before colliding states are removed.
					deleteBadState(ansEdges[useFrameVerIndex]);
				}
			}

	    	Timer regionTimer = new Timer();
			LongConnectedRegion longConnectedRegion = new LongConnectedRegion(useFrame, ansEdges);
			// The start index and maxLength found here set the range that EdgesAnsMix combines.
			int ansIndex = longConnectedRegion.getAnsIndex();
			int maxLength = longConnectedRegion.getMaxLength();
			System.out.println("LongConnectedRegionTime:" + regionTimer.getTime() + "ms");
			Timer mixTimer = new Timer();
			ArrayList<State> mixedAns = null;//ほぼ答えs
			EdgesAnsMix ansMix = new EdgesAnsMix(ansEdges, useFrame, ansIndex, maxLength, parameters);
			mixedAns = ansMix.run();
			System.out.println("mixTime:" + mixTimer.getTime() + "ms");
	    	deleteBadState(mixedAns);

			//それぞれのstateのIDを調べて, そのステートのIDと同じIDのframeを持ってくるようにする
			Timer mergeTimer = new Timer();
			ArrayList<Puzzle> mergedPuzzles = new ArrayList<>();
			for (int i = 0; i < mixedAns.size(); i++) {
				//今の残ったstateから, 本来のstateを持ってくる要求
				MergeState ms = new MergeState(mixedAns.get(i), nowPuzzle.nowFrame,
												useFrameIndex, nowPuzzle, parameters);
				ms.start();
				Puzzle mergedPuzzle = ms.getMergedPuzzle();
				mergedPuzzles.add(mergedPuzzle);
			}
			System.out.println("mergeTime:" + mergeTimer.getTime() + "ms");
			System.out.println("HowMergedAns:" + mergedPuzzles.size());
			new StateUI(mergedPuzzles);
		}
	}
}
