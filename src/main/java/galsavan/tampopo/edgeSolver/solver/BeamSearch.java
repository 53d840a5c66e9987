/*
 * Runs a beam search that lays pieces one after another along a single frame edge, from vertex
 * useFrameVerIndex to the next vertex, with progress measured as a length along that edge. start
 * expands each state of the current depth with every unused piece and every vertex under 180
 * degrees, places it with Geometry.putAndMove, scores it in makeState and widens it with
 * PutLeftAngle. It keeps at most BEAM unseen states per depth in a priority queue. getNextList
 * turns that queue into the next depth and copies filled states into ansQueue, which start drains
 * as its result. The static BC must be set before a search, and hash persists across all depths of
 * one instance.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.LinerMethod;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.MyPriorityQueue;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.Segment;
import galsavan.tampopo.edgeSolver.solver.util.SkipState;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.TargetState;
import galsavan.tampopo.edgeSolver.solver.util.Timer;
import galsavan.tampopo.edgeSolver.solver.util.comparator.StateComparator;

public class BeamSearch {




	/**
	 * Shared precomputation, assigned by the caller before a search starts; being static, every
	 * instance reads the same object.
	 */
	public static BeforeCalculation BC;
	private EvaluationState evaState;

	private SolverParameter parameters;
	private Puzzle nowPuzzle;
	private int useFrameIndex;
	private int useFrameVerIndex;

	private MyPriorityQueue<State> ansQueue;
	/**
	 * Keys of every state already seen, mapped to its score. It is never cleared here, so a state
	 * is dropped at any later depth if its key was met before.
	 */
	private HashMap<ArrayList<Long>, Integer> hash;

	/**
	 * Cumulative timings summed across all instances and searches. Values come from Timer.getTime,
	 * which the code prints divided by 1E06 as milliseconds.
	 */
	public static long putLeftSumTime = 0, queuePushSumTime = 0,
			makeSkipSumTime = 0, makeStateSumTime = 0, hyoukaSumTime = 0,
			putAndMoveSumTime = 0, makeNextStateSumTime = 0,
			makeStateAnotherSumTime = 0, hashSumTime = 0, getKeySumTime = 0,
			sortSumTime = 0;

	public static long howClearHash = 0;
	public BeamSearch(Puzzle nowPuzzle, int useFrameIndex, int useFrameVerIndex, SolverParameter parameters) {
		this.nowPuzzle = nowPuzzle;
		this.useFrameIndex = useFrameIndex;
		this.useFrameVerIndex = useFrameVerIndex;
		ansQueue = new MyPriorityQueue<State>(new StateComparator());
		this.parameters = parameters;
		hash = new HashMap<>();

		evaState = new EvaluationState(parameters);

	}

	/**
	 * Builds the measuring line for the chosen edge, from its start vertex to the next vertex,
	 * adjusted by getKirishiroLinerMethod using KIRISHIRO and the segments before and after the
	 * edge. Positions along the edge are read back from it through getPointFromLength.
	 */
	private LinerMethod getLinerMethod(Piece useFrame) {

		Point start = new Point(useFrame.getVertex(useFrameVerIndex));
		Point end = new Point(useFrame.getNextVertex(useFrameVerIndex));
		int backIndex = useFrame.getBackIndex(useFrameVerIndex);
		int nextIndex = useFrame.getNextIndex(useFrameVerIndex);

		Segment before = useFrame.getSegment(backIndex);
		Segment after = useFrame.getSegment(nextIndex);

		LinerMethod liner = new LinerMethod(start, end, 1)
		.getKirishiroLinerMethod(useFrame, parameters.KIRISHIRO, before, after);

		return liner;
	}

	ArrayList<State> getNextList(MyPriorityQueue<State> queue) {

		Piece useFrame = nowPuzzle.getNowFrame(useFrameIndex);

		int ansQueueCount = 0;
		// The popAll output is reversed before the first BEAM entries are taken; start prints
		// entry 0 as best and the last entry as worst.
		ArrayList<State> allState = queue.popAll();
		Collections.reverse(allState);
		ArrayList<State> ret = new ArrayList<>();

		// ret only receives states from this capped loop, so the next depth never holds more than
		// BEAM states.
		int loopHow = Math.min(allState.size(), parameters.BEAM);
		for (int i = 0; i < loopHow; i++) {

			State nowState = allState.get(i);

			if (nowState.aho)
				continue;

			// 埋まり具合
			double lengthPercent = (nowState.putLength / useFrame
					.getSegLength(useFrameVerIndex));
			if (lengthPercent >= parameters.FILL_PERCENT) {
				// At most MAX_EACH_ANS answers are taken per depth. Filled states are still
				// returned, so the search keeps extending them.
				if (ansQueueCount < parameters.MAX_EACH_ANS) {

					Timer pushTimer = new Timer();
					ansQueue.push(nowState);
					queuePushSumTime += pushTimer.getTime();
					ansQueueCount++;
				}
			}

			ret.add(nowState);

		}

		return ret;
	}

	/**
	 * 次の置く場所を考えるだけ
	 */
	private double calcNextLength(double nowLength, Piece movedPiece,
			int usePieceVerIndex) {

		// The next start length is the current length plus this piece's edge plus the clearance
		// Geometry.calcKirishiro gives for the angle at the vertex ending that edge; e.g. 40 + 25
		// + 1.5 = 66.5.
		double movedPieceAngle = movedPiece.getAngle(movedPiece
				.getNextIndex(usePieceVerIndex));
		double plusKirishiro = Geometry.calcKirishiro(movedPieceAngle, parameters);

		double nextLength = nowLength
				+ movedPiece.getSegLength(usePieceVerIndex) + plusKirishiro;
		return nextLength;
	}

	private State makeState(State nowState, Piece useFrame, Piece movedPiece,
			int usePieceIndex, int usePieceVerIndex,

			int useFrameIndex, int useFrameVerIndex, TargetState targetState) {

		Timer anotherTimer = new Timer();

		// ここで移動を終えている

		Piece targetPiece = targetState.targetPiece;
		int targetVerIndex = targetState.targetVerIndex;
		double targetPieceAngle = targetState.targetPieceAngle;
		double nowPutLength = targetState.startLength;

		double nextLength = calcNextLength(nowPutLength, movedPiece,
				usePieceVerIndex);

		double maxLength = useFrame.getSegLength(useFrameVerIndex);
		// Allows an overshoot of up to four KIRISHIRO. With KIRISHIRO 1 and a 100 edge, 104 is
		// kept and 104.5 returns null, which start skips.
		if (nextLength - maxLength > parameters.KIRISHIRO * 4) {
			return null;
		}

		// The angle left open after this piece becomes the target for the next piece; a 70 degree
		// end vertex leaves 110.
		double nextTargetAngle = 180 - movedPiece.getAngle(movedPiece
				.getNextIndex(usePieceVerIndex));

		makeStateAnotherSumTime += anotherTimer.getTime();

		Timer getNextTimer = new Timer();
		// The child state takes the new length and target angle. The used piece is marked so that
		// start never offers it again in this branch.
		State nextState = nowState.getNextState(nextLength, nextTargetAngle, parameters);
		nextState.addMovedPiecesHash(movedPiece);
		nextState.usedPieceIndex[usePieceIndex] = true;

		makeNextStateSumTime += getNextTimer.getTime();

		Timer hyoukaTimer = new Timer();
		// 評価
		boolean isFill = false;
		// isFill uses MyConstants.FILL_PERCENT with a strict comparison, whereas getNextList uses
		// parameters.FILL_PERCENT with >=.
		if (nextLength / maxLength > MyConstants.FILL_PERCENT)
			isFill = true;

		// Difference between the angle available at the target and the angle of the placed vertex;
		// a target of 90 and a vertex of 60 give 30.
		nextState.beforeLeftAngle = targetPieceAngle
				- movedPiece.getAngle(usePieceVerIndex);

		// The score is truncated to int, and the beam in start compares these integer scores.
		nextState.hyouka = (int) evaState.eva(nextState,

				targetState,

				movedPiece, usePieceVerIndex, useFrame, useFrameVerIndex,
				isFill, parameters);


		hyoukaSumTime += hyoukaTimer.getTime();

		nextState.beforeVerIndexList.add(usePieceVerIndex);

		// Only a piece whose index is not -1 becomes the next target and updates the placed vertex
		// indices. firstPutPieceVerIndex is set once, while lastPutPieceVerIndex is overwritten
		// each time.
		if (movedPiece.index != -1) {
			nextState.beforePiece = movedPiece;
			nextState.beforePieceVerIndex = movedPiece
					.getNextIndex(usePieceVerIndex);
			if (nextState.firstPutPieceVerIndex == -1)
				nextState.firstPutPieceVerIndex = usePieceVerIndex;
			nextState.lastPutPieceVerIndex = usePieceVerIndex;
		}

		return nextState;

	}

	/**
	 * 次回のtargetPieceとtargetVerIndexとtargetAngleを全部更新したい
	 */
	private TargetState makeNextTarget(Point putPoint, Piece usePiece,
			int pieceVerIndex, State state, LinerMethod liner) {


		// Starts from the state's current length and target, then shifts the placement past any
		// skip region the piece would straddle. After each shift the scan restarts from the first
		// skip, because the new position may straddle another region. For example, putLength 10,
		// piece length 5 and a skip from 12 to 20 give 10 < 12 < 15, so the placement moves to 20
		// with the skip's end angle and piece. A span starting exactly at skip.start is not
		// shifted.
		Point realPutPoint = new Point(putPoint);
		double pieceLength = usePiece.getSegLength(pieceVerIndex);
		double startLength = state.putLength;
		double endLength = state.putLength + pieceLength;
		double targetPieceAngle = state.targetAngle;
		Piece targetPiece = state.beforePiece;
		int targetVerIndex = state.beforePieceVerIndex;

		// skip関係の処理をこっちに
		boolean flag = true;
		while (flag) {

			flag = false;
			for (int i = 0; i < state.skipList.size(); i++) {
				SkipState skipPoint = state.skipList.get(i);
				if (startLength < skipPoint.start && endLength > skipPoint.start) {
					realPutPoint = liner.getPointFromLength(skipPoint.end);

					startLength = skipPoint.end;
					endLength = skipPoint.end + pieceLength;
					targetPieceAngle = skipPoint.endAngle;
					targetPiece = skipPoint.thisPiece;
					targetVerIndex = skipPoint.thisVerIndex;

					flag = true;
					break;
				}
			}

		}

		TargetState ret = new TargetState();
		ret.realPutPoint = realPutPoint;
		ret.startLength = startLength;
		ret.targetPiece = targetPiece;
		ret.targetPieceAngle = targetPieceAngle;
		ret.targetVerIndex = targetVerIndex;
		return ret;

	}

	private ArrayList<State> getPutLeftAngleState(State nowState,
			Piece useFrame, LinerMethod liner) {

		ArrayList<State> ans = new ArrayList<>();
		PutLeftAngle putLeft = new PutLeftAngle(nowState, liner, parameters, useFrame,
				false, useFrameVerIndex);


		// Results of the non-final PutLeftAngle pass. nowState is appended to this same returned
		// list so that it also survives as a candidate.
		ArrayList<State> allState = putLeft.getPutState();

		allState.add(nowState);

		Segment realFrameSeg = useFrame.getSegment(useFrameVerIndex);

		for (State nowCheckState : allState) {

			double nowCheckFillPer = nowCheckState.putLength
					/ realFrameSeg.getLength();

			if (nowCheckState.aho)
				continue;
			ans.add(nowCheckState);

			// Only states already past FILL_PERCENT get the extra pass with the final flag set to
			// true, and its non-aho results are added as well.
			if (nowCheckFillPer > parameters.FILL_PERCENT) {

				PutLeftAngle putLastLeft = new PutLeftAngle(nowCheckState,
						liner, parameters, useFrame, true, useFrameVerIndex);

				ArrayList<State> ret = putLastLeft.getPutState();
				for (State lastState : ret) {

					if (lastState.aho)
						continue;
					ans.add(lastState);
				}
			}
		}

		return ans;
	}

	/**
	 * Returns true for a duplicate key and counts it in howClearHash. Otherwise it records the key
	 * with its current score and returns false. A key is recorded even if the state then fails to
	 * enter the beam.
	 */
	private boolean hashCheck(State nowState) {

		Timer getKeyTimer = new Timer();
		// ret true hashにある false hashにない

		ArrayList<Long> key = nowState.hashKey;

		getKeySumTime += getKeyTimer.getTime();

		if (hash.containsKey(key)) {
			howClearHash++;

			return true;

		} else {
			hash.put(key, nowState.hyouka);
			return false;
		}

	}

	public static int debugCount = 0;

	public ArrayList<State> start() {

		Piece useFrame = nowPuzzle.getNowFrame(useFrameIndex);

		// The initial target is the frame's own angle at the edge's start vertex. The first state
		// starts at the clearance for that angle rather than at zero.
		double firstTargetAngle = useFrame.getAngle(useFrameVerIndex);

		LinerMethod liner = getLinerMethod(useFrame);
		
		

		Point end = liner.p2;

		ArrayList<State> next = new ArrayList<State>();
		next.add(new State(nowPuzzle.usedPiece,
				Geometry.calcKirishiro(firstTargetAngle, parameters), firstTargetAngle, parameters));
		int nowDeep = -1;

		MyPriorityQueue<State> queueStock = new MyPriorityQueue<State>(new StateComparator());

		// The depth loop ends only when a depth yields no surviving state, meaning every expansion
		// was pruned, null, aho or a duplicate.
		while (!next.isEmpty()) {

			Timer timer = new Timer();
			int order = 0;

			nowDeep++;
			queueStock.clear();

			for (State state : next) {

				boolean[] checkUsedPiece = state.usedPieceIndex;

				// Each piece is moved along the line from the state's current point to the edge
				// end.
				Point putPoint = liner.getPointFromLength(state.putLength);

				// フレームとピースの移動用の線分(Point)
				Segment frameSeg = new Segment(putPoint, end);

				for (int pieceIndex = 0; pieceIndex < nowPuzzle.initialPieces
						.size(); pieceIndex++) {

					if (checkUsedPiece[pieceIndex])
						continue;

					Piece usePiece = nowPuzzle.getInitPiece(pieceIndex);

					for (int pieceVerIndex = 0; pieceVerIndex < usePiece
							.getVertexSize(); pieceVerIndex++) {

						// Vertices of 180 degrees or more are never placed against the edge.
						if (usePiece.getAngle(pieceVerIndex) >= 180)
							continue;

						order++;

						Timer makeSkipTimer = new Timer();
						TargetState targetState = makeNextTarget(putPoint,
								usePiece, pieceVerIndex, state, liner);
						makeSkipSumTime += makeSkipTimer.getTime();

						// Prunes vertices wider than the available angle by more than 2 degrees; a
						// target of 90 keeps a 92 vertex and rejects 92.5.
						if (targetState.targetPieceAngle + 2 < usePiece
								.getAngle(pieceVerIndex)) {
							debugCount++;
							continue;
						}


						
						
						Segment usePieceSeg = usePiece.getSegment(pieceVerIndex);
						
						Timer putAndMoveTimer = new Timer();
						Piece movedPiece = Geometry.putAndMove(usePiece,
								pieceVerIndex, usePieceSeg, targetState.realPutPoint, frameSeg);
						
						putAndMoveSumTime += putAndMoveTimer.getTime();
						
						
						Timer makeStateTimer = new Timer();
						State putState = makeState(state, useFrame, movedPiece,
								pieceIndex, pieceVerIndex, useFrameIndex,
								useFrameVerIndex, targetState);

						makeStateSumTime += makeStateTimer.getTime();

						if (putState == null || putState.aho)
							continue;
						

							Timer putLeftTimer = new Timer();
							ArrayList<State> allState = getPutLeftAngleState(
									putState, useFrame, liner);

							putLeftSumTime += putLeftTimer.getTime();

							Timer sortTimer = new Timer();
							// Candidates are ordered before the beam insert loop, which lets the
							// break below stop early.
							Collections.sort(allState, new StateComparator());
							Collections.reverse(allState);

							sortSumTime += sortTimer.getTime();

							for (State putNowState : allState) {

								if (putNowState.aho)
									continue;

								Timer hashTimer = new Timer();
								// Duplicates are skipped before the beam check, and hashSumTime is
								// accumulated only for states that are not duplicates.
								if (hashCheck(putNowState))
									continue;
								hashSumTime += hashTimer.getTime();

								// Every candidate is pushed until BEAM states are stocked. After
								// that, a candidate replaces the queue's top only if its hyouka is
								// higher, and the first failure skips the rest of this candidate
								// list.
								if (queueStock.size() < parameters.BEAM) {

									Timer pushTimer = new Timer();
									queueStock.push(putNowState);
									queuePushSumTime += pushTimer.getTime();

								} else {

									if (queueStock.top().hyouka < putNowState.hyouka) {
										queueStock.pop();

										Timer pushTimer = new Timer();
										queueStock.push(putNowState);
										queuePushSumTime += pushTimer.getTime();

									} else
										break;

								}

							}

						}

					}

			}

			next.clear();
			next = getNextList(queueStock);

			System.out.println("----------nowDeep:" + nowDeep + ", nextSize:"
					+ next.size() + "-----------");
			System.out.println("order:" + order);
			System.out.println("time:" + timer.getTime() / 1E06 + "ms");

			if (next.size() > 0) {
				
				System.out.println("best:" + next.get(0).hyouka);
				System.out.println("worst:" + next.get(next.size() - 1).hyouka);
			}

		}

		// ansQueue is drained top first and then reversed, so the returned order is the opposite
		// of the queue's pop order.
		ArrayList<State> answerList = new ArrayList<State>();

		// reverseでちゃんと順になっているはず!!
		while (ansQueue.size() != 0) {
			answerList.add(ansQueue.top());
			ansQueue.pop();
		}
		Collections.reverse(answerList);

		return answerList;

	}

}
