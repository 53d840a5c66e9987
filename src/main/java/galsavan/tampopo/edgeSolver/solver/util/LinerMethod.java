/*
 * Describes a placement line along one frame edge. getPointFromLength finds points on it by their
 * distance from p1, and getKirishiroLinerMethod derives a parallel line that is shifted into the
 * frame and trimmed where it crosses the neighbouring edges.
 */
package galsavan.tampopo.edgeSolver.solver.util;

//枠の一辺に沿った、ピースを置いていく直線
public class LinerMethod {

    //始点
    public Point p1;

    //終点
    public Point p2;

    //1ならp1からp2の向き、-1なら逆向きに長さを測る
    private int direction;

    public LinerMethod(Point p1, Point p2, int direction) {
        this.p1 = p1;
        this.p2 = p2;
        this.direction = direction;
    }

    /**
     * p1からdirectionの向きにlengthだけ進んだ点を返す
     */
    public Point getPointFromLength(double length) {
        double segLength = Geometry.getDistancePP(p1, p2);
        // Scales the p1→p2 vector by length over the segment's own length, so p1 and p2 must
        // differ. For example p1 (0,0), p2 (10,0) and length 2 give (2,0), or (-2,0) with
        // direction -1.
        double rate = direction * length / segLength;
        return new Point(p1.x + (p2.x - p1.x) * rate, p1.y + (p2.y - p1.y) * rate);
    }

    /**
     * この直線をframeの内側へkirishiroだけ平行移動し、前後の辺(before, after)を通る直線との交点を両端とした直線を返す
     */
    public LinerMethod getKirishiroLinerMethod(Piece frame, double kirishiro, Segment before, Segment after) {
        double length = Geometry.getDistancePP(p1, p2);
        //p1→p2の左側の法線(ソルバーの回転方向では枠の内側)
        double nx = -(p2.y - p1.y) / length * kirishiro;
        double ny = (p2.x - p1.x) / length * kirishiro;
        // For p1 (0,0), p2 (10,0) and kirishiro 0.45 the shift is (0, 0.45); it is negated for a
        // counterclockwise frame so that it still points inward.
        if (Geometry.checkRotationDire(frame) == MyConstants.COUNTER_CLOCKWISE) {
            nx = -nx;
            ny = -ny;
        }
        Segment moved = new Segment(new Point(p1.x + nx, p1.y + ny), new Point(p2.x + nx, p2.y + ny));
        // The new ends are where the shifted line crosses before and after, so its length follows
        // the angles at both corners.
        return new LinerMethod(Geometry.crossPoint(moved, before), Geometry.crossPoint(moved, after), direction);
    }
}
