/*
 * Holds a skip range from start to end, an end angle, and the piece and vertex index it refers to.
 */
package galsavan.tampopo.edgeSolver.solver.util;

//スキップする範囲と、その対象となるピースの情報を格納するクラス
public class SkipState {

    //スキップする始め位置
    public double start;

    //スキップする終わりの位置
    public double end;

    public double endAngle;

    public Piece thisPiece;

    public int thisVerIndex;

    public SkipState() {
        thisPiece = new Piece();
        // A value of -1 marks start, end and endAngle as unset.
        start = -1D;
        end = -1D;
        endAngle = -1D;
    }

    public SkipState(SkipState sp) {
        this.start = sp.start;
        this.end = sp.end;
        this.endAngle = sp.endAngle;
        // This constructor deep-copies the piece, while the five-argument constructor stores the
        // given reference.
        this.thisPiece = sp.thisPiece.getCopy();
        this.thisVerIndex = sp.thisVerIndex;
    }

    public SkipState(double start, double end, double endAngle, Piece piece, int pieceVerIndex) {
        this.start = start;
        this.end = end;
        this.endAngle = endAngle;
        this.thisPiece = piece;
        this.thisVerIndex = pieceVerIndex;
    }
}
