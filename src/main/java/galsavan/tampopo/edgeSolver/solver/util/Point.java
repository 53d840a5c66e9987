/*
 * Mutable 2D point with in-place translation and rotation about the origin and its polar angle in
 * degrees. It has two equality tests: equals, which needs each coordinate within EPS, and
 * equalsGosa, which needs the points within MIN_DISTANCE of each other.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class Point {
    
    public double x;

    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Pointのコピーコンストラクタ
     * @param p
     */
    public Point(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void add(double px, double py) {
        this.x += px;
        this.y += py;
    }

    /**
     * このpointを原点中心に反時計回りに角度degで回転させる
     * @param deg
     */
    public void rotation(double deg) {
        // Standard counter-clockwise rotation; the old coordinates are saved first because x is
        // overwritten before y is computed. Example: (1,0) rotated by 90 becomes about (0,1).
        double rad = Math.toRadians(deg);
        double px = x;
        double py = y;
        x = px * Math.cos(rad) - py * Math.sin(rad);
        y = px * Math.sin(rad) + py * Math.cos(rad);
    }

    /**
     * 原点から見たこの点のx軸からの角度を0 〜 360度で返す
     * @return
     */
    public double getAngle() {
        Point b = new Point(100D, 0D);
        // acos gives 0 to 180 degrees from the positive x axis; points below the axis are mirrored
        // into 180..360, so (0,-1) gives 360 - 90 = 270.
        double ans = Math.toDegrees(Math.acos(Geometry.dot(this, b) / (Geometry.abs(this) * Geometry.abs(b))));
        if (y < 0) ans = 360 - ans;
        return ans;
    }
    
    public boolean equalsGosa(Point otherPoint){
        if(Geometry.getDistancePP(this, otherPoint) < MyConstants.MIN_DISTANCE) return true;
        else return false;
    }

    /**
     * 2つの点が等しいか判定する
     * @param　obj　比較する点
     * @return 等しければtrue,異なるorEPS以上離れていればfalseを返す
     */
    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(!(obj instanceof Point)) return false;
        Point otherPoint = (Point)obj;
        if(Math.abs(this.x - otherPoint.x) < MyConstants.EPS && Math.abs(this.y - otherPoint.y) < MyConstants.EPS) return true;
        else return false;
    }

}
