/*
 * Scores a candidate placement of a piece along a frame. Each score term has the form MAX / (1 +
 * BIAS * difference), with constants taken from SolverParameter. eva rejects collisions and
 * out-of-frame placements by setting nowState.aho. Otherwise it adds up angle, edge-length and
 * near-parallel-edge terms plus the running combo average. reEva rescores the last two or three
 * pieces in nowState.movedPieces. Both methods append to lists and totals inside nowState
 * (beforeAngleList, beforeLengthList, comboHyouka), so each call also shifts the averages that
 * later calls read. The static table BC must be assigned before either method runs.
 */
package galsavan.tampopo.edgeSolver.solver;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Segment;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.TargetState;

public class EvaluationState {

    //ピースの相性確認
    public static BeforeCalculation BC;

    //パラメータ読み込み
    public SolverParameter parameters;

    public EvaluationState(SolverParameter parameters) {
        this.parameters = parameters;
    }

    //事前計算による相性点
    private double calcBCPoint(Piece movedPiece, Piece targetPiece, int movedPieceVerIndex, int targetPieceVerIndex) {
        // A missing target, or a negative index on either piece, adds nothing to the combo instead
        // of indexing the table.
        if (targetPiece == null || targetPiece.index < 0 || movedPiece.index < 0) {
            return 0;
        }
        // The table is indexed by the target piece and its vertex first, then by the moved piece
        // and its vertex, and it is shared by every instance through the static field.
        return BC.sp[targetPiece.index][targetPieceVerIndex][movedPiece.index][movedPieceVerIndex];
    }

    //角の点
    private double calcAnglePoint(double diffAngle) {
        //角度が合ったほど点数が高い（1/xのグラフ）
        return parameters.ANGLE_POINT_MAX / (1 + parameters.ANGLE_POINT_BIAS * diffAngle);
    }

    //角度の平均を見て点数を決める
    private double calcAngleAvePoint(State nowState) {
        // Sums every angle difference recorded in nowState so far, including those from earlier
        // placements.
        double angleDiffAve = 0.0;
        for (int i = 0; i < nowState.beforeAngleList.size(); i++) {
            angleDiffAve += nowState.beforeAngleList.get(i);
            if (nowState.beforeAngleList.get(i) < 0) {
                System.out.println("ばぐ");
            }
        }

        // eva only reaches this after calcAboutAngle has appended at least one difference, so the
        // divisor there is at least 1.
        angleDiffAve /= nowState.beforeAngleList.size();

        // The same 1/x curve as a single angle, but applied to the running mean, so an earlier
        // poor fit keeps lowering every later score.
        return parameters.ANGLE_AVE_POINT_MAX / (1 + parameters.ANGLE_AVE_POINT_BIAS * angleDiffAve);
    }

    //角を比べる
    private double calcAboutAngle(State nowState, Piece movedPiece, int movedPieceVerIndex, double targetAngle, double lastFrameAngle, boolean isFill) {
        // The moved piece's angle at the chosen vertex is compared with the target piece's angle.
        double pieceAngle = movedPiece.getAngle(movedPieceVerIndex);
        double angleDiff = Math.abs(targetAngle - pieceAngle);
        if (angleDiff < 0) {
            System.out.println("バグ！！");
        }
        double angleDiff2 = 0;
        // This difference stays in nowState, so the list grows by one entry per call, or two when
        // isFill is true.
        nowState.beforeAngleList.add(angleDiff);
        if (isFill) {
            // When filling, the piece's next vertex must also match the frame's next vertex angle,
            // which eva passes in as lastFrameAngle.
            int pieceNextVerIndex = movedPiece.getNextIndex(movedPieceVerIndex);
            double lastPieceAngle = movedPiece.getAngle(pieceNextVerIndex);
            angleDiff2 = Math.abs(lastFrameAngle - lastPieceAngle);
            if (angleDiff2 < 0) {
                System.out.println("バグ！！");
            }

            nowState.beforeAngleList.add(angleDiff2);
        }

        double angleHyouka = 0.0;
        angleHyouka += calcAnglePoint(angleDiff);
        if (isFill) {
            angleHyouka += calcAnglePoint(angleDiff2);
            // Halving keeps a fill on the same scale as a single match. For example, with MAX 100,
            // BIAS 1 and differences 0 and 4, the result is (100 + 20) / 2 = 60.
            angleHyouka /= 2;
        }
        // The average is added after the appends, so the current differences are already part of
        // it.
        angleHyouka += calcAngleAvePoint(nowState);

        return angleHyouka;
    }

