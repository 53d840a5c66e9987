/*
 * Builds the polygons formed when a piece is combined with a frame polygon, by cutting both
 * outlines into horizontal bands and rejoining them. pieceMarge orients the two polygons
 * oppositely and splits their non-horizontal edges at every vertex and crossing y. It then cancels
 * opposite duplicate edges and pairs the edges in each band into four-vertex trapezoids using a
 * running direction count. A Merge instance stitches those trapezoids: startMarge seeds a polygon
 * from each unused trapezoid, and margeSaiki recursively walks shared horizontal edges to splice
 * in neighbours, with used and margedPiece shared across the recursion.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.Segment;
import galsavan.tampopo.edgeSolver.solver.util.comparator.SegmentComparator;

public class Merge {
	/**
	 * Tolerance for treating two coordinates as equal in the merge comparisons.
	 */
	private static double EPS = 1E-10;
	/**
	 * Polygon built by the current startMarge iteration; margeSaiki appends to it at every
	 * recursion depth.
	 */
	Piece margedPiece=new Piece();
	ArrayList<Piece> margedAns=new ArrayList<Piece>();
	/**
	 * margeSaiki treats vertices 0 and 3 of each trapezoid as one horizontal edge and vertices 1
	 * and 2 as the other.
	 */
	ArrayList<Piece> befMargePiece=new ArrayList<Piece>();
	/**
	 * One flag per trapezoid, set once it is placed in a stitched polygon, so no trapezoid is
	 * spliced twice.
	 */
	boolean[] used;
	int rc;
	
	public Merge(ArrayList<Piece> befMargePiece){
		this.befMargePiece=befMargePiece;
		this.rc=this.befMargePiece.size();
		used=new boolean[rc];
	}
	
	/**
	 * Finds each unused trapezoid whose edge on line y overlaps the open span between x1 and x2,
	 * and splices its outline into margedPiece. For each match it recurses into any overhang
	 * before x1, appends the vertices not at the span ends, recurses across the far edge, then
	 * handles the stretch past the match toward x2. Example: x1=5, x2=1, match v0=(4,y), v3=(2,y):
	 * no overhang, v0 and v3 are appended, and 1..2 is left for later matches in the loop.
	 */
	public void margeSaiki(int n,double x1,double x2,double y) {
		//左辺短いとき
		if(x1>x2){
			for(int i=0;i<rc;i++){
				if(used[i])continue;
				// When x1>x2, a candidate must have vertex 0 on line y and its 3–0 edge must have
				// width.
				if(Math.abs(befMargePiece.get(i).getVertex(0).y-y)>EPS)continue;
				if(Math.abs(befMargePiece.get(i).getVertex(3).x-befMargePiece.get(i).getVertex(0).x)<EPS)continue;
				// Strict overlap: the edge must reach inside the span from both sides, so merely
				// touching at an end does not match.
				if(befMargePiece.get(i).getVertex(3).x>=x1)continue;
				if(befMargePiece.get(i).getVertex(0).x<=x2)continue;
				// Marked before recursing so deeper calls cannot pick the same trapezoid again.
				used[i]=true;
				// The neighbour overhangs x1; the stretch from x1 to its vertex 0 has x1 below x2,
				// so it runs the other branch.
				if(befMargePiece.get(i).getVertex(0).x>x1)margeSaiki(i,x1,befMargePiece.get(i).getVertex(0).x,y);
				// Skipped when it coincides with the span start, to avoid a duplicate point.
				if(Math.abs(befMargePiece.get(i).getVertex(0).x-x1)>EPS){
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(0)));
				}
				margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(1)));
				if(Math.abs(befMargePiece.get(i).getVertex(1).x-befMargePiece.get(i).getVertex(2).x)>EPS){
					// Walks the neighbour's far edge so trapezoids attached there are spliced in
					// before vertex 2.
					margeSaiki(i,befMargePiece.get(i).getVertex(1).x,befMargePiece.get(i).getVertex(2).x,befMargePiece.get(i).getVertex(1).y);
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(2)));
				}
				if(Math.abs(befMargePiece.get(i).getVertex(3).x-x2)>EPS){
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(3)));
				}
				// Gap from vertex 3 on to x2; since v3.x is below x2, this runs the other branch.
				if(befMargePiece.get(i).getVertex(3).x<x2)margeSaiki(i,befMargePiece.get(i).getVertex(3).x,x2,y);	
			}
		}else{
		//左辺長いとき
			for(int i=rc-1;i>=0;i--){
				if(used[i])continue;
				if(Math.abs(befMargePiece.get(i).getVertex(1).y-y)>EPS)continue;
				if(Math.abs(befMargePiece.get(i).getVertex(1).x-befMargePiece.get(i).getVertex(2).x)<EPS)continue;
				if(befMargePiece.get(i).getVertex(2).x>=x2)continue;
				if(befMargePiece.get(i).getVertex(1).x<=x1)continue;
				used[i]=true;
				// Overhang before x1; since v2.x is below x1, this runs the x1>x2 branch.
				if(befMargePiece.get(i).getVertex(2).x<x1)margeSaiki(i,x1,befMargePiece.get(i).getVertex(2).x,y);
				if(Math.abs(befMargePiece.get(i).getVertex(2).x-x1)>EPS){
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(2)));
				}
				margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(3)));
				if(Math.abs(befMargePiece.get(i).getVertex(3).x-befMargePiece.get(i).getVertex(0).x)>EPS){
					margeSaiki(i,befMargePiece.get(i).getVertex(3).x,befMargePiece.get(i).getVertex(0).x,befMargePiece.get(i).getVertex(3).y);
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(0)));
				}
				if(Math.abs(befMargePiece.get(i).getVertex(1).x-x2)>EPS){
					margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(1)));
				}
				// Stretch past vertex 1 on to x2.
				if(befMargePiece.get(i).getVertex(1).x>x2)margeSaiki(i,befMargePiece.get(i).getVertex(1).x,x2,y);
			}
		}
	}
	
	/**
	 * Each unconsumed trapezoid seeds one polygon: from vertices 2 and 3 it walks the 3–0 edge,
	 * then adds 0 and 1 and walks the 1–2 edge. When the 1–2 edge has width, vertex 2 is added
	 * again at the end; when the 3–0 edge has none, vertex 0 is left out.
	 */
	public ArrayList<Piece> startMarge() {
		ArrayList<Piece> answer = new ArrayList<Piece>();
		// 下側から上に向かっての境界線の探索
		// X座標に対しては、左辺 [Y座標，X座標] = [小,小]が始点　　　[Y座標，X座標] = [大,大]が終点
		int i;
		for (i = 0; i < rc; i++) {
			// Reset before the used check, so each seed starts from an empty polygon.
			margedPiece=new Piece();
			if (used[i])
				continue;
			used[i] = true;
			margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(2)));
			margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(3)));
			if(Math.abs(befMargePiece.get(i).getVertex(0).x-befMargePiece.get(i).getVertex(3).x)>EPS){
				margeSaiki(i, befMargePiece.get(i).getVertex(3).x,
						befMargePiece.get(i).getVertex(0).x, befMargePiece.get(i).getVertex(3).y);
				margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(0)));
			}
			
			margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(1)));
			if(Math.abs(befMargePiece.get(i).getVertex(1).x-befMargePiece.get(i).getVertex(2).x)>EPS){
				margeSaiki(i, befMargePiece.get(i).getVertex(1).x,
						befMargePiece.get(i).getVertex(2).x, befMargePiece.get(i).getVertex(1).y);	
				margedPiece.addVertex(new Point(befMargePiece.get(i).getVertex(2)));
			}
			answer.add(margedPiece.getCopy());
		}
		return answer;
	}

	/**
	 * The frame is passed through rePiece when it reports counter-clockwise, and the piece when it
	 * reports clockwise, so their directions are opposite.
	 */
	public static ArrayList<Piece> pieceMarge(Piece frame,Piece piece){
		Piece p1=frame.getCopy();
		if(Geometry.checkRotationDire(p1)==MyConstants.COUNTER_CLOCKWISE){
			p1=p1.rePiece();
		}
		Piece p2=piece.getCopy();
		if(Geometry.checkRotationDire(p2)==MyConstants.CLOCKWISE){
			p2=p2.rePiece();
		}
		ArrayList<Segment> allSeg=new ArrayList<Segment>();
		//全ての(頂点のY座標)と(辺と辺との交点のY座標)をallYに格納する
		int n=p1.getVertexSize(),m=p2.getVertexSize();
		// Band boundaries: every vertex y plus the y of each edge-pair crossing.
		HashSet<Double> allY=new HashSet<Double>(n+m);
		for(int i=0;i<n;i++){
			allY.add(p1.getVertex(i).y);
		}
		for(int i=0;i<m;i++){
			allY.add(p2.getVertex(i).y);
		}
		for(int i=0;i<n;i++){
			Segment s1=new Segment(p1.getVertex(i), p1.getVertex((i+1)%n));
			for(int j=0;j<m;j++){
				Segment s2=new Segment(p2.getVertex(j), p2.getVertex((j+1)%m));
				if(Geometry.intersect(s1, s2))allY.add(Geometry.crossPoint(s1, s2).y);
			}
		}
		
		Double[] douArr=allY.toArray(new Double[allY.size()]);
		Arrays.sort(douArr);
		ArrayList<Double> allYsort=new ArrayList<Double>(douArr.length);
		for(int i=0;i<douArr.length;i++)allYsort.add(douArr[i]);
		
		//p1の辺をすべてallSegに格納
		for(int i=0;i<n;i++){
			//同じY座標の辺は入れない
			if(Math.abs(p1.getVertex(i).y-(p1.getVertex((i+1)%n).y))<EPS)continue;
			Segment s1=new Segment(p1.getVertex(i), p1.getVertex((i+1)%n));
			allSeg.add(s1);
		}
		//p2の辺をすべてallSegに格納
		for(int i=0;i<m;i++){
			//同じY座標の辺は入れない
			if(Math.abs(p2.getVertex(i).y-(p2.getVertex((i+1)%m).y))<EPS)continue;
			Segment s1=new Segment(p2.getVertex(i), p2.getVertex((i+1)%m));
			allSeg.add(s1);
		}
		
		//allSegのすべての線ごとに，allYSortにあるYの値を横切っている部分をすべて分解
		for(int i=0;i<allSeg.size();i++){
			Segment segNow=new Segment(allSeg.get(i));
			for(int j=0;j<allYsort.size();j++){
				Double yNow=allYsort.get(j);
				//線がyを横切っているとき
				if(segNow.p1.y<yNow-EPS&&yNow+EPS<segNow.p2.y){
					Double M=yNow-segNow.p1.y;
					Double N=segNow.p2.y-yNow;
					Point mid=new Point((N*segNow.p1.x+M*segNow.p2.x)/(M+N), (N*segNow.p1.y+M*segNow.p2.y)/(M+N));
					//listに追加して，分解する前のsegNowを削除
					allSeg.add(new Segment(segNow.p1,mid));allSeg.add(new Segment(mid,segNow.p2));
					allSeg.remove(i);
					i--;
					break;//for j
				}
				if(segNow.p2.y<yNow-EPS && yNow+EPS<segNow.p1.y){
					Double M=segNow.p1.y-yNow;
					Double N=yNow-segNow.p2.y;
					Point mid=new Point((N*segNow.p1.x+M*segNow.p2.x)/(M+N), (N*segNow.p1.y+M*segNow.p2.y)/(M+N));
					//listに追加して，分解する前のsegNowを削除
					allSeg.add(new Segment(segNow.p1,mid));allSeg.add(new Segment(mid,segNow.p2));
					allSeg.remove(i);
					i--;
					break;//for j
				}
			}
		}

		//端集合上の二点と，すべての二点のペアについて位置が反対の同一のものを削除
		for(int i=0;i<allSeg.size();i++){
			Segment s1=new Segment(allSeg.get(i));
			for(int j=0;j<allSeg.size();j++){
				if(i==j)continue;
				Segment s2=new Segment(allSeg.get(j));
				if(Math.abs(s1.p1.x-s2.p2.x)<EPS && Math.abs(s1.p1.y-s2.p2.y)<EPS &&
						Math.abs(s1.p2.x-s2.p1.x)<EPS && Math.abs(s1.p2.y-s2.p1.y)<EPS){
					allSeg.remove(Math.max(i, j));
					allSeg.remove(Math.min(i, j));
					i--;
					break;
				}
			}
		}

		Collections.sort(allSeg, new SegmentComparator());
		// Also guards the get(0) reads below.
		if(allSeg.size()==0){
			return new ArrayList<Piece>();
		}
		//各線分について，0 1 で分割可能部と不可能部を分ける
		int[][] countStage=new int[allY.size()+10][allSeg.size()+1];
		int count=0;
		double befMaxY=Math.max(allSeg.get(0).p1.y, allSeg.get(0).p2.y);
		int nowStage=0,howVec=0;
		for(int i=0;i<allSeg.size();i++){
			double nowMaxY=Math.max(allSeg.get(i).p1.y, allSeg.get(i).p2.y);
			if(Math.abs(befMaxY-nowMaxY)>EPS){
				nowStage++;
				howVec=0;count=0;
				befMaxY=nowMaxY;
			}
			if(allSeg.get(i).p1.y<allSeg.get(i).p2.y)count++;
			else count--;
			countStage[nowStage][howVec]=count;
			howVec++;
		}
		
		//0 1ベースで分解可能ごとに多角形を作った後に、befMargePieceに挿入
		ArrayList<Piece> befMargePiece=new ArrayList<Piece>(allSeg.size());
		befMaxY=Math.max(allSeg.get(0).p1.y, allSeg.get(0).p2.y);
		nowStage=0;howVec=0;
		for(int i=0;i<allSeg.size();i++){
			double nowMaxY=Math.max(allSeg.get(i).p1.y, allSeg.get(i).p2.y);
			if(Math.abs(befMaxY-nowMaxY)>EPS){
				nowStage++;howVec=0;
				befMaxY=nowMaxY;
			}
			// A drop from 1 to 0 closes a filled span, so the previous segment and this one become
			// a trapezoid; with 1, 0, 1, 0 this fires at positions 1 and 3.
			if(howVec>0&&countStage[nowStage][howVec]==0&&countStage[nowStage][howVec-1]==1){
				Piece nowPiece=new Piece();
				Segment s1=new Segment(allSeg.get(i-1)),s2=new Segment(allSeg.get(i));
				nowPiece.addVertex(new Point(s1.p1));
				nowPiece.addVertex(new Point(s1.p2));
				nowPiece.addVertex(new Point(s2.p1));
				nowPiece.addVertex(new Point(s2.p2));
				befMargePiece.add(nowPiece.getCopy());
			}
			howVec++;
		}
		Merge ma=new Merge(befMargePiece);
		ArrayList<Piece> answer=ma.startMarge();
		for(int k=0;k<answer.size();k++){
			Piece nowPiece=answer.get(k);
			nowPiece.clearPoint();
			answer.set(k, nowPiece);
		}
		
		// Drops results with two or fewer vertices; k-- keeps the index on the element shifted in.
		for(int k=0;k<answer.size();k++){
			if(answer.get(k).getVertexSize()<=2){
				answer.remove(k);k--;
			}
		}
		
		// Reorients so no returned polygon reports counter-clockwise.
		for(int k=0;k<answer.size();k++){
			Piece nowPiece=answer.get(k);
			if(Geometry.checkRotationDire(nowPiece)==MyConstants.COUNTER_CLOCKWISE){
				nowPiece = nowPiece.rePiece();
			}
			answer.set(k, nowPiece);
			
		}
		
		return answer;
	}
	
}
