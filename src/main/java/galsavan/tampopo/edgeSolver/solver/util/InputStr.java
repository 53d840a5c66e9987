/*
 * Parses a whitespace-separated text description of frames, source pieces and placed pieces into a
 * Puzzle, all during construction. makePuzzle reads three counted sections in order with one
 * Scanner and fills initialFrames, nowFrame, initialPieces, movedPieces and usedPiece; getPuzzle
 * then returns that same Puzzle object. Each polygon that Geometry.checkRotationDire reports as
 * counter-clockwise is replaced by its reversed copy before it is stored.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.Scanner;

///入力文字列を受け取り、Puzzle型に変換する。

public class InputStr {
    
    //変換対象であるStringと変換後に格納するPuzzle
    private Puzzle inputPuzzle;
    
    //コンストラクタ:コンストラクトした時点で文字列を処理する
    public InputStr(String str) {
        inputPuzzle = new Puzzle();
        makePuzzle(str);
    }
    
    /**
     * Expected layout: a frame count, then for each frame a vertex count and that many x y pairs;
     * a piece count with the same per-piece layout; a placed-piece count, then for each placed
     * piece its index, vertex count and pairs. For example "1 3 0 0 4 0 0 3 0 0" is one triangular
     * frame, no pieces and no placed pieces. Short or malformed input makes Scanner throw out of
     * the constructor.
     */
    private void makePuzzle(String str) {
        Scanner scan = new Scanner(str);
        //OK 初期枠貼り付けの準備を行う
        //まず枠の個数を読み込む
        int frameHow = scan.nextInt();
        //枠の個数分、枠を作成する。
        for(int i = 0; i < frameHow; i++) {
            Piece inputPiece = new Piece();
            // Frames get indices -1, -2, ... so they cannot collide with piece indices, which
            // start at 0.
            inputPiece.index = -(i + 1);
            //点の個数を読み込む
            int vertexHow = scan.nextInt();
            //点の個数分、点を作成する。
            for(int j = 0; j < vertexHow; j++) {
                double x = scan.nextDouble();
                double y = scan.nextDouble();
                inputPiece.addVertex(new Point(x, y));
            }
            // Counter-clockwise polygons are swapped for their reversed copy.
            if(Geometry.checkRotationDire(inputPiece) == MyConstants.COUNTER_CLOCKWISE) inputPiece = inputPiece.rePiece();
            // Separate copies go into initialFrames and nowFrame, so edits to the working frame
            // leave the initial one untouched.
            inputPuzzle.initialFrames.add(inputPiece.getCopy());
            inputPuzzle.nowFrame.add(inputPiece.getCopy());
        }
        
        //OK　初期パーツの準備を行う
        //まずパーツの個数を読み込む
        int pieceHow = scan.nextInt();
        //パーツの個数分、パーツを作成する
        for(int i = 0; i < pieceHow; i++) {
            Piece inputPiece = new Piece();
            // Pieces are numbered by their position in the input, starting at 0.
            inputPiece.index = i;
            //点の個数を読み込む
            int vertexHow = scan.nextInt();
            //点の個数分、点を作成する。
            for(int j = 0; j < vertexHow; j++) {
                double x = scan.nextDouble();
                double y = scan.nextDouble();
                inputPiece.addVertex(new Point(x, y));
            }
            if(Geometry.checkRotationDire(inputPiece) == MyConstants.COUNTER_CLOCKWISE) inputPiece = inputPiece.rePiece();
            inputPuzzle.initialPieces.add(inputPiece.getCopy());
        }
        
        //OK 移動後パーツの準備を行う。
        int movedPieceHow = scan.nextInt();
        for(int i = 0; i < movedPieceHow; i++) {
            Piece inputPiece = new Piece();
            // A placed piece keeps the index given in the input, which also marks usedPiece, so it
            // must lie in 0..50 for that 51-slot array.
            int pieceIndex = scan.nextInt();
            inputPiece.index = pieceIndex;
            int vertexHow = scan.nextInt();
            for(int j = 0; j < vertexHow; j++) {
                double x = scan.nextDouble();
                double y = scan.nextDouble();
                inputPiece.addVertex(new Point(x, y));
            }
            if(Geometry.checkRotationDire(inputPiece) == MyConstants.COUNTER_CLOCKWISE) inputPiece = inputPiece.rePiece();
            inputPuzzle.movedPieces.add(inputPiece.getCopy());
            
            //使っているパーツに印を付ける
            inputPuzzle.usedPiece[pieceIndex] = true;
            
        }
        scan.close();
    }
    
    public Puzzle getPuzzle() {
        return inputPuzzle;
    }

}