    //ピースの辺の長さを比べる
    private double calcLengthPoint(double lengthDiff) {
        // For example, with MAX 50, BIAS 0.5 and a difference of 2, the score is 50 / 2 = 25, and
        // a difference of 0 gives the full 50.
        return parameters.LENGTH_POINT_MAX / (1 + parameters.LENGTH_POINT_BIAS * lengthDiff);
    }

    //ピースの辺の長さの差の平均の点数
    private double calcLengthAvePoint(State nowState) {
        double lengthDiffAve = 0.0;

        for (int i = 0; i < nowState.beforeLengthList.size(); i++) {
            lengthDiffAve += nowState.beforeLengthList.get(i);
        }

        // calcAboutLength appends before calling this, so the divisor there is at least 1.
        lengthDiffAve /= nowState.beforeLengthList.size();

        return parameters.LENGTH_AVE_POINT_MAX / (1 + parameters.LENGTH_AVE_POINT_BIAS * lengthDiffAve);
    }

    //ピースの辺の長さのマイナス点（点をどれぐらい引くか）
    private double calcLengthMinusPoint(double lengthDiff) {
        double minusPoint = 0;
        // The penalty applies only strictly between LENGTH_SAFE and LENGTH_OUT. A difference at or
        // below SAFE, or at or above OUT, subtracts nothing here.
        if (parameters.LENGTH_SAFE < lengthDiff && lengthDiff < parameters.LENGTH_OUT) {
            minusPoint = parameters.LENGTH_MINUS_POINT_MAX / (1 + parameters.LENGTH_MINUS_POINT_BIAS * lengthDiff);
        }
        return minusPoint;
    }

    //ピースの辺の長さを比べる
    private double calcAboutLength(State nowState, Piece movedPiece, int movedPieceVerIndex, Piece targetPiece, int targetVerIndex) {
        // A negative target vertex means there is no edge to compare, so the result is 0 and
        // nothing is appended to beforeLengthList.
        if (targetVerIndex < 0) {
            return 0.0;
        }

        // The segment that getBackIndex gives for the moved vertex is compared with the target's
        // segment at targetVerIndex.
        int pieceSegIndex = movedPiece.getBackIndex(movedPieceVerIndex);
        double pieceSegLength = movedPiece.getSegLength(pieceSegIndex);

        double targetPieceSegLength = targetPiece.getSegLength(targetVerIndex);

        double lengthDiff = Math.abs(targetPieceSegLength - pieceSegLength);
        nowState.beforeLengthList.add(lengthDiff);

        double lengthHyouka = 0.0;
        lengthHyouka += calcLengthPoint(lengthDiff);
        lengthHyouka += calcLengthAvePoint(nowState);
        // Net score = single-edge score + running-average score − penalty, so it can be negative.
        lengthHyouka -= calcLengthMinusPoint(lengthDiff);

        return lengthHyouka;
    }

    //ほぼ平行な辺同士の距離と長さの差の点数
    private double calcDisPoint(Segment pieceSeg, Segment targetSeg) {

        double disPoint = 0;

        double pieceSegAngle = pieceSeg.getAngle();
        double targetSegAngle = targetSeg.getAngle();
        double segAngleDiff1 = Math.abs(pieceSegAngle - targetSegAngle);
        // This also catches opposite directions. For example, 10° and 190° give diff1 = 180 and
        // diff2 = 0, which counts as parallel.
        double segAngleDiff2 = Math.abs(180 - segAngleDiff1);

        // Pairs that are not near-parallel score 0.
        if (segAngleDiff1 < MyConstants.PARALLEL_GOSA || segAngleDiff2 < MyConstants.PARALLEL_GOSA) {

            // Sums the distances of one segment's two endpoints from the other segment. It is
            // computed both ways and the smaller sum is kept.
            double dis1 = (Geometry.getDistanceSP(pieceSeg, targetSeg.p1) + Geometry.getDistanceSP(pieceSeg, targetSeg.p2)) / 1.0;
            double dis2 = (Geometry.getDistanceSP(targetSeg, pieceSeg.p1) + Geometry.getDistanceSP(targetSeg, pieceSeg.p2)) / 1.0;

            double minDis = Math.min(dis1, dis2);

            // How closely the two lengths agree is scored separately from how close the segments
            // lie.
            double disDiff = Math.abs(pieceSeg.getLength() - targetSeg.getLength());

            disPoint += parameters.DIS_POINT_MAX / (1 + parameters.DIS_POINT_BIAS * minDis);
            disPoint += parameters.SAME_DIS_POINT_MAX / (1 + parameters.SAME_DIS_POINT_BIAS * disDiff);

        }

        return disPoint;
    }

