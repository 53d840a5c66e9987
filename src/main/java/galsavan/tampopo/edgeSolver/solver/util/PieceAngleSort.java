/*
 * Records one vertex of a copied piece together with that vertex's interior angle, which is taken
 * from the copy at construction.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class PieceAngleSort {
    
    //元のピースが変更されても影響を受けないよう、copyを作って保持しておく
    public Piece thisPiece;
    public int vertexIndex;
    public double thisVerAngle;
    
    //コンストラクタ
    public PieceAngleSort(Piece piece, int vertexIndex) {
        thisPiece = piece.getCopy();
        this.vertexIndex = vertexIndex;
        this.thisVerAngle = thisPiece.getAngle(vertexIndex);
    }

}
