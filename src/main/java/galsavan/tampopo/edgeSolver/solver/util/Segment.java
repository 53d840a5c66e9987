/*
 * Holds references to two endpoints; length and direction are worked out from them on each call,
 * through Geometry and Point.
 */
package galsavan.tampopo.edgeSolver.solver.util;

//2点p1, p2を結ぶ線分
public class Segment {

    public Point p1;

    public Point p2;

    public Segment(Point p1, Point p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    //コピーコンストラクタ(両端の点もコピーする)
    public Segment(Segment s) {
        // New Point objects, so later changes to the copy's endpoints do not reach s.
        this.p1 = new Point(s.p1);
        this.p2 = new Point(s.p2);
    }

    public double getLength() {
        return Geometry.getDistancePP(p1, p2);
    }

    /**
     * p1→p2の向きをx軸から0 〜 360度で返す
     */
    public double getAngle() {
        return new Point(p2.x - p1.x, p2.y - p1.y).getAngle();
    }
}
