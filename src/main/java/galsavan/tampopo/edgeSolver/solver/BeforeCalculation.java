/*
 * Precomputes figures and pairwise scores for the pieces before the search runs. calc runs five
 * steps in a fixed order: gravity rings for pieces and frames, then area and angle statistics,
 * then a list of every piece vertex sorted by PieceAngleSortComparator, then two score tables. sp
 * is filled by test-placing one piece's vertex against another's and checking for collision. sp2
 * is filled from edge-length differences alone. The results are left in public fields for later
 * stages to read.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;
import java.util.Collections;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.PieceAngleSort;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Segment;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;
import galsavan.tampopo.edgeSolver.solver.util.comparator.PieceAngleSortComparator;

public class BeforeCalculation {
    private SolverParameter parameters;

    //全ピースの情報を保持するリスト
    private ArrayList<Piece> allPieces;
    //全フレームの情報を保持するリスト
    private ArrayList<Piece> allFrames;
    /**
     * sp[a][b][c][d] scores placing vertex d of piece c against vertex b of piece a, where a and c
     * are positions in allPieces. Same-piece pairs and colliding placements keep the default 0.
     */
    public int[][][][] sp;
    /**
     * sp2 uses the Piece.index field, not the list position, as its first and third subscripts. It
     * holds only the edge-length score.
     */
    public int[][][][] sp2;

    //ピースの面積の最小値
    public double minPieceArea = 9.9999999E07;
    //ピースの面積の最大値
    public double maxPieceArea = 0;
    //ピースの面積の合計
    public double sumPieceArea = 0;
    //フレームの面積の合計
    public double sumFrameArea = 0;

    //ピースの頂点の角度の最小値
    public double minAngle = 9.9999999E07;

    /**
     * Holds one entry per (piece, vertex) pair, so its size is the total vertex count over all
     * pieces.
     */
    public ArrayList<PieceAngleSort> sortedPieceList;

    //コンストラクタ
    public BeforeCalculation(ArrayList<Piece> pieces,ArrayList<Piece> frames, SolverParameter parameters){
        allPieces 		= pieces;
        allFrames 		= frames;

        sortedPieceList = new ArrayList<PieceAngleSort>();

        // Fixed bounds: piece positions and Piece.index values must be below 51, and vertex
        // indices below 33. Java zero-fills the arrays, so every unscored combination reads 0.
        sp = new int[51][33][51][33];
        sp2 = new int[51][33][51][33];

        this.parameters = parameters;
    }

    //全ピースの全頂点を角度でソートする
    private void calcSortedPieceList(){
        // The list is never cleared, so calling this a second time would append every vertex
        // again.
        for(Piece nowPiece: allPieces){
            for(int i=0;i<nowPiece.getVertexSize();i++){
                sortedPieceList.add(new PieceAngleSort(nowPiece,i));
            }
        }
        Collections.sort(sortedPieceList,new PieceAngleSortComparator());
    }

    //全てのピースの重心を求める
    private void calcAllGravityRing(){
        // calc runs this before any other step, for frames as well as pieces.
        for(Piece nowPiece: allPieces){
            nowPiece.calcGravityRing();
        }
        for(Piece nowFrame: allFrames){
            nowFrame.calcGravityRing();
        }
    }

    /**
     * Accumulates into the fields rather than resetting them, so a second call would double the
     * sums. For example, piece areas 10 and 30 give min 10, max 30 and sum 40.
     */
    private void calcAllPieceInf(){
        for(Piece nowPiece: allPieces){
            //面積の計算とそのついで
            double nowPieceArea = Geometry.polygonArea(nowPiece);
            minPieceArea = Math.min(minPieceArea,nowPieceArea);
            maxPieceArea = Math.max(maxPieceArea,nowPieceArea);
            sumPieceArea += nowPieceArea;

            //頂点の角度の最小値の計算
            for(int i=0;i < nowPiece.getVertexSize();i++){
                double nowAngle = nowPiece.getAngle(i);
                minAngle = Math.min(minAngle,nowAngle);
            }
        }
        for(Piece nowFrame: allFrames){
            double nowFrameArea = Geometry.polygonArea(nowFrame);
            sumFrameArea += nowFrameArea;
        }
        System.out.println("minPieceArea:" + minPieceArea);
        System.out.println("maxPieceArea:" + maxPieceArea);
        System.out.println("sumPieceArea:" + sumPieceArea);
        System.out.println("sumFrameArea:" + sumFrameArea);
        System.out.println("minAngle:" + minAngle);
    }

    /**
     * Counts every vertex pair, one from each piece, closer than MIN_DISTANCE, and weights each
     * pair by 50. For example, three coincident corners give 150.
     */
    private int evaluationVertex(Piece p,Piece q){
        int count = 0;
        for(int i=0;i<p.getVertexSize();i++) {
            Point firstPoint = p.getVertex(i);
            for(int j=0;j<q.getVertexSize();j++){
                Point secondPoint = q.getVertex(j);
                double dis = Geometry.getDistancePP(firstPoint,secondPoint);
                if(dis < MyConstants.MIN_DISTANCE){
                    count += 1;
                }
            }
        }
        return count * 50;
    }

    /**
     * Score = BC_POINT − (BC_ANGLE_MINUS·|180 − (a1 + a2)| + BC_LENGTH_MINUS·|len1 − len2|),
     * floored at 0. For example, with BC_POINT 100, angle weight 2 and length weight 1, angles 95
     * and 80 and lengths 12 and 9 give 100 − (10 + 3) = 87.
     */
    private int evaluationTwo180(Piece moveP, Piece putP,int useMoveI,int usePutI,double putSegLen,double moveSegLen){
        double moveAngle = moveP.getAngle(useMoveI);
        double putAngle = putP.getAngle(usePutI);

        int ret = 0;

        double angleGosa = Math.abs(180 - (moveAngle + putAngle));
        double lengthGosa = Math.abs(putSegLen - moveSegLen);

        // The compound += casts the double result to int, dropping the fraction.
        ret += (parameters.BC_POINT - (parameters.BC_ANGLE_MINUS * angleGosa + parameters.BC_LENGTH_MINUS * lengthGosa));

        return Math.max(ret,0);
    }

    public static int count = 0;

    //ピースを2つ選択する。sp[i][j][k][l]  i番目のピースのj番目の頂点とk番目のピースのl番目の頂点の対応
    private void choiseTwoPiece(){
        // Visits every ordered pair of distinct pieces, so sp[a][..][c][..] and sp[c][..][a][..]
        // are computed separately.
        for(int usePutI = 0; usePutI < allPieces.size(); usePutI++){
            Piece putP = allPieces.get(usePutI);
            for(int useMoveI = 0; useMoveI < allPieces.size(); useMoveI++){
                if(usePutI == useMoveI){
                    continue;
                }
                Piece moveP = allPieces.get(useMoveI);
                for(int usePutJ = 0; usePutJ < putP.getVertexSize(); usePutJ++){
                    //頂点と線分取ってくる
                    Point putPoint = putP.getVertex(usePutJ);
                    // The edge runs from the following vertex back to usePutJ, so it ends at
                    // putPoint.
                    Segment s = new Segment(putP.getVertex((usePutJ + 1) % putP.getVertexSize()),
                            putP.getVertex(usePutJ));

                    for(int useMoveJ = 0; useMoveJ < moveP.getVertexSize(); useMoveJ++){
                        int backIndex = moveP.getBackIndex(useMoveJ);
                        Segment bs = moveP.getSegment(backIndex);
                        // moveAfter is moveP placed so that vertex useMoveJ and its back segment
                        // bs line up with putPoint and s.
                        Piece moveAfter = Geometry.putAndMove(moveP,useMoveJ,bs,putPoint,s);
                            //移動してきたピースと既に置かれているピースに当たりがあるか調べる
                        if(!Geometry.checkPieceCollision(putP,moveAfter)){
                            //点の評価を行う。2つの角度の和が180度になるかと辺の長さの差で評価する
                            sp[usePutI][usePutJ][useMoveI][useMoveJ] = evaluationTwo180(putP,moveP,usePutJ,useMoveJ,s.getLength(),bs.getLength());
                        }
                    }
                }
            }
        }
    }


    //2つのピースの評価を行う
    private void evaluationTwo(Piece moveP , Piece putP,int useMoveI, int usePutI){

        //候補の頂点の2辺を取ってくる
        int j = moveP.getBackIndex(useMoveI);
        // The score uses only the length difference between moveP's back segment at useMoveI and
        // putP's segment at usePutI. For example, lengths 12 and 9 with BC_LENGTH_MINUS 2 and
        // BC_POINT 100 give 94.
        Segment moveS = moveP.getSegment(j);
        Segment putS = putP.getSegment(usePutI);
        int ret = 0;
        //辺の長さの差の評価
        double lengthGosa = Math.abs(moveS.getLength() - putS.getLength());
        ret += (parameters.BC_POINT - parameters.BC_LENGTH_MINUS * lengthGosa);
        // The result is floored at 0, and the implicit int conversion in += truncates it.
        sp2[moveP.index][useMoveI][putP.index][usePutI] = Math.max(ret,0);
    }

    //2つのピースの全頂点の組について評価を行う
    private void checkThreePiece(Piece moveP,Piece putP){
        //つなぐ頂点を選択する
        for(int useMoveI = 0; useMoveI < moveP.getVertexSize(); useMoveI++) {
            //2つ目の置く場所
            for (int usePutI = 0; usePutI < putP.getVertexSize(); usePutI++) {
                // Fills every vertex combination of the two pieces, with no collision test.
                evaluationTwo(moveP,putP,useMoveI,usePutI);
            }
        }
    }

    //全てのピースの組について辺の長さによる評価を行う
    private void choiseTwoPieceLength(){
        // Covers ordered pairs of distinct pieces, as choiseTwoPiece does, but stores by
        // Piece.index.
        for(int moveIndex = 0; moveIndex < allPieces.size(); moveIndex++){
            Piece moveP = allPieces.get(moveIndex);
            for(int putIndex = 0; putIndex < allPieces.size(); putIndex++){
                if(moveIndex == putIndex){
                    continue;
                }
                Piece putP = allPieces.get(putIndex);
                //moveから見て次につながる可能性のあるピース
                checkThreePiece(moveP,putP);
            }
        }
    }

    public void calc(){
        //全てのピースの重心を求める
        calcAllGravityRing();
        //全てのピースの情報を計算する。
        calcAllPieceInf();
        //角度の小さい順にソートする
        calcSortedPieceList();
        //2つのピースの角度と辺の評価を行う
        choiseTwoPiece();
        //2つのピースの辺の長さの評価を行う
        choiseTwoPieceLength();
        // Prints one fixed cell. It stays in range whatever the piece count, because the table is
        // always 51×33×51×33.
        System.out.println("debugBC:" + sp2[4][4][9][0]);
    }
}
