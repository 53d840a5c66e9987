/*
 * Solves only useLength consecutive sides of one frame, starting at startFrameVerIndex and
 * wrapping past the last vertex. Each side gets a beam search. With two or more sides, EdgesAnsMix
 * combines the results; with one side, that side's list is used as it is. The answers are ordered
 * by StateComparator and then reversed. Each answer becomes a Puzzle through MergeState or
 * State.getPuzzle, depending on MERGE_FLAG, and is turned into text with OutputStr. The text is
 * printed, the puzzles are displayed, and static timers totalled across runs are reported.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.OutputStr;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.Timer;
import galsavan.tampopo.edgeSolver.solver.util.comparator.StateComparator;
import galsavan.tampopo.edgeSolver.ui.StateUI;

public class SolverSomeEdge {
	private SolverParameter parameters;
	private Puzzle nowPuzzle;
	private int useFrameIndex;
	private int startFrameVerIndex;
	private int useLength;

	//debug
	public static long beamSearchSumTime = 0;
	public static long mixSumTime = 0;
	
	/**
	 * 指定した頂点から連続する辺だけを解く
	 * @param pz パズルの盤面
	 * @param useFrameIndex 対象とするframeのindex
	 * @param useFrameVerIndex 対象とするframeの頂点index
	 * @param useLength ビームサーチを何個分使用するか
	 * @param parameters
	 */
	public SolverSomeEdge(Puzzle pz, int useFrameIndex, int useFrameVerIndex, int useLength,
												SolverParameter parameters){
		this.nowPuzzle = pz;
		this.useFrameIndex = useFrameIndex;
		this.startFrameVerIndex = useFrameVerIndex;
		this.useLength = useLength;
		this.parameters = parameters;
	}
	
	//すべての回答の中から, ちゃんと最後まで置いてあるやつだけ出力する
	//debug
	private void viewState(ArrayList<State> allState, int useFrameIndex, int useFrameVerIndex){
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

	public void run(){
		Timer allTimer = new Timer();
		Piece useFrame = nowPuzzle.nowFrame.get(useFrameIndex);
		ArrayList<State>[] ansEdges = new ArrayList[useFrame.getVertexSize()+1];	//辺ごとのベストを調べる配列
		
		for (int i = 0; i < useLength; i++) {
			// The index wraps around the frame. For example, with 6 vertices, start 4 and
			// useLength 3, the sides searched are 4, 5 and 0.
			int useFrameVerIndex = (startFrameVerIndex + i) % useFrame.getVertexSize();
			Timer beamTimer = new Timer();
			
			BeamSearch beamSearch = new BeamSearch(nowPuzzle, useFrameIndex, useFrameVerIndex, parameters);
			//beamSearch内でいろいろと処理をする
			ansEdges[useFrameVerIndex] = beamSearch.start();
			beamSearchSumTime += beamTimer.getTime();
			
			System.out.println("---frameIndex:" + useFrameIndex
					+ ", frameVerIndex" + useFrameVerIndex + ", ");
			System.out.println("time:" + beamTimer.getTime() / 1e6 + "ms");
			System.out.println("how:" + ansEdges[useFrameVerIndex].size());
		}
		ArrayList<State> lastAns = null;
		// The combining step needs at least two searched sides.
		if(useLength >= 2){
			Timer mixTimer = new Timer();
			EdgesAnsMix ansMix = new EdgesAnsMix(ansEdges, useFrame, startFrameVerIndex, useLength, parameters);
			lastAns = ansMix.run();
			mixSumTime += mixTimer.getTime();
			System.out.println("mixTime:" + mixTimer.getTime() / 1e6 + "ms");
		} else {
			// With useLength 0, no search runs and this slot is null, which leads to "No answer!"
			// below.
			lastAns = ansEdges[startFrameVerIndex];
		}
		if(lastAns != null){
			//一番いい答えから順にState
			Collections.sort(lastAns, new StateComparator());
			// The comparator's ascending order is reversed, so the state it ranks highest comes
			// first.
			Collections.reverse(lastAns);
		}

    	Timer mergeTimer = new Timer();
		//それぞれのstateのIDを調べて, そのステートのIDと同じIDのframeを持ってくるようにする
		ArrayList<Puzzle> mergedPuzzles = new ArrayList<>();
		if(lastAns != null) {
			//lastAnsがnullじゃないなら
			for(int i = 0; i < lastAns.size(); i++){
				//今の残ったstateから, 本来のstateを持ってくる要求
				if(parameters.MERGE_FLAG){
					MergeState ms = new MergeState(lastAns.get(i), nowPuzzle.nowFrame,
							useFrameIndex, nowPuzzle, parameters);
					//マージ開始
					ms.start();
					Puzzle msPuzzle = ms.getMergedPuzzle();
					mergedPuzzles.add(msPuzzle);
				} else {
					State nowState = lastAns.get(i);
					mergedPuzzles.add(nowState.getPuzzle(nowPuzzle));
				}
			}
		} else {
			System.out.println("No answer!");
		}
		// The answer strings keep the best-first order of mergedPuzzles.
		List<String> answerList = new ArrayList<>();
		for(Puzzle nowAns: mergedPuzzles){
			OutputStr outStr = new OutputStr(nowAns);
			answerList.add(outStr.getData());
		}

		System.out.println("----------------Fin----------------");
		System.out.println("AllTime:" + allTimer.getTime() / 1e6 + "ms");
		System.out.println("\tmixSumTime:" + mixSumTime / 1e6 + "ms");
		// This time includes building the answer strings and the printing above, because
		// mergeTimer started before the merge loop.
		System.out.println("\tMergeTime:" + mergeTimer.getTime() / 1e6 + "ms");
		System.out.println("\tHowMergedAns:" + mergedPuzzles.size());
		System.out.println("\tMoveSumTime:" + Piece.moveSumTime / 1e6 + "ms");
		System.out.println("\tqueuePushSumTime:" + BeamSearch.queuePushSumTime / 1e6 + "ms");
		System.out.println("\tbeamSearchSumTime:" + beamSearchSumTime / 1e6 + "ms");
		System.out.println("\t\tsortSumTime:" + BeamSearch.sortSumTime / 1e6 + "ms");
		System.out.println("\t\thashSumTime:" + BeamSearch.hashSumTime / 1e6 + "ms");
		System.out.println("\t\t\thowDeleteState:" + BeamSearch.howClearHash);
		System.out.println("\t\t\tgetKeySumTime:" + BeamSearch.getKeySumTime / 1e6 + "ms");
		System.out.println("\t\tputAndMoveSumTime:" + BeamSearch.putAndMoveSumTime / 1e6 + "ms");
		System.out.println("\t\tmakeTargetSumTime:" + BeamSearch.makeSkipSumTime / 1e6 + "ms");
		System.out.println("\t\tmakeStateSumTime:" + BeamSearch.makeStateSumTime / 1e6 + "ms");
		System.out.println("\t\t\tmakeNextStateSumTime:" + BeamSearch.makeNextStateSumTime / 1e6 + "ms");
		System.out.println("\t\t\tPutLeftSumTime:" + BeamSearch.putLeftSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\treHyoulaSumTime:" + PutLeftAngle.reHyoukaSumTime / 1e6 + "ms");
		System.out.println("\t\t\tmakeStateAnotherTime:" + BeamSearch.makeStateAnotherSumTime / 1e6 + "ms");
		System.out.println("\t\t\tHyoukaSumTime:" + BeamSearch.hyoukaSumTime /1e6 + "ms");
		System.out.println("\t\t\t\tbcSumTime:" + State.bcSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\tpieceOutFrameSumTime:" + State.pieceOutFrameSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\tpieceCollisionSumTime:" + State.pieceCollisionSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\toneAngleSumTime:" + State.oneAngleSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\tallAngleSumTime:" + State.allAngleSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\tanotherSumTime:" + State.anotherSumTime / 1e6 + "ms");
		System.out.println("\t\t\t\tsumGetBeforeCalcTime:" + State.sumGetBeforeCalcTime / 1e6 + "ms");
		System.out.println("\t\t\t\thowDelete:" + State.debugCount);

		//答えを良い順に出力
		for(String nowAns: answerList){
			System.out.print(nowAns);
		}

		new StateUI(mergedPuzzles);
	}
	

}