    private double calcAboutDis(State nowState, Piece movedPiece, Piece targetPiece, Piece useFrame) {
        double disHyouka = 0;
        // Every segment of the moved piece is tested against every segment of the target and of
        // the frame.
        for (int i = 0; i < movedPiece.getVertexSize(); i++) {
            Segment movedPieceSeg = movedPiece.getSegment(i);

            //すでに置いたピースとの距離
            //今置いたピースだけだめにする場合
            if (targetPiece != null && movedPiece.index != targetPiece.index) {
                for (int j = 0; j < targetPiece.getVertexSize(); j++) {
                    Segment targetPieceSeg = targetPiece.getSegment(j);

                    disHyouka += calcDisPoint(movedPieceSeg, targetPieceSeg);
                }
            }

            //枠との距離
            for (int j = 0; j < useFrame.getVertexSize(); j++) {
                Segment frameSeg = useFrame.getSegment(j);
                disHyouka += calcDisPoint(movedPieceSeg, frameSeg);
            }
        }

        return disHyouka;
    }

    /**
     * Same as calcAboutDis but with two neighbouring pieces, either of which may be null, and
     * without the same-index check.
     */
    private double calcAboutDis2(State nowState, Piece movedPiece, Piece targetPiece1, Piece targetPiece2, Piece useFrame) {
        double disHyouka = 0;
        for (int i = 0; i < movedPiece.getVertexSize(); i++) {
            Segment movedPieceSeg = movedPiece.getSegment(i);

            //すでに置いたピースとの距離
            if (targetPiece1 != null) {
                for (int j = 0; j < targetPiece1.getVertexSize(); j++) {
                    Segment targetPieceSeg = targetPiece1.getSegment(j);

                    disHyouka += calcDisPoint(movedPieceSeg, targetPieceSeg);
                }
            }
            if (targetPiece2 != null) {
                for (int j = 0; j < targetPiece2.getVertexSize(); j++) {
                    Segment targetPieceSeg = targetPiece2.getSegment(j);

                    disHyouka += calcDisPoint(movedPieceSeg, targetPieceSeg);
                }
            }

            //枠との距離
            for (int j = 0; j < useFrame.getVertexSize(); j++) {
                Segment frameSeg = useFrame.getSegment(j);
                disHyouka += calcDisPoint(movedPieceSeg, frameSeg);
            }
        }

        return disHyouka;
    }

    //あほ判定をして無理だったらtrue
    private boolean checkAho(State nowState, Piece movedPiece, Piece useFrame, SolverParameter parameters) {
        //あほ判定
        if (Geometry.checkPieceCollision(movedPiece, nowState.movedPieces)) {
            return true;
        }
        // The frame test runs only when no collision with an already placed piece was found, and
        // either failure alone rejects.
        if (Geometry.checkPieceOutFrame(useFrame, movedPiece, parameters)) {
            return true;
        }

        return false;
    }

    //useFrameは枠情報
    public double eva(State nowState, TargetState targetState, Piece movedPiece, int movedPieceVerIndex, Piece useFrame, int useFrameVerIndex, boolean isFill, SolverParameter parameters) {

        //あほ判定
        if (checkAho(nowState, movedPiece, useFrame, parameters)) {
            // Returning here leaves the angle and length lists and comboHyouka untouched, so a
            // rejected placement adds no history.
            nowState.aho = true;
            return 0;
        }

        // The combo is added to the running total before any averaging, so it counts in the mean
        // below.
        nowState.comboHyouka += calcBCPoint(movedPiece, targetState.targetPiece, movedPieceVerIndex, targetState.targetVerIndex);

        double sumHyouka = 0;

        //角度差
        double lastFrameAngle = 0;
        //最後の枠のインデックスを計算
        if (isFill) {
            // The frame's next vertex angle is what the piece's next vertex must match when
            // filling.
            int frameNextVerIndex = useFrame.getNextIndex(useFrameVerIndex);
            lastFrameAngle = useFrame.getAngle(frameNextVerIndex);
        }

        sumHyouka += calcAboutAngle(nowState, movedPiece, movedPieceVerIndex, targetState.targetPieceAngle, lastFrameAngle, isFill);

        //辺の長さの差
        sumHyouka += calcAboutLength(nowState, movedPiece, movedPieceVerIndex, targetState.targetPiece, targetState.targetVerIndex);

        //重なりの計算
        sumHyouka += calcAboutDis(nowState, movedPiece, targetState.targetPiece, useFrame);

        // Mean combo per recorded angle difference. The list holds at least one entry here, added
        // by calcAboutAngle above.
        sumHyouka += (nowState.comboHyouka / nowState.beforeAngleList.size());

        // For example, beforeLeftAngle = 3 subtracts 12000, which outweighs a normal score.
        if (nowState.beforeLeftAngle > 2.5) {
            sumHyouka -= 4000 * nowState.beforeLeftAngle;
        }

        return sumHyouka;
    }

