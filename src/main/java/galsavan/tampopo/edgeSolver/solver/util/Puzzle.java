/*
 * Groups the lists of one puzzle state: the initial frames and pieces, the pieces already placed,
 * the working frame, and a flag for each piece index marking it as used. Both constructors
 * allocate fresh lists and a 51-slot usedPiece array, so piece indexes must stay in 0..50. The
 * copy constructor makes new lists and a copied flag array but shares the Piece objects themselves
 * with the source.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;

public class Puzzle {

    //OK 初期pieces
    public ArrayList<Piece> initialPieces;

    //OK 初期frames
    public ArrayList<Piece> initialFrames;

    //OK 移動後pieces
    public ArrayList<Piece> movedPieces;

    //OK　複数の初期フレームから構成された１つの枠
    public ArrayList<Piece> nowFrame;
    
    //使ったパーツ番号をこのboolで示す
    public boolean[] usedPiece;

    //初期化する
    private void initialize() {
        initialPieces = new ArrayList<Piece>();
        initialFrames = new ArrayList<Piece>();
        movedPieces = new ArrayList<Piece>();
        nowFrame = new ArrayList<Piece>();
        usedPiece = new boolean[51];
    }

    //OK コンストラクタ
    public Puzzle() {
        initialize();
    }

    //コピーコンストラクタ
    public Puzzle(Puzzle pz){
        initialize();
        // Only references are copied: a change to a Piece is seen through both Puzzles, while
        // adding or removing list entries is not.
        for(Piece nowPiece : pz.initialFrames) this.initialFrames.add(nowPiece);
        for(Piece nowPiece : pz.initialPieces) this.initialPieces.add(nowPiece);
        for(Piece nowPiece : pz.movedPieces) this.movedPieces.add(nowPiece);
        for(Piece nowPiece : pz.nowFrame) this.nowFrame.add(nowPiece);
        for(int i = 0;i < pz.usedPiece.length;i++){
            this.usedPiece[i] = pz.usedPiece[i];
        }
    
    }

    //OK 初期フレームの大きさの情報
    public int getInitFrameSize() {
        return this.initialFrames.size();
    }

    public int getInitPieceSize() {
        return this.initialPieces.size();
    }

    //置き場の大きさ
    public int getNowFrameSize() {
        return this.nowFrame.size();
    }
    
    //現在の置き場のindex＿No番目の取得
    public Piece getNowFrame(int index) {
        return nowFrame.get(index);
    }
    
    //OK 初期パーツのindex_No番目の取得
    public Piece getInitPiece(int index) {
        return this.initialPieces.get(index);
    }

}
