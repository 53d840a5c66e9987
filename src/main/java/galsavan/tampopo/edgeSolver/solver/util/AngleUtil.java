/*
 * Computes the interior angle in degrees of each vertex in the list given at construction, in list
 * order, with the first and last vertices treated as neighbours.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;

//多角形の各頂点の内角を求める(ソルバーの回転方向 = Geometry.checkRotationDireがCLOCKWISEの向き)
public class AngleUtil {

    private ArrayList<Point> vertex;

    public AngleUtil(ArrayList<Point> vertex) {
        this.vertex = vertex;
    }

    /**
     * 頂点iの内角 : (v[i+1] - v[i])から反時計回りに(v[i-1] - v[i])まで回した角度。180度を超えるものは凹角
     * @return 頂点順の内角(度)のリスト
     */
    public ArrayList<Double> calc() {
        ArrayList<Double> ret = new ArrayList<Double>();
        int n = vertex.size();
        for (int i = 0; i < n; i++) {
            Point now = vertex.get(i);
            Point next = vertex.get((i + 1) % n);
            Point back = vertex.get((i + n - 1) % n);
            double nextAngle = Math.atan2(next.y - now.y, next.x - now.x);
            double backAngle = Math.atan2(back.y - now.y, back.x - now.x);
            // The turn goes counterclockwise from the next edge to the previous edge. For the
            // square (0,0),(1,0),(1,1),(0,1) at (0,0) it is 90 - 0 = 90, while the reverse listing
            // gives 0 - 90 = -90, which the +360 below turns into 270; both atan2 results lie
            // within ±180, so one +360 is always enough.
            double angle = Math.toDegrees(backAngle - nextAngle);
            if (angle < 0) angle += 360;
            ret.add(angle);
        }
        return ret;
    }
}