    //isCorner = trueの時は、lastPieceとmovedPieceの相性と重なりを計算
    //isCorner = falseの時は、前後2ピースとの相性と重なりを計算
    public double reEva(State nowState, boolean isCorner, boolean isLast, Piece useFrame, SolverParameter parameters) {

        // Needs at least two placed pieces, and three when isCorner is false. beforeVerIndexList
        // must run parallel to movedPieces.
        int lastPieceIndex = nowState.movedPieces.size() - 1;
        int movedPieceIndex = nowState.movedPieces.size() - 2;
        Piece lastPiece = nowState.movedPieces.get(lastPieceIndex);
        Piece movedPiece = nowState.movedPieces.get(movedPieceIndex);

        //あほ判定
        Piece checkPiece;
        // With isLast the newest piece is checked, otherwise the one placed before it.
        if (isLast) {
            checkPiece = lastPiece;
        } else {
            checkPiece = movedPiece;
        }

        if (checkAho(nowState, checkPiece, useFrame, parameters)) {
            nowState.aho = true;
            return 0;
        }

        double sumHyouka = 0;

        //角の差の点数
        sumHyouka += calcAngleAvePoint(nowState);

        int plusCombo = 0;
        if (isCorner) {
            //lastPieceとmovedPieceとの相性を計算
            int index1 = lastPiece.index;
            int index2 = nowState.beforeVerIndexList.get(lastPieceIndex);
            int index3 = movedPiece.index;
            int index4 = nowState.beforeVerIndexList.get(movedPieceIndex);

            //isLastの時は他のピースとの接合が変わるため
            if (isLast) {
                // Moves to the next vertex with wraparound. For example, with 4 vertices, 3
                // becomes 0.
                index4 = (index4 + 1) % movedPiece.getVertexSize();
            }

            // This uses the table sp2, not sp, with the newer piece's indices first.
            plusCombo += BC.sp2[index1][index2][index3][index4];
        } else {
            //lastPieceとmovedPieceとの相性
            //movedPieceとmovedPiece-2との相性
            //を両方コンボポイントに追加する
            int before2Index = nowState.movedPieces.size() - 3;
            Piece before2Piece = nowState.movedPieces.get(before2Index);

            int index1_1 = lastPiece.index;
            int index2_1 = nowState.beforeVerIndexList.get(lastPieceIndex);
            int index3_1 = movedPiece.index;
            int index4_1 = nowState.beforeVerIndexList.get(movedPieceIndex);
            int index1_2 = movedPiece.index;
            int index2_2 = nowState.beforeVerIndexList.get(movedPieceIndex);
            int index3_2 = before2Piece.index;
            int index4_2 = nowState.beforeVerIndexList.get(before2Index);

            plusCombo += BC.sp2[index1_1][index2_1][index3_1][index4_1];
            plusCombo += BC.sp2[index1_2][index2_2][index3_2][index4_2];
            // plusCombo is an int, so halving rounds toward zero. For example, 7 becomes 3.
            plusCombo /= 2;
        }

        // The combo stays in nowState and feeds every later average.
        nowState.comboHyouka += plusCombo;

        //コンボの点数
        sumHyouka += (nowState.comboHyouka / nowState.beforeAngleList.size());

        if (isCorner) {
            //重なり具合を考えて点数を入れないといけない
            sumHyouka += calcAboutDis(nowState, lastPiece, movedPiece, useFrame);
        } else {
            //lastPieceとの重なりも計算しないといけないので計算して加える
            int targetPiece2Index = nowState.movedPieces.size() - 3;
            Piece targetPiece2 = nowState.movedPieces.get(targetPiece2Index);
            // movedPiece sits between two neighbours, so it is scored against both of them and the
            // frame.
            sumHyouka += calcAboutDis2(nowState, movedPiece, lastPiece, targetPiece2, useFrame);
        }

        return sumHyouka;
    }

}
