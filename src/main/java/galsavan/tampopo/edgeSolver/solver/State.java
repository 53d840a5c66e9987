/*
 * Holds one partial placement in the edge search: the pieces placed so far, which pieces are used,
 * the history of angles, lengths and vertex indices used, score fields, and a 61-entry hash key.
 * The key's entries 0 to 59 are row bitmasks of a 60 by 60 grid of 5-unit cells marking where
 * placed vertices fall, and entry 60 is a bitmask of placed piece indices. getNextState and the
 * copy constructor give each child its own lists and hash key but share the Piece objects. Placing
 * a piece goes through addMovedPiecesHash so that movedPieces and hashKey stay in step, while
 * getHashKey rebuilds the same layout from scratch. hyouka records which vertex of which piece was
 * used last.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Puzzle;
import galsavan.tampopo.edgeSolver.solver.util.SkipState;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

public class State{

    
    /**
     * 組み合わるピースのすべての組み合わせに対する点数があらかじめ計算してある配列
     */
    public static BeforeCalculation BC;
    
    /**
     * ソルバーが持つパラメータ
     */
    private SolverParameter parameters;
    
    
    /**
     * おいてあるピースのリスト
     */
    public ArrayList<Piece> movedPieces;
    
    
    /**
     * これまで、置いたピースの頂点番号
     */
    public ArrayList<Integer> beforeVerIndexList;
    
    /**
     * 使っているピースにフラグをつけるための配列
     */
    public boolean[] usedPieceIndex;
    
    /**
     * Stays -1 until hyouka sees its first piece with an index other than -1, then keeps that
     * first vertex index.
     */
    public int firstPutPieceVerIndex;
    
    public double beforeLeftAngle;
    
    /**
     * Overwritten on each hyouka call for a piece with an index other than -1; -1 until then.
     */
    public int lastPutPieceVerIndex;
    
    /**
     * 次置く場所から囲いまでの長さ
     */
    public double putLength;
    
    /**
     * 次置く場所での角度（このステートを作るときの情報
     */
    public double targetAngle;
    
    /**
     * 置くときの角度の履歴を保存
     */
    public ArrayList<Double> beforeAngleList;

    /**
     * 置くときの長さの履歴を保存
     */
    public ArrayList<Double> beforeLengthList;
    
    /**
     * アホ度
     */
    public boolean aho;
    
    /**
     * 評価値
     */
    public int hyouka = 0;

    /**
     * Carried unchanged into copies together with hyouka.
     */
    public int comboHyouka = 0;
    
    /**
     * 飛ばしてきた手の配列
     */
    public ArrayList<SkipState> skipList = new ArrayList<SkipState>();

    
    /**
     * Set by hyouka to the last real piece placed and shared by reference with copies; the
     * four-argument constructor sets it to null instead.
     */
    public Piece beforePiece = new Piece();

    
    /**
     * 違うピースに置くときに使う
     */
    public int beforePieceVerIndex;
    
    /**
     * 値を再利用してはいけない（ちゃんと配列のコピー作らないとだめ）
     */
    public ArrayList<Long> hashKey;

    /**
     * どんだけスピードでたかを表す（デバック時間計測用）
     */
    public static long sumGetBeforeCalcTime = 0L,
        bcSumTime = 0L, oneAngleSumTime = 0L, allAngleSumTime = 0L,
        pieceCollisionSumTime = 0L,
        pieceOutFrameSumTime = 0L,
        anotherSumTime = 0L;
    
    public String spMessage = "";
    
    /**
     * 共通部分の初期化
     */
    private void initialize(SolverParameter paramerters){
        movedPieces = new ArrayList<Piece>();
        // Size 51, so piece indices 0 to 50 fit here.
        usedPieceIndex = new boolean[51];
        beforeAngleList = new ArrayList<Double>();
        beforeVerIndexList = new ArrayList<Integer>();
        beforeLengthList = new ArrayList<Double>();
        // -1 means no piece has been placed yet.
        firstPutPieceVerIndex = -1;
        lastPutPieceVerIndex = -1;
        beforePieceVerIndex = -1;
        parameters = paramerters;
        hashKey = new ArrayList<Long>();
        // Sixty zero row masks plus one zero used-piece mask at index 60.
        for(int i = 0; i < 61; i++){
            hashKey.add(0L);
        }
    };
    
    /**
     * コンストラクタ
     */
    public State(SolverParameter parameters){
        initialize(parameters);
    }

    /**
     * コンストラクタ
     */
    public State(boolean usedPiece[], double putLength, double targetAngle, SolverParameter parameters){
        // usedPiece must hold at most 51 flags, or the copy runs past the array.
        initialize(parameters);
        for(int i = 0; i < usedPiece.length; i++){
            this.usedPieceIndex[i] = usedPiece[i];
        }
        this.putLength = putLength;
        this.targetAngle = targetAngle;
        this.aho = false;
        this.hyouka = 0;
        // Unlike the one-argument constructor, there is no previous piece here.
        this.beforePiece = null;
    }

    

    /**
     * 次に置く場所の長さと角度を持ったコピーを作る
     */
    public State getNextState(double nextLength, double nextTargetAngle, SolverParameter parameters){
        // Copies this state into a fresh one but gives it the next gap's length and angle.
        State st = new State(parameters);
        for(int i = 0; i < usedPieceIndex.length; i++){
            st.usedPieceIndex[i] = usedPieceIndex[i];
        }
        // Only the list is new; each Piece is shared, so changing a Piece changes it in both
        // states.
        for(Piece nowPiece : movedPieces){
            st.movedPieces.add(nowPiece);
        }
        for(Double nowDouble : beforeAngleList){
            st.beforeAngleList.add(nowDouble);
        }
        for(Integer nowIndex : beforeVerIndexList){
            st.beforeVerIndexList.add(nowIndex);
        }
        for(SkipState nowSkip: skipList){
            st.skipList.add(nowSkip);
        }
        // Written into the child's own list from initialize, so later set calls on one state never
        // touch the other's key.
        for(int i = 0; i < this.hashKey.size(); i++){
            st.hashKey.set(i, new Long(this.hashKey.get(i)));
        }
        for(Double nowLength : beforeLengthList){
            st.beforeLengthList.add(nowLength);
        }
        // These two fields are the only ones that differ from the copy constructor.
        st.putLength = nextLength;
        st.targetAngle = nextTargetAngle;
        st.aho = this.aho;
        st.hyouka = this.hyouka;
        st.comboHyouka = this.comboHyouka;
        
        st.beforePiece = this.beforePiece;
        st.beforePieceVerIndex = this.beforePieceVerIndex;
        st.firstPutPieceVerIndex = this.firstPutPieceVerIndex;
        st.beforeLeftAngle = this.beforeLeftAngle;
        st.lastPutPieceVerIndex = this.lastPutPieceVerIndex;
        
        return st;
    }
    
    /**
     * stの内容をコピーして構築する
     */
    public State(State st, SolverParameter parameters){
        // Full copy that keeps putLength and targetAngle; lists are new, but Piece and SkipState
        // objects are shared.
        initialize(parameters);
        for(int i = 0; i < st.usedPieceIndex.length; i++){
            usedPieceIndex[i] = st.usedPieceIndex[i];
        }
        for(Piece nowPiece : st.movedPieces){
            this.movedPieces.add(nowPiece);
        }
        for(Double nowDouble : st.beforeAngleList){
            this.beforeAngleList.add(nowDouble);
        }
        for(Integer nowIndex : st.beforeVerIndexList){
            this.beforeVerIndexList.add(nowIndex);
        }
        for(SkipState nowSkip: st.skipList){
            this.skipList.add(nowSkip);
        }
        for(int i = 0; i < st.hashKey.size(); i++){
            this.hashKey.set(i, new Long(st.hashKey.get(i)));
        }
        for(Double nowLength : st.beforeLengthList){
            this.beforeLengthList.add(nowLength);
        }
        this.putLength = st.putLength;
        this.targetAngle = st.targetAngle;
        this.aho = st.aho;
        this.hyouka = st.hyouka;
        this.comboHyouka = st.comboHyouka;
        
        this.beforePiece = st.beforePiece;
        this.beforePieceVerIndex = st.beforePieceVerIndex;
        this.firstPutPieceVerIndex = st.firstPutPieceVerIndex;
        this.beforeLeftAngle = st.beforeLeftAngle;
        this.lastPutPieceVerIndex = st.lastPutPieceVerIndex;
    }
    
    /**
     * 置いてあるピースの頂点と使用ピースからハッシュキーを作る
     */
    public ArrayList<Long> getHashKey(){
        // Rebuilds the key from movedPieces: a vertex at (12.3, 47.9) falls in cell x=2, y=9 and
        // sets bit 2 of row 9. The int cast rounds toward zero, so coordinates above -5 and below
        // 300 land in the grid and all others are dropped.
        boolean[][] field = new boolean[60][60];
        long usePiece = 0L;
        for(Piece nowPiece : movedPieces){
            for(Point nowPoint : nowPiece.getVertex()){
                int nowX = (int)(nowPoint.x / 5.0);
                int nowY = (int)(nowPoint.y / 5.0);
                if(nowX >= 0 && nowX < 60 && nowY >= 0 && nowY < 60){
                    field[nowX][nowY] = true;
                }
            }
            // Piece index 3 adds 8; indices up to 50 fit in a long.
            long ret = 0x01L << nowPiece.index;
            usePiece += ret;
        }
        ArrayList<Long> ans = new ArrayList<Long>();
        // y is the outer loop, so entry y of the result is row y with bit x for column x, and the
        // used mask goes last at 60.
        for(int y = 0; y < 60; y++){
            long line = 0L;
            for(int x = 0; x < 60; x++){
                if(field[x][y]){
                    long ret = 0x01L << x;
                    line += ret;
                }
            }
            ans.add(line);
        }
        ans.add(usePiece);
        return ans;
    }

    /**
     * おいたピースに対して、その形をhashKeyに反映させる,　movedPiecesには加えない
     */
    public void reflectHashKey(Piece plusPiece){
        // Updates the stored key in place with the same cell rule as getHashKey, so a key built
        // step by step matches a full rebuild.
        long usePiece = hashKey.get(60);
        long ret = 0x01L << plusPiece.index;
        usePiece += (ret);
        hashKey.set(60, usePiece);
        
        for(Point nowPoint : plusPiece.getVertex()){
            int nowX = (int)(nowPoint.x / 5.0);
            int nowY = (int)(nowPoint.y / 5.0);
            
            if(nowX >= 0 && nowX < 60 && nowY >= 0 && nowY < 60){
                long line = hashKey.get(nowY);
                line |= (0x01L << nowX);
                hashKey.set(nowY, line);
            }
        }
    }

    /**
     * おいたピースに対して、その形をhashKeyに反映させる,  movedPiecesにも加える
     */
    public void addMovedPiecesHash(Piece movedPiece){
        // Only warns when the piece is already flagged; it never sets usedPieceIndex, which stays
        // the caller's job.
        if(usedPieceIndex[movedPiece.index]) System.out.println("Bug:ありえへん！！！！！");
        movedPieces.add(movedPiece);
        this.reflectHashKey(movedPiece);
    }

    /**
     * Builds a Puzzle from getCopy results: start frames go into both initialFrames and nowFrame,
     * then initial pieces, the start's placed pieces and this state's placed pieces, and each
     * placed index is marked used.
     */
    public Puzzle getPuzzle(Puzzle startPuzzle){
        Puzzle ret = new Puzzle();

        for(Piece nowFrame : startPuzzle.initialFrames){
            ret.initialFrames.add(nowFrame.getCopy());
            ret.nowFrame.add(nowFrame.getCopy());
        }
        for(Piece nowPiece : startPuzzle.initialPieces){
            ret.initialPieces.add(nowPiece.getCopy());
        }
        for(Piece nowPiece : startPuzzle.movedPieces){
            ret.movedPieces.add(nowPiece.getCopy());
            ret.usedPiece[nowPiece.index] = true;
        }
        for(Piece nowPiece : movedPieces){
            ret.movedPieces.add(nowPiece.getCopy());
            ret.usedPiece[nowPiece.index] = true; //いらないけど一応
        }
        return ret;
    }
    
    /**
     * 平均角度計算
     */
    private double getAngleAve(){
        double angleAve = 0d;
        for(int i = 0; i < beforeAngleList.size(); i++){
            angleAve += beforeAngleList.get(i);
        }
        angleAve = angleAve / (beforeAngleList.size());
        return angleAve;
    }

    /**
     * あらかじめ計算しておいた組み合わせの値を返す
     * @param targetPiece すでに置いてあるピース
     * @param movedPiece 回収かけるピース
     * @param targetVerIndex 置いてあるピースの頂点の番号を渡す。
     * @param movedPieceVerIndex 回収ピースの頂点の番号、マイナスになることもある、校正必須
     */
    private int getBeforeCalc(Piece targetPiece, Piece movedPiece, int targetVerIndex, int movedPieceVerIndex){
        // Wraps vertex indices before the lookup: targetVerIndex 5 on a 4-vertex piece gives 1,
        // and movedPieceVerIndex -1 on a 4-vertex piece gives (-1 + 4) % 4 = 3. Values below minus
        // the vertex count stay negative.
        int ret = 0;

        // A missing target or a negative piece index scores 0 without touching BC.
        if(targetPiece == null || movedPiece.index < 0 || targetPiece.index < 0) return 0;
        
        int index1 = targetPiece.index;
        int index2 = targetVerIndex % targetPiece.getVertexSize();
        int index3 = movedPiece.index;
        int index4 = (movedPieceVerIndex + movedPiece.getVertexSize()) % movedPiece.getVertexSize();

        if(index1 < 0 || index2 < 0 || index3 < 0 || index4 < 0){
            System.out.println("index1:" + index1 + ", index2:" + index2 + ", index3:" + index3 + ", index4:" + index4);
        }

        ret = BC.sp[index1][index2][index3][index4];
        return ret;
    }

    /**
     * 置いてあるピースと重なっている数から壊しているセグメントの数を出す
     */
    private int countBadSegMovedPieces(Piece movedPiece){
        // Counts 2 per placed piece that collides with movedPiece, so 3 collisions give 6.
        int badSeg = 0;
        
        for(int i = 0; i < this.movedPieces.size(); i++){
            Piece checkPiece = this.movedPieces.get(i);
            if(Geometry.checkPieceCollision(movedPiece, checkPiece)){
                badSeg += 2;
            }
        }
        return badSeg;
    }

    public static int debugCount = 0;

    /**
     * targetAngle : 次に置く場所での角度、nowAngle : 実際に今おいたピースを回収した際に検出された角度
     * maxLength : おいたピースの幅,  nowLength : 実際に回収されたピースの幅
     * movedPiece : 操作後のピース、movedPieces : すでに置いてある全てのピース
     * lastPieceAngle : すでに置いてあるピースの角度の平均,  lastFrameAngle : 前回置いたあとのファールドのフレームの角度の平均
     */
    public void hyouka(State nowStatus, double targetAngle, double nowAngle,
            double maxLength, double nowLength, Piece movedPiece, ArrayList<Piece> movedPieces,Piece useFrame, 
            int useFrameIndex, double lastPieceAngle, double lastFrameAngle, int movedPieceVerIndex, Piece targetPiece, int targetVerIndex){

        int num = 0;
        int comboNum = 0;
        double lengthPercent = nowLength / maxLength;
        // Recorded on every call, including pieces with index -1.
        beforeVerIndexList.add(movedPieceVerIndex);
        
        //長さがあってたかを見る
        num += (int)(100 - Math.abs(maxLength - nowLength) / 8);

        // Pieces with index -1 leave the last-piece tracking unchanged.
        if(movedPiece.index != -1){
            //置いていた場所の番号と維持しておく
            beforePiece = movedPiece;
            // Vertex 3 on a 4-vertex piece stores 0.
            beforePieceVerIndex = (movedPieceVerIndex + 1) % movedPiece.getVertexSize(); //しれっと＋１しておく
            if(this.firstPutPieceVerIndex == -1){
                this.firstPutPieceVerIndex = movedPieceVerIndex;
            }
            this.lastPutPieceVerIndex = movedPieceVerIndex;
        }
    }

}
