/*
 * Represents one polygon as an ordered list of vertex Points, plus an index and an optional
 * enclosing circle, gravityRing. Interior angles are computed lazily through AngleUtil and cached
 * in angleSet; removeVertex and setVertex drop the cache, so the next getAngle recomputes it.
 * Translation and rotation change the vertices and gravityRing in place, while getCopy and rePiece
 * build new Point and Circle objects. calcGravityRing combines getConvexHull and getCircumcenter
 * to find a circle that holds the whole piece, and clearPoint and equalsGosa give tolerance-based
 * cleanup and comparison.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;

public class Piece{
    
    /**
     * InputStr sets this to a negative value for frames and to 0 or more for pieces.
     */
    public int index;

    public Circle gravityRing;

    private ArrayList<Point> vertex;

    /**
     * Interior angles in vertex order; null means not yet computed or invalidated.
     */
    private ArrayList<Double> angleSet;

    //コンストラクタ
    public Piece() {
        vertex = new ArrayList<Point>();
    }

    /**
     * 自身をコピーする
     * @return コピーしたピース
     */
    public Piece getCopy() {
        Piece clone = new Piece();
        // The angle cache is not carried over; the copy recomputes it on its first getAngle.
        clone.index = index;

        for (Point nowPoint : this.vertex) {
            clone.vertex.add(new Point(nowPoint));
        }

        if (gravityRing != null) clone.gravityRing = new Circle(gravityRing);

        return clone;
    }
    
    /**
     * 頂点の順番を逆にしたピースを返す
     * @return 逆順のピース
     */
    public Piece rePiece(){
        Piece ret = new Piece();
        ret.index = index;
        // Walking backward turns vertices A, B, C into C, B, A, reversing the orientation while
        // keeping each coordinate.
        for(int i = getVertexSize() - 1;i >= 0;i--){
            ret.vertex.add(new Point(this.vertex.get(i)));
        }
        if(gravityRing != null) ret.gravityRing = new Circle(gravityRing);
        return ret;
    }

    public int getVertexSize() {
        return vertex.size();
    }

    public int getNextIndex(int index){
        // Wraps past the end: with 4 vertices, the next index after 3 is 0.
        return (index + 1) % getVertexSize();
    }
    
    public int getBackIndex(int index){
        // Adding the size before the modulo keeps the result non-negative: with 4 vertices, back
        // of 0 is (0+4-1)%4 = 3.
        return (index + getVertexSize() - 1) % getVertexSize();
    }

    public Point getVertex(int index) {
        return vertex.get(index);
    }

    public Point getNextVertex(int index){
        return vertex.get((index + 1) % getVertexSize());
    }

    public ArrayList<Point> getVertex() {
        // Returns the internal list itself, so edits made through it change this piece.
        return vertex;
    }

    /**
     * 末尾に頂点を加える
     * @param p　加えたい点
     */
    public void addVertex(Point p) {
        this.vertex.add(p);
    }

    public void removeVertex(int index) {
        this.vertex.remove(index);
        // Removing a vertex changes its neighbors' angles, so the cache is dropped.
        angleSet = null;
    }

    public void setVertex(int index, Point p) {
        this.vertex.set(index, p);
        angleSet = null;
    }

    /**
     * Shared by all pieces: the running total of Timer readings over every movePiece call.
     */
    public static long moveSumTime = 0;
    /**
     * 平行移動するメソッド
     */
    public void movePiece(double mx, double my) {
        Timer timer = new Timer();
        for (Point nowPoint : vertex) {
            nowPoint.add(mx, my);
        }
        if (gravityRing != null) gravityRing.add(mx, my);
        moveSumTime += timer.getTime();
    }
    
    //原点を中心に、ピースの全ての点を回転させる
    public void rotation(double deg) {
        // Rotation and translation keep the interior angles, so the angle cache is left as is.
        for(Point nowPoint : vertex) nowPoint.rotation(deg);
        if(gravityRing != null)  gravityRing.c.rotation(deg);
    }

    /**
     * AngleUtilを利用して、すべての内角を計算する
     */
    public void calcAllAngle() {
        // Returns at once when the angles are cached; if AngleUtil throws, the trace is printed
        // and angleSet stays null.
        if (angleSet != null) return;
        AngleUtil calculator = new AngleUtil(vertex);
        try {
            angleSet = calculator.calc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getAngle(int index){
        if (angleSet == null) calcAllAngle();
        // Angle i belongs to vertex i.
        return angleSet.get(index);
    }

    /**
     * 指定したindexとその次のindexの間を返す。
     * @param index
     * @return
     */
    public Segment getSegment(int index){
        // Segment i joins vertex i to the next vertex, wrapping so that the last segment closes
        // the polygon.
        return new Segment(getVertex(index), getVertex((index + 1) % getVertexSize()));
    }

    public double getSegLength(int index){
        return getSegment(index).getLength();
    }

    /**
    * このピースを含む円を計算し、[en:gravityRing]に格納する
    */
    public void calcGravityRing() {
        // Fewer than three vertices only prints a warning; the search still runs.
        if(vertex.size() < 3) System.out.println("calcGravityRing:vertex is too little.");

        // Only hull vertices are tried, and every ordered triple of distinct hull vertices is
        // tested, about n^3 candidates for n hull vertices.
        Piece convexHull = getConvexHull();
        for(int i = 0;i < convexHull.getVertexSize();i++){
            Point p1 = convexHull.getVertex(i);
            for(int j = 0;j <  convexHull.getVertexSize();j++){
                if(i == j) continue;
                Point p2 = convexHull.getVertex(j);
                for(int k = 0;k < convexHull.getVertexSize();k++){
                    if(i == k || j == k) continue;
                    Point p3 = convexHull.getVertex(k);
                    ArrayList<Point> points = new ArrayList<Point>();
                    points.add(p1);
                    points.add(p2);
                    points.add(p3);
                    Circle ans = getCircumcenter(points);

                    // Keeps the first circle that Geometry.containPieceInCircle accepts for the
                    // full piece; if none is accepted, gravityRing keeps its previous value.
                    if(Geometry.containPieceInCircle(this, ans)){
                        gravityRing = ans;
                        return;
                    }
                }
            }
        }
    }

    /**
    * 　とりあえず内角が１８０度以上の点を取り除いてみる実装。
    * @return このピースに対しての凸包
    */
    private Piece getConvexHull(){
        // Works on a copy, so this piece's vertices and cache are untouched.
        Piece ans = getCopy();
        boolean flag = false;
        do{
            flag = false;
            Piece now = new Piece();
            for(int i = 0;i < ans.getVertexSize();i++){
                // Keeps only vertices with an interior angle below 180 and repeats until a pass
                // removes none, because dropping a reflex vertex can change its neighbors' angles;
                // each pass builds a fresh Piece, so the angles are recomputed.
                if(ans.getAngle(i) < 180) now.vertex.add(ans.getVertex(i));
                else flag = true;
            }
            ans = now;
            now = new Piece();
        }while(flag);
        return ans;
    }

    /**
    * ３つの点を持つピースがある時に、そのピースの外心を返す。
    * @param points　
    * @return Circumcenter
    */
    private Circle getCircumcenter(ArrayList<Point> points){
        if(points.size() != 3) System.out.println("getCircumcenter:points size is not 3.");

        Piece sankaku = new Piece();
        for(int i = 0;i < 3;i++){
            sankaku.vertex.add(points.get(i));
        }

        // Orientation is normalized the same way as in InputStr before the angles are measured.
        if(Geometry.checkRotationDire(sankaku) == MyConstants.COUNTER_CLOCKWISE) sankaku = sankaku.rePiece();

        int obtuseAngle = -1;
        // A triangle has at most one angle of 90 degrees or more, so at most one index is
        // recorded.
        for(int i = 0;i < 3;i++){
            if(sankaku.getAngle(i) >= 90) obtuseAngle = i;
        }

        Point p1 = sankaku.getVertex(0);
        Point p2 = sankaku.getVertex(1);
        Point p3 = sankaku.getVertex(2);


        Point centerPoint = null;
        // For an acute triangle the center is where two perpendicular bisectors meet; otherwise it
        // is the midpoint of the side opposite the right or obtuse vertex, which gives a smaller
        // circle that still holds all three points.
        if(obtuseAngle == -1){//三角形の外心
            Segment s1 = Geometry.getPerpendicularBisector(p1, p2);
            Segment s2 = Geometry.getPerpendicularBisector(p2, p3);
            centerPoint = Geometry.crossPoint(s1, s2);
        }
        else if(obtuseAngle == 0){
            centerPoint = new Point((p2.x + p3.x) / 2.0,  (p2.y + p3.y) / 2.0);
        }
        else if(obtuseAngle == 1){
            centerPoint = new Point((p1.x + p3.x) / 2.0,  (p1.y + p3.y) / 2.0);
        }
        else if(obtuseAngle == 2){
            centerPoint = new Point((p1.x + p2.x) / 2.0,  (p1.y + p2.y) / 2.0);
        }

        double r1 = (new Segment(p1, centerPoint)).getLength();
        double r2 = (new Segment(p2, centerPoint)).getLength();
        double r3 = (new Segment(p3, centerPoint)).getLength();
        // The radius is the largest distance to the three points, so all three lie inside.
        // Example: for (0,0), (4,0), (0,3) the right angle is at (0,0), the center is (2,1.5) and
        // the radius is 2.5.
        double r = Math.max(r1, Math.max(r2, r3));

        return new Circle(r, centerPoint);
    }

    public void clearPoint(){
        boolean loopFrag = true;
        // Removes each vertex lying within CLEAR_POINT_DISTANCE, as measured by
        // Geometry.getDistanceLP, of the segment joining its two neighbors, and repeats until a
        // whole pass removes nothing.
        while(loopFrag){
            loopFrag = false;
            for(int i = 0;i < getVertexSize();i++){
                // The size is read again at each step because removals shrink the polygon during
                // the pass.
                int ver = getVertexSize();
                Segment cs = new Segment(new Point(getVertex(i % ver)), new Point(getVertex((i + 2) % ver)));
                Point cp = new Point(getVertex((i + 1) % ver));
                double dis = Geometry.getDistanceLP(cs, cp);
                if(dis < MyConstants.CLEAR_POINT_DISTANCE){
                    removeVertex((i + 1) % ver);
                    loopFrag = true;
                }
            }
        }
    }
    
    /**
     * Compares vertex by vertex at the same positions, each pair within MIN_DISTANCE; the same
     * polygon listed from a different starting vertex does not match.
     */
    public boolean equalsGosa(Piece otherPiece){
        
        //点の数が異なればそもそも比較できない
        if(getVertexSize() != otherPiece.getVertexSize()) return false;
        
        //同じ順番であるものとして判定する
        for(int i = 0;i < getVertexSize();i++){
            Point thisPoint = getVertex(i);
            Point otherPoint = otherPiece.getVertex(i);
            
            if(!thisPoint.equalsGosa(otherPoint)) return false;
        }
        
        return true;
    }
}
