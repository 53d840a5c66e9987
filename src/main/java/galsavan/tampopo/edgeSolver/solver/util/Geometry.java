/*
 * Plane geometry helpers on Point, Segment, Circle and Piece for the edge solver: orientation
 * tests, crossings with a 0.4 endpoint tolerance, point/segment/polygon distances, areas and line
 * intersections. The primitives (ccw, cross, dot, distances) feed into the piece operations:
 * collision and frame checks, the cleanups that remove short edges, sharp angles and narrow
 * passages, and merging a piece into a frame outline. deleteSmallPath reads the static BC field,
 * so BC must be set before it is called. Several routines change the Piece they are given in place
 * rather than working on a copy.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.BeforeCalculation;

/**
 * 幾何的計算をするためのクラス EdgeSolver専用なので一部かなり尖った処理をしている
 *
 */
public class Geometry {

	/**
	 * Starting value for the running minimum in getDistancePiP, and so the result when a piece has
	 * no vertices.
	 */
	public static final double INF = MyConstants.INF;
	
	/**
	 * Shared static state read only by deleteSmallPath for its minimum-area filter; a null value
	 * makes that method throw once it reaches the area check.
	 */
	public static BeforeCalculation BC;
	
	//内積
	public static double dot(Point p1, Point p2) {
		return p1.x * p2.x + p1.y * p2.y;
	}

	//外積
	public static double cross(Point p1, Point p2) {
		return p1.x * p2.y - p2.x * p1.y;
	}

	/**
	 * Squared length with no square root; ccw compares these directly, which gives the same order
	 * as comparing true lengths.
	 */
	public static double norm(Point p) {
		return p.x * p.x + p.y * p.y;
	}

	public static double abs(Point p) {
		return Math.sqrt(norm(p));
	}

	
	/**
	 * Orientation of p relative to the directed segment p1→p2, with 1e-10 slack so near-collinear
	 * points count as collinear. For example, segment (0,0)-(1,0) with p=(0,1) gives cross 1, so
	 * the result is 1.
	 */
	public static int ccw(Point p,  Segment s) {
		Point a = new Point(s.p2.x - s.p1.x, s.p2.y - s.p1.y);
		Point b = new Point(p.x - s.p1.x, p.y - s.p1.y);
		if (Geometry.cross(a, b) > MyConstants.EPS)
			return MyConstants.COUNTER_CLOCKWISE;
		if (Geometry.cross(a, b) < -MyConstants.EPS)
			return MyConstants.CLOCKWISE;
		// Collinear case: a negative dot product means p lies behind p1, on the side away from p2.
		if (Geometry.dot(a, b) < -MyConstants.EPS)
			return MyConstants.ONLINE_BACK;// p - p1 - p2
		// Collinear and ahead of p1, but farther than p2, so p lies past the end p2.
		if (Geometry.norm(a) < Geometry.norm(b))
			return MyConstants.ONLINE_FRONT; // p1 - p2 -p
		return MyConstants.ON_SEGMENT; // p1 - p - p2または p2 - p1 - p
	}

	/**
	 * The first argument is the point being tested and p2→p3 is the segment, which is the reverse
	 * of the usual ccw(a,b,c) order.
	 */
	public static int ccw(Point p1, Point p2, Point p3) {
		return Geometry.ccw(new Point(p1), new Segment(p2, p3));
	}
	
	/**
	 * pi: 回転方向を知りたい多角形
	 * 戻り値 : -1 => 時計回り 1 => 反時計回り
	 */
	public static int checkRotationDire(Piece pi) {
		// Shoelace sum of cross products around the vertex ring; for the square
		// (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1 and 0, so s=2 and the result is -1.
		double s = 0;
		for (int i = 0; i < pi.getVertexSize(); i++) {
			int next = (i + 1) % pi.getVertexSize();
			Point p1 = pi.getVertex(i);
			Point p2 = pi.getVertex(next);
			s += p1.x * p2.y - p2.x * p1.y;
		}
		// A zero sum, as with a degenerate or empty piece, falls into the -1 branch.
		if(s < 0) {
			return MyConstants.COUNTER_CLOCKWISE;
		} else {
			return MyConstants.CLOCKWISE;
		}
	}

	/**
	 * p1-p2(線分1)とp3-p4(線分2)が交差するかどうか
	 * ＝を含むと答えが変わるので注意
	 */
	public static boolean intersect(Point p1, Point p2, Point p3, Point p4) {
		// Counts as a crossing only when each segment has the other's two ends on strictly
		// opposite sides; an endpoint that merely touches the other segment gives ccw 0, so the
		// product is 0 and the result is false.
		return (Geometry.ccw(p1, p2, p3) * Geometry.ccw(p1, p2, p4) < 0
				&& Geometry.ccw(p3, p4, p1) * Geometry.ccw(p3, p4, p2) < 0);
	}

	/**
	 * 線分1, 2が交差するかどうか 
	 */
	public static boolean intersect(Segment s1, Segment s2) {
		return intersect(s1.p1, s1.p2, s2.p1, s2.p2);
	}
	

