/*
 * Plain holder of the point, piece, vertex index, angle and start length that describe one target.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class TargetState {

    //置き場のふちにおける、絶対位置の点
    public Point realPutPoint;

    //対象ピースの角度
    public double targetPieceAngle;

    //対象ピースの点のindexNo
    public int targetVerIndex;

    //この対象となるピース
    public Piece targetPiece;

    public double startLength;

}
