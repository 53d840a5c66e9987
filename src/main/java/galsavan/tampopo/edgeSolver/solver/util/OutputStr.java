/*
 * Serializes a Puzzle's placed pieces to text at construction: the piece count, then for each
 * piece its index, its vertex count and one "x y" line per vertex, each ending in a newline. This
 * is the same layout InputStr reads for its placed-piece section, and getData returns the built
 * string.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class OutputStr {

    //変換対象であるPuzzleと変換後に格納するString
    private Puzzle ansPuzzle;
    private String ansStr;

    //コンストラクタ:コンストラクトした時点で文字列を処理する
    public OutputStr(Puzzle ansPuzzle) {
        this.ansPuzzle = ansPuzzle;
        makeData();
    }

    private void makeData() {
        //OK まずは移動済みピースの個数を書き出す
        ansStr = ansPuzzle.movedPieces.size() + "\n";

        //OK　すべてのmovedPieceに対して、vertexを座標に出す。
        for (int i = 0; i < ansPuzzle.movedPieces.size(); i++) {
            Piece nowPiece = ansPuzzle.movedPieces.get(i);
            
            //OK　indexを出す
            ansStr += nowPiece.index + "\n";
            
            //OK 次にそのピースの点の個数を出す。
            ansStr += nowPiece.getVertexSize() + "\n";

            //OK そのピースのすべての点に対して座標を書き出す
            for (int j = 0; j < nowPiece.getVertexSize(); j++) {
                Point nowPoint = nowPiece.getVertex(j);
                // Coordinates use Java's default double formatting, e.g. 4.0 rather than 4.
                ansStr += nowPoint.x + " " + nowPoint.y + "\n";
            }
        }
    }

    public String getData() {
        return ansStr;
    }
}