	/**
	 * 端点付近(0.4以内)での交差は交差とみなさない
	 * 		@return : s1 - s2が交差するかどうか
	 */
	public static boolean intersectGosa(Segment s1, Segment s2) {
		// Starts from the strict crossing test, then forgives a crossing when any of the four
		// endpoints lies within 0.4 of the other segment, so pieces placed edge to edge are not
		// reported as overlapping.
		if(intersect(s1, s2)) {
			//どちらかの線分の端点がもう一方の線分に十分近ければセーフとする
			if(getDistanceSP(s1, s2.p1) < MyConstants.INTERSECT_GOSA) {
				return false;
			}
			if(getDistanceSP(s1, s2.p2) < MyConstants.INTERSECT_GOSA) {
				return false;
			}
			if(getDistanceSP(s2, s1.p1) < MyConstants.INTERSECT_GOSA) {
				return false;
			}
			if(getDistanceSP(s2, s1.p2) < MyConstants.INTERSECT_GOSA) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	


	/**
	 * 線分1, 2の距離を返す
	 */
	public static double getDistanceSS(Segment s1, Segment s2) {
		// Segments that cross are at distance 0. Otherwise the closest pair always includes an
		// endpoint, so the minimum of the four endpoint-to-segment distances is exact.
		if (Geometry.intersect(s1, s2)) {
			return 0.0d;
		}
		return Math.min(
				Math.min(getDistanceSP(s1, s2.p1), getDistanceSP(s1, s2.p2)),
				Math.min(getDistanceSP(s2, s1.p1), getDistanceSP(s2, s1.p2)));
	}

	/**
	 * 点1, 2の距離を返す
	 */
	public static double getDistancePP(Point p1, Point p2) {
		return abs(new Point(p1.x - p2.x, p1.y - p2.y));
	}
	
	/**
	 * Distance to the infinite line through s, not the segment: |cross| divided by the base
	 * length. For s=(0,0)-(2,0) and p=(1,3), cross=6 and the result is 6/2=3. A zero-length s
	 * divides by zero.
	 */
	public static double getDistanceLP(Segment s, Point p) {
		return Math.abs(Geometry.cross(new Point(s.p2.x - s.p1.x, s.p2.y - s.p1.y),
				new Point(p.x - s.p1.x, p.y - s.p1.y))
				/ Geometry.abs(new Point(s.p2.x - s.p1.x, s.p2.y - s.p1.y)));
	}

	/**
	 * 線分sと点pの距離を返す
	 */
	public static double getDistanceSP(Segment s, Point p) {
		//pがs.p1の外側にある場合はs.p1との距離
		if (dot(new Point(s.p2.x - s.p1.x, s.p2.y - s.p1.y),
				new Point(p.x - s.p1.x, p.y - s.p1.y)) < 0.0d) {
			// p lies beyond p1 here. For s=(0,0)-(2,0) and p=(-1,1) the dot product is -2, so the
			// result is the direct distance √2.
			return abs(new Point(p.x - s.p1.x, p.y - s.p1.y));
		}
		//pがs.p2の外側にある場合はs.p2との距離
		if (dot(new Point(s.p1.x - s.p2.x, s.p1.y - s.p2.y),
				new Point(p.x - s.p2.x, p.y - s.p2.y)) < 0.0d) {
			return abs(new Point(p.x - s.p2.x, p.y - s.p2.y));
		}
		//それ以外は点からの垂線の長さ
		else {
			// The projection falls inside the segment, so the perpendicular distance to the line
			// is the segment distance.
			return getDistanceLP(new Segment(s), new Point(p));
		}
	}
	
	/**
	 * 点pとPiecepieceの外周線の距離の最小を求める
	 */
	public static double getDistancePiP(Piece piece, Point p) {
		// Takes the minimum over every edge, including the closing edge that getSegment(i) returns
		// for the last vertex.
		double ans = INF;
		for (int i = 0; i < piece.getVertexSize(); i++) {
			Segment pieceSeg = piece.getSegment(i);
			ans =  Math.min(ans, Geometry.getDistanceSP(pieceSeg, p));
		}
		return ans;
	}

	/**
	 * 2点の垂直二等分線
	 */
	public static Segment getPerpendicularBisector(Point p1, Point p2) {

		// 中点
		Point mid = new Point((p1.x + p2.x) / 2.0d, (p1.y + p2.y) / 2.0d);
		// The result has length |p1p2|. For p1=(0,0) and p2=(2,0), mid=(1,0) and the rotated
		// vector is (0,-2), giving the segment (1,0)-(1,-2).
		Point vectorP1P2 = new Point(p2.x - p1.x, p2.y - p1.y);

		// p1→p2のベクトルを90度回転する
		Point vectorPerpendicular = new Point(vectorP1P2.y, -vectorP1P2.x);

		Segment ans = new Segment(mid, new Point(mid.x + vectorPerpendicular.x, mid.y + vectorPerpendicular.y));

		return ans;
	}
	

	/**
	 * 点pから線分sに下ろした垂線の足を返す
	 */
	public static Point projection(Segment s, Point p) {
	
		Point base = new Point(s.p2.x - s.p1.x, s.p2.y	 - s.p1.y);
		// r is the position along s with p1 at 0 and p2 at 1. It is not clamped, so the foot can
		// lie on the extension of the segment. For s=(0,0)-(4,0) and p=(1,3), r=4/16=0.25 and the
		// foot is (1,0).
		double r = dot(new Point(p.x - s.p1.x, p.y - s.p1.y), base) / norm(base);
		return new Point(s.p1.x + base.x * r, s.p1.y + base.y * r);
	}
	

	/**
	 * 線分1, 2の交差点を返す
	 */
	public static Point crossPoint(Segment s1, Segment s2) {
		// Intersects the infinite lines through the segments using Cramer's rule on the two line
		// equations, so the point returned can lie outside both segments; callers check that with
		// getDistanceSP.
		Double a = 0d, b = 0d, c = 0d, d = 0d, e = 0d, f = 0d;
		//直線Ax + By + C = 0の形に直す
		a = s1.p2.y - s1.p1.y;
		b = s1.p1.x - s1.p2.x;
		// With a=y2-y1 and b=x1-x2, this c makes the line pass through both endpoints of s1.
		c = s1.p2.x * s1.p1.y - s1.p2.y * s1.p1.x;
		
		d = s2.p2.y - s2.p1.y;
		e = s2.p1.x - s2.p2.x;
		f = s2.p2.x * s2.p1.y - s2.p2.y * s2.p1.x;

		// When the lines are parallel, b*d-a*e is 0 and the coordinates come out infinite or NaN.
		// Example: (0,0)-(2,2) and (0,2)-(2,0) give a=2, b=-2, c=0, d=-2, e=-2, f=4, so x=8/8 and
		// y=8/8, which is (1,1).
		Double ansX = (c * e - b * f) / (b * d - a * e);
		Double ansY = (a * f - c * d) / (b * d - a * e);
		return new Point(ansX.doubleValue(), ansY.doubleValue());
	}
	
	/**
	 * Returns 1 when p is on the boundary, 2 when strictly inside and 0 when outside, by casting a
	 * ray in the +x direction and toggling x at each edge crossing. Vertices are shifted so that p
	 * becomes the origin.
	 */
	public static int contain(Piece pz, Point p) {
		int n = pz.getVertexSize();

		boolean x = false;
		for (int i = 0; i < n; i++) {
			Point a = new Point(pz.getVertex(i).x - p.x, pz.getVertex(i).y - p.y);
			Point b = new Point(pz.getNextVertex(i).x - p.x, pz.getNextVertex(i).y - p.y);

			// A cross product near 0 means collinear with p; a dot product of 0 or less means the
			// two ends lie on opposite sides of p or one end is p itself, so p is on this edge.
			if (Math.abs(cross(a, b)) < MyConstants.EPS && dot(a, b) < MyConstants.EPS)
				return MyConstants.POINT_ON_PIECE_SEG;
			// Orders the edge so that a is the lower end, making the crossing rule below
			// independent of the edge's direction.
			if (a.y > b.y) {
				Point c = new Point(a);
				a = new Point(b);
				b = new Point(c);
			}
			// Half-open rule: the lower end must be at or below the ray and the upper end above
			// it, so a vertex exactly on the ray is counted only once. Positive cross means the
			// edge passes to the right of p.
			if (a.y < MyConstants.EPS && MyConstants.EPS < b.y && cross(a, b) > MyConstants.EPS)
				x = !x;
		}
		//ここでは誤差は考慮しない
		return x ? MyConstants.POINT_IN_PIECE : MyConstants.POINT_OUT_PIECE;
	}
	

	
	public static int containGosa1(Piece pz, Point p) {
		// Boundary points (contain returns 1) are reported as 2 together with inside points; 1
		// here means outside but within 0.4 of some edge.
		if(contain(pz, p) == MyConstants.POINT_OUT_PIECE) {
			//外側でも外周から誤差内なら1とする
			if(getDistancePiP(pz, p) < MyConstants.INTERSECT_GOSA) {
				return MyConstants.POINT_ON_PIECE_SEG;
			} else {
				return MyConstants.POINT_OUT_PIECE;
			}
		} else {
			return MyConstants.POINT_IN_PIECE;
		}
	}
	

	/**
	 * ピースの全頂点が円に含まれるかどうか
	 * ＝を含むと必ず接触する点が出てしまうので、＝は含まない
	 */
	public static boolean containPieceInCircle(Piece p, Circle c) {
		
		Point centerPoint = c.c;
		double r = c.r;

		for (Point nowPoint : p.getVertex()) {
			double length = getDistancePP(nowPoint, centerPoint);
			// A vertex fails only when it lies more than 1e-10 beyond r; an empty piece returns
			// true.
			if (length > r + MyConstants.EPS) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * x座標の集合、y座標の集合
	 */
	public static double polygonArea(double[] xa, double[] ya) {
		double ans = 0;
		int n = xa.length;
		// Shoelace form using (x_i - x_{i+1})(y_i + y_{i+1}), with the absolute value making
		// orientation irrelevant. For the unit square the terms are 0, 0, 2 and 0, so the area is
		// 1. ya must be at least as long as xa.
		for(int i = 0; i < n; i++) {
			ans += (xa[i] - xa[(i + 1) % n]) * (ya[i] + ya[(i + 1) % n]);
		}
	
		return Math.abs(ans/2);
	}

	/**
	 * Same formula as the array overload, read from the piece's vertices; fewer than three
	 * vertices give 0.
	 */
	public static double polygonArea(Piece pz) {
		int n = pz.getVertexSize();
		double ans = 0;
		for (int i = 0; i < n; i++) {
			ans += (pz.getVertex(i).x - pz.getVertex((i + 1) % n).x) * (pz.getVertex(i).y + pz.getVertex((i + 1) % n).y);
		}

		return Math.abs(ans / 2);
	}
	
	/**
	 * movePieceSegの角度がputSegの角度に合うようにmovePieceを回転し、
	 * movePieceVerIndexの頂点がputPointに重なるように平行移動したコピーを返す
	 */
	public static Piece putAndMove(Piece movePiece, int movePieceVerIndex, Segment movePieceSeg, Point putPoint, Segment putSeg) {
		// Works on a copy so movePiece is left as it was; the vertex index is read only after
		// rotation, because rotation moves every vertex.
		Piece retPiece = movePiece.getCopy();
		
		//フレームのseg角度と動かすピースのseg角度
		double putSegAngle = putSeg.getAngle();
		double movePieceSegAngle = movePieceSeg.getAngle();
		
		//これで動かさないといけない量が出てくる(角度)
		double rotationAngle = (putSegAngle - movePieceSegAngle);
		
		//回転
		retPiece.rotation(rotationAngle);
		
		//回転後の頂点がputPointに重なるように平行移動
		//まずは平行移動させる距離の計算
		Point rotationedPoint = retPiece.getVertex(movePieceVerIndex);
		// The shift that brings the rotated vertex onto putPoint; applying it to every vertex
		// keeps the rotated shape intact.
		double moveX = (putPoint.x) - rotationedPoint.x;
		double moveY = (putPoint.y) - rotationedPoint.y;

		//平行移動量だけ各頂点を動かす 
		retPiece.movePiece(moveX, moveY);
		return retPiece;
	}
	

	/**
	 * piece1とpiece2が重なっていればtrueを返す
	 */
	public static boolean checkPieceCollision(Piece piece1, Piece piece2) {
		
		//交差判定を(すべての頂点回数) ^ 2回するのに比べて軽いので、先に外接円で判定する
		// Cheap rejection using each piece's gravityRing circle: if the centers are farther apart
		// than the sum of the radii, no edges can meet.
		double l = Geometry.getDistancePP(piece1.gravityRing.c, piece2.gravityRing.c);
		double r1 = piece1.gravityRing.r;
		double r2 = piece2.gravityRing.r;
		//円同士が離れていれば重なることはない
		if(l - r1 - r2 > MyConstants.EPS) {
			return false;
		}
		
		boolean outFlag = false;

		//一点目の線分
		for(int i = 0; i < piece1.getVertexSize(); i++) {
			// Tests every edge pair with the tolerant crossing test. Only crossings are detected,
			// so a piece that lies wholly inside the other without any crossing edge returns
			// false.
			Segment s1 = piece1.getSegment(i);

			//二点目の線分
			for(int j = 0; j < piece2.getVertexSize(); j++) {
				Segment s2 = piece2.getSegment(j);

				//線分が交差していればアウト
				//もしs1, s2の端点どちらかがかぶっていたらそれはセーフとする
				if(Geometry.intersectGosa(s1, s2)) {
					outFlag = true;
					break;
				}
			}

			if(outFlag) {
				break;
			}
		}
		// outFlag is set only on a crossing, and both loops break at once, so true is returned at
		// the first crossing found.
		return outFlag;
	}
	
	
	/**
	 * piecesの中で、１つのピースでも重なっているものが存在すればtrueを返す
	 */
	public static boolean checkPieceEachOther(ArrayList<Piece> pieces) {
		for(int i = 0; i < pieces.size(); i++) {
			Piece piece = pieces.get(i);

			// Tests each piece against the whole list as passed, and stops at the first piece that
			// reports a collision.
			if(checkPieceCollision(piece, pieces)) {
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * pieceとpieceListの駒が重なっているかどうかを判定して、重なっていれば true, いなければfalse 
	 */
	public static boolean checkPieceCollision(Piece piece, ArrayList<Piece> pieceList) {
		
		// An empty list can hold no colliding pair; this also avoids building a Combination over
		// nothing.
		if(pieceList.size() == 0) {
			return false;
		}
		
		// Combination's protocol: hasNowSegCombi checks for a current pair, getNextSegCombi reads
		// it, hasNextSegCombi checks for another pair and toNextSegCombi advances to it.
		Combination com = new Combination(piece, pieceList);

		while (com.hasNowSegCombi()) {
			Pair<Segment, Segment> nowComb = com.getNextSegCombi();

			if(Geometry.intersectGosa(nowComb.first, nowComb.second)) {
				return true;
			}
			
			//次の組み合わせがなければこれ以上やっても意味はない
			if(com.hasNextSegCombi()) {
				// Advances only after the current pair has been checked, so the last pair is
				// tested before the method returns false.
				com.toNextSegCombi();
			} else {
				return false;
			}
		}
		
		return false;
	}


	public static boolean checkPieceOutFrame(Piece frame, Piece piece, SolverParameter parameters) {
		// The frame is the first element of each pair and the piece the second; any tolerant
		// crossing between a piece edge and a frame edge counts as outside the frame.
		Combination combi = new Combination(frame, piece);
	
	
		while(combi.hasNowSegCombi()) {
	
			 Pair<Segment, Segment> nowCombi = combi.getNextSegCombi();
	
			Segment frameSeg = nowCombi.first;
			Segment pieceSeg = nowCombi.second;
	
			if(Geometry.intersectGosa(pieceSeg, frameSeg)) {
				return true;
			}

			if(combi.hasNextSegCombi()) {
				combi.toNextSegCombi();
			} else {
				return false;
			}
		}
	
		//組み合わせが一つもない場合
		return true;
	}
	

	
	
	
	/**
	 * originalFrameのSMALL_EDGE以下の辺を両端の点の中点に置き換える
	 * @return afterPiece : 処理後
	 */
	public static Piece deleteSmallEdge(Piece originalFrame, SolverParameter parameters) {
		
		// Repeats full passes until a pass merges no edge, because merging two vertices can create
		// a new short edge with a neighbor.
		boolean flag = true;

		Piece afterPiece = originalFrame;
		// afterPiece is the same object as originalFrame, so the caller's piece is edited in
		// place.
		while(flag) {
			
			flag = false;

			int n = afterPiece.getVertexSize();

			// n is decremented after each removal so the modulo and the loop bound follow the
			// shrinking vertex list within the same pass.
			for(int i = 0; i < n; i++) {
				Point p1 = new Point(afterPiece.getVertex(i));
				Point p2 = new Point(afterPiece.getVertex((i + 1) % n));

				Segment seg = new Segment(p1, p2);
				//これは極端に小さいな
				if(seg.getLength() <= parameters.SMALL_EDGE) {
					//p1をp1, p2の中点に置き換えて、p2を消す
					afterPiece.setVertex(i, new Point((p1.x + p2.x) / 2., (p1.y + p2.y) / 2.));
					// The midpoint overwrites vertex i before i+1 is removed; with wrap-around
					// (i+1)%n can be 0, which shifts every remaining index down by one.
					afterPiece.removeVertex((i + 1) % n);
					flag = true;
					n--;
				}
			}
		}

		return afterPiece;
	}
	
	/**
	 * originalPieceのSMALL_ANGLE未満の角度が出来なくなるまで角を削除していく	 
	 */
	public static Piece deleteSmallAngle(Piece originalPiece, SolverParameter parameters) {
		// Applies single-corner cuts until the vertex count stops changing. A cut that replaces a
		// vertex without removing one leaves the count unchanged, so the loop ends after that
		// pass.
		Piece ret = originalPiece;
		boolean flag = true;
		while(flag) {
			flag = false;
			
			//これ以下になると駒として成り立たないので空の駒を返す
			int beforeVerSize = ret.getVertexSize();
			// Checked before every cut, so a piece that shrinks to two or fewer vertices turns
			// into an empty Piece instead of being cut further.
			if(beforeVerSize <= 2) {
				return new Piece();
			}
			
			ret =  deleteSmallAngleOne(ret, parameters);
			
			// Only a change in vertex count keeps the loop going; deleteSmallAngleOne returns an
			// empty Piece when it cannot cut, which has a different count and so goes round once
			// more, where the size check ends it.
			if(beforeVerSize != ret.getVertexSize()) {
				flag = true;
			}
		}
		return ret;
	}
	

	/**
	 * originalFrameのSMALL_ANGLE未満の角を一つカットする
	 */
	public static Piece deleteSmallAngleOne(Piece originalFrame, SolverParameter parameters) {
		
		// Recomputes the cached angles on the argument itself before they are read, so the angles
		// of the caller's piece are updated.
		originalFrame.calcAllAngle();
		
		
		int angleIndex = 0;
		
		boolean returnFlag = true;
		//SMALL_ANGLE未満の角を探す
		for(int i = 0; i < originalFrame.getVertexSize(); i++) {
			// Only the first corner below SMALL_ANGLE in index order is handled per call.
			if(originalFrame.getAngle(i) < parameters.SMALL_ANGLE) {		
				angleIndex = i;
				returnFlag = false;
				break;
			}
		}
		
		if(returnFlag) {
			return originalFrame;
		} else {
			int n = originalFrame.getVertexSize();

			//計算に使う線分の算出
			Segment s1 = new Segment(originalFrame.getVertex((angleIndex + 2) % n), originalFrame.getVertex((angleIndex + 1) % n));
			Segment s2 = new Segment(originalFrame.getVertex((angleIndex + n - 2) % n), originalFrame.getVertex((angleIndex + n - 1) % n));
			Segment s3 = new Segment(originalFrame.getVertex((angleIndex + 1) % n), originalFrame.getVertex(angleIndex));
			Segment s4 = new Segment(originalFrame.getVertex((angleIndex + n - 1) % n), originalFrame.getVertex(angleIndex));
			
			//これらの線分が重なっている場合があり、その場合は空の駒を返すことにする
			if(Math.abs(s1.p1.x - s2.p2.x) < MyConstants.EPS &&
				Math.abs(s1.p2.x - s2.p1.x) < MyConstants.EPS &&
				Math.abs(s1.p1.y - s2.p2.y) < MyConstants.EPS &&
				Math.abs(s1.p2.y - s2.p1.y) < MyConstants.EPS) {
				// s1 and s2 are the same edge reversed, as in a triangle where i+2 and i-1 are the
				// same vertex, so there is no outer edge to cut against.
				return new Piece();
			}
						
			//直線同士のそれぞれの交差点
			Point crossPoint14 = crossPoint(s1, s4);
			// All three are intersections of infinite lines; the distance checks below accept only
			// those that lie on the relevant segment within 1e-10.
			Point crossPoint12 = crossPoint(s1, s2);
			Point crossPoint23 = crossPoint(s2, s3);
			
			double s1DistanceP12 = getDistanceSP(s1, crossPoint12);
			double s2DistanceP12 = getDistanceSP(s2, crossPoint12); 
			double s3DisranceP23 = getDistanceSP(s3, crossPoint23);
			double s4DistanceP14 = getDistanceSP(s4, crossPoint14);

			//交差点が線分上にある場合、その交差点で角を置き換える
			Piece ans = originalFrame.getCopy();
			// Tried in a fixed order: extending s1 to meet s4, then s2 to meet s3; either case
			// moves the tip onto the neighboring edge and keeps the vertex count.
			if(s4DistanceP14 < MyConstants.EPS) {
				ans.setVertex(angleIndex, crossPoint14);
				ans.clearPoint();
				return ans;
			} else if(s3DisranceP23 < MyConstants.EPS) {
				ans.setVertex(angleIndex, crossPoint23);
				ans.clearPoint();
				return ans;
			} else if(s1DistanceP12 < MyConstants.EPS) {
				// s1 and s2 meet on s1, so the tip moves to that point and the neighbor i+1, now
				// redundant, is dropped; the mirrored branch below drops i-1.
				ans.setVertex(angleIndex, crossPoint12);
				//次のpointはかぶっているので消す
				ans.removeVertex((angleIndex + 1) % ans.getVertexSize());
				ans.clearPoint();
				return ans;
			} else if(s2DistanceP12 < MyConstants.EPS) {
				ans.setVertex(angleIndex, crossPoint12);
				//前のpointはかぶっているので消す
				ans.removeVertex((angleIndex + ans.getVertexSize() - 1) % ans.getVertexSize());
				ans.clearPoint();
				return ans;
			} else {
				// No intersection lies on any of the segments, so the corner cannot be cut and an
				// empty piece is returned.
				return new Piece();
			}
		}
		
	}

	/**
	 * 切り代の長さを求める
	 * @param angle : frame上で切り代をつけようと思っている頂点の角度
	 * @return (double) 切り代の長さ	 
	 */
	public static double calcKirishiro(double angle, SolverParameter parameters) {

		//90度以上は補角で考える
		if(angle >= 90.0) {
			// Folds obtuse angles into 0–90. For example, 120 becomes 60, giving (0.5774 + 0.8660)
			// × KIRISHIRO ≈ 1.443 × KIRISHIRO.
			angle = 180.0 - angle;
		}


		//角度からradianへ(度数法からラジアン)
		double radian = Math.toRadians(angle);

		// Checked after folding, so both 0 and 180 end the whole process, with a failure status,
		// instead of dividing by tan 0.
		if(angle == 0.0d) {
			System.out.println("KIRISHIRO OUT!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.exit(1);
		}
		//切り代の計算式 ：
		//		(1 / tan(angle in Radian) + sin(angle in Radian)) * KIRISHIRO
		double ret;
		if (Math.abs(90.0d - angle) <= MyConstants.EPS) {
			//90度の場合は特別に処理
			ret = parameters.KIRISHIRO;
		} else {
			// For 45 this gives (1 + 0.7071) × KIRISHIRO. Negative angles make the value negative,
			// which the abs below turns positive.
			ret = (1 / Math.tan(radian) + Math.sin(radian)) * parameters.KIRISHIRO;
		}
		double ans = Math.abs(ret);
		return ans;
	}
	

	/**
	 * ほぼ平行で近接する2辺(S-Path)があれば、そこで駒を分割する
	 */
	public static ArrayList<Piece> deleteSmallPath(Piece piece, SolverParameter parameters) {
		
		//この操作で形が変わるのでコピーしておく
		Piece checkPiece = piece.getCopy();

		//返り値用の駒の集合
		ArrayList<Piece> ans = new ArrayList<Piece>();
		// Works on a list, because each split replaces one piece with up to two; rounds repeat
		// until a round performs no split.
		ans.add(checkPiece);
		
		int count = 0;
		//分割を行ったら立てるフラグ
		boolean flag = true;
		while(flag) {
			
			flag = false;
			
			//次に渡す駒リスト
			ArrayList<Piece> nextList = new ArrayList<Piece>();
			
			//もしなかったらもうこれ以上できないので終わり
			if(ans.size() == 0) {
				break;
			}

			
			for(int i = 0; i < ans.size(); i++) {
				//小さい角と小さい辺を先に削除
				Piece nowPiece = deleteSmallAngle(ans.get(i), parameters);
				// Each piece is cleaned of sharp angles and short edges before its edge pairs are
				// searched, so the split indices refer to the cleaned vertex list.
				nowPiece.clearPoint();
				nowPiece = deleteSmallEdge(nowPiece, parameters);
				nowPiece.clearPoint();
				
				//頂点が2以下なら駒として成り立たないので分割しない
				if(nowPiece.getVertexSize() > 2) {
					for(int j = 0; j < nowPiece.getVertexSize(); j++) {
						
						//第一組目の線分
						Segment s1 = nowPiece.getSegment(j);

						for(int k = 0; k < nowPiece.getVertexSize(); k++) {
							
							//自分自身のseg同士を組み合わせても意味がない
							if(j == k) {
								continue;
							}

							//第二組目の線分
							Segment s2 = nowPiece.getSegment(k);
							//これらの線分の角度が(およそ)等しく、距離がSMALL_PATH以下の時は
							//S-Pathとして二つの領域に分割する
							Point s1Vector = new Point(s1.p2.x - s1.p1.x, s1.p2.y - s1.p1.y);
							// s2 is reversed so that two edges facing each other across a thin
							// passage, which run in opposite directions around the outline, have
							// matching angles.
							Point s2Vector = new Point(s2.p1.x - s2.p2.x, s2.p1.y - s2.p2.y);
							double s1Angle = s1Vector.getAngle();
							double s2Angle = s2Vector.getAngle();

							// Edge pairs whose angles, in getAngle's units, differ by at most 3
							// are treated as parallel; no wrap-around is applied to the
							// difference.
							if(Math.abs(s1Angle - s2Angle) <= MyConstants.PARALLEL_GOSA) {
								
								// Parallel edges within SMALL_PATH of each other mark the passage
								// to cut across.
								if(getDistanceSS(s1, s2) <= parameters.SMALL_PATH) {

									//線分1の前後の辺番号を取得
									int s1Next = (j + 1) % nowPiece.getVertexSize();
									int s1Back = (j + nowPiece.getVertexSize() - 1) % nowPiece.getVertexSize();

									//線分1の前後の線分
									Segment s1_1 = nowPiece.getSegment(s1Next);
									Segment s1_2 = nowPiece.getSegment(s1Back);
									
									//線分2の前後の辺番号を取得
									int s2Next = (k + 1) % nowPiece.getVertexSize();
									int s2Back = (k + nowPiece.getVertexSize() - 1) % nowPiece.getVertexSize();
									
									//線分2の前後の線分
									Segment s2_1 = nowPiece.getSegment(s2Next);
									Segment s2_2 = nowPiece.getSegment(s2Back);							
									
									//1. s1と(s2の次)線分の交差点を取得
									Point s1s2_1Point = crossPoint(s1, s2_1);
									//2. s1と(s2の前)線分の交差点を取得
									Point s1s2_2Point = crossPoint(s1, s2_2);
									//3. s2と(s1の次)線分の交差点を取得
									Point s2s1_1Point = crossPoint(s2, s1_1);
									//4. s2と(s1の前)線分の交差点を取得
									Point s2s1_2Point = crossPoint(s2, s1_2);
									
									//一つ目の駒 : s2の次からs1の次の手前まで
									Piece nextPiece1 = new Piece();
									
									//交差点が線分上にあれば頂点にいれる
									if(Geometry.getDistanceSP(s1, s1s2_1Point) < MyConstants.EPS) {
										// Points where the neighbors' lines meet s1 or s2 are
										// added only when they lie on the segment, so the cut
										// follows the passage walls.
										nextPiece1.addVertex(s1s2_1Point);
									}
									if(Geometry.getDistanceSP(s2, s2s1_2Point) < MyConstants.EPS) {
										nextPiece1.addVertex(s2s1_2Point);
									}
	
									// Walks forward from the edge after s2 up to just before the
									// edge after s1, taking the vertices on one side of the
									// passage.
									int now = s2Next;
									while(now != s1Next) {
										nextPiece1.addVertex(nowPiece.getVertex(now));				
										now = (now + 1) % nowPiece.getVertexSize();
									}
									
									//二つ目の駒 : s1の次からs2の次の手前まで
									Piece nextPiece2 = new Piece();
									
									//交差点が線分上にあり、かつ線分の端点でなければ頂点にいれる
									if(Geometry.getDistanceSP(s2, s2s1_1Point) < MyConstants.EPS) {
										if(!(Geometry.getDistancePP(s2.p1, s2s1_1Point) < MyConstants.EPS ||
											Geometry.getDistancePP(s2.p2, s2s1_1Point) < MyConstants.EPS)) {
											nextPiece2.addVertex(s2s1_1Point);
										}
									}
									
									if(Geometry.getDistanceSP(s1, s1s2_2Point) < MyConstants.EPS) {
										if(!(Geometry.getDistancePP(s1.p1, s1s2_2Point) < MyConstants.EPS ||
												Geometry.getDistancePP(s1.p2, s1s2_2Point) < MyConstants.EPS)) {
											nextPiece2.addVertex(s1s2_2Point);
										}
									}

									// The complementary walk, from the edge after s1 back around
									// to just before the edge after s2.
									now = s1Next;
									while(now != s2Next) {
										nextPiece2.addVertex(nowPiece.getVertex(now));				
										now = (now + 1) % nowPiece.getVertexSize();
									}
									
									//面積が十分に広いもののみ保存
									nextPiece1.clearPoint();
									// Pieces no larger than BC.minPieceArea are dropped instead of
									// being passed to the next round.
									if(polygonArea(nextPiece1) > BC.minPieceArea) {
										nextList.add(nextPiece1);
									}

									//二つ目の駒は小さい角と小さい辺を削除してから保存
									nextPiece2.clearPoint();
									// Only the second piece is cleaned here; the first is cleaned
									// at the start of the next round like every other piece.
									nextPiece2 = deleteSmallAngle(nextPiece2, parameters);
									nextPiece2.clearPoint();
									nextPiece2 = deleteSmallEdge(nextPiece2, parameters);
									nextPiece2.clearPoint();
									
									if(polygonArea(nextPiece2) > BC.minPieceArea) {
										nextList.add(nextPiece2);
									}
									
									flag = true;
										
								}
							
							}
							
							//分割したら線分の組み合わせ探索を終える
							if(flag) {
								break;
							}

							
						}

						if(flag) {
							break;
						}
						
					}
					
					//分割をした場合、それ以降の駒はそのまま次に回して抜ける
					if(flag) {
						// After a split, the pieces after index i are carried over unchanged and
						// the scan stops, so splits happen one per round.
						for(int j = i + 1; j < ans.size(); j++) {
							nextList.add(ans.get(j));
						}
						break;
					}
				}
				//分割しなかった駒もそのまま次に回す
				nextList.add(ans.get(i));

			}
			
			// ans is replaced only after a split; a round without one leaves ans as it was and
			// ends the outer loop.
			if(flag) {
				//変わったのでnextListで上書き
				ans = nextList;
			}
			
		}

		return ans;
	}

		
	/**
	 * frameとpieceを合わせた外周をたどり、できた駒のリストを返す
	 */
	public static ArrayList<Piece> merge(Piece frame, Piece piece) {

		//つながったpiece
		Piece allPlotFrame = new Piece();
		
		// Array length chosen in advance; each frame edge adds two projected points for every
		// nearby piece edge, and a piece edge may be near several frame edges.
		int indexSize = frame.getVertexSize() * (1 + piece.getVertexSize() * 2);
		//frameWarpPoint[i] allPlotFrame上のi番目の頂点にくっついているpiece上の頂点番号
		ArrayList<Integer>[] frameWarpPoint = new ArrayList[indexSize];
		//要素を初期化
		for(int i = 0; i < frameWarpPoint.length; i++) {
			frameWarpPoint[i] = new ArrayList<Integer>();
		}
		
		//pieceWarpPoint[i] piece上のi番目の頂点にくっついているallPlotFrame上の頂点番号
		ArrayList<Integer>[] pieceWarpPoint = new ArrayList[indexSize];
		//要素を初期化
		for(int i = 0; i < pieceWarpPoint.length; i++) {
			pieceWarpPoint[i] = new ArrayList<Integer>();
		}
		
		//frameの各辺の線分 x pieceの各辺の組み合わせ
		for(int i = 0; i < frame.getVertexSize(); i++) {
			
			//frameのセグメント
			Segment frameSeg = frame.getSegment(i);
			
			//frameの頂点をそのままallPlotFrameに追加
			allPlotFrame.addVertex(frame.getVertex(i));
			
			for(int j = 0; j < piece.getVertexSize(); j++) {
	
				//pieceの辺の両端点
				int pieceNext = (j + 1) % piece.getVertexSize();
				Point piecePoint1 = piece.getVertex(j);
				Point piecePoint2 = piece.getVertex(pieceNext);

				// A piece edge counts as lying along this frame edge when both of its ends are
				// within 4.5 of the frame segment.
				if(getDistanceSP(frameSeg, piecePoint1) <= MyConstants.MIN_DISTANCE &&
						getDistanceSP(frameSeg, piecePoint2) <= MyConstants.MIN_DISTANCE) {

						//frameの辺に下ろした垂線の足をplotにいれる
						Point projectionPoint1 = projection(frameSeg, piecePoint1);
						Point projectionPoint2 = projection(frameSeg, piecePoint2);

						allPlotFrame.addVertex(projectionPoint1);
						allPlotFrame.addVertex(projectionPoint2);

						//見つかった場所を登録する
						frameWarpPoint[allPlotFrame.getVertexSize() - 2].add(j);
						// The two projections are inserted right after frame vertex i, in the
						// order the piece edges are found, and linked to piece vertices j and j+1
						// in both directions.
						frameWarpPoint[allPlotFrame.getVertexSize() - 1].add(pieceNext);

						pieceWarpPoint[j].add(allPlotFrame.getVertexSize() - 2);
						pieceWarpPoint[pieceNext].add(allPlotFrame.getVertexSize() - 1);

				}
			}
		}
	
		//allPlotFrameとpieceを行き来しながら一周したものを駒として登録
		boolean[] searched = new boolean[allPlotFrame.getVertexSize() + 1];
		// The outline walk goes forward along allPlotFrame and backward along the piece, switching
		// sides at each linked point; each loop that closes back at its start becomes one result
		// piece.
		ArrayList<Piece> ret = new ArrayList<Piece>();

		for(int i = 0; i < allPlotFrame.getVertexSize(); i++) {
			if(!searched[i]) {
				Piece newFrame = new Piece();

				int now = i;
				// Marks which list now indexes: allPlotFrame when true, the piece when false.
				boolean getFromFrame = true;

				// Stops the starting frame point from jumping to the piece right away, so each
				// loop begins by moving along the frame.
				boolean firstMove = true;
				while(true) {

					if(getFromFrame) {
						newFrame.addVertex(allPlotFrame.getVertex(now));
						searched[now] = true;

						//この点にはpieceで参照すべき点がある
						if(frameWarpPoint[now].size() == 0 || firstMove) {			
							now = (now + 1) % allPlotFrame.getVertexSize();
						} else {
							int before = now;
							//次のpieceの参照点を取得
							now = frameWarpPoint[now].get(0);

							//次はpieceから取得
							getFromFrame = false;

							//使った対応は両側から消す
							frameWarpPoint[before].remove(0);
							// Cast to Integer so that ArrayList removes the value before rather
							// than the element at that index; each link is then used only once
							// from either side.
							pieceWarpPoint[now].remove((Integer)before);
						}

					} else {

						newFrame.addVertex(piece.getVertex(now));

						//この点にはframeで参照すべき点がある
						if(pieceWarpPoint[now].size() == 0) {
							// Piece vertices are visited in reverse order, opposite to the frame
							// direction.
							now = (now + piece.getVertexSize() - 1) % piece.getVertexSize();
						} else {
							int before = now;
							//次のframeの参照点を取得
							now = pieceWarpPoint[now].get(0);

							//次はframeから取得
							getFromFrame = true;

							//使った対応は両側から消す
							pieceWarpPoint[before].remove(0);
							// The matching frame-side link is removed by value, so a later walk
							// cannot come back through the same pair.
							frameWarpPoint[now].remove((Integer)before);
						}
					}
					
					//一つのループが終了
					if(getFromFrame && now == i) {
						// The loop closes only when the walk is back on the frame at its starting
						// index; piece vertices are not marked in searched, so they can appear in
						// more than one result.
						newFrame.clearPoint();
						ret.add(newFrame);
						break;
					}
					firstMove = false;
				}
				
				
						
			}
		}
		
		return ret;
	}

}
