/*
 * Steps through pairs of segments, one from a source piece and one from a list of target pieces,
 * like an odometer. The source segment index turns fastest, then the target segment index, then
 * the target piece index. A target piece whose index matches the source's is skipped when reached.
 * Callers check hasNowSegCombi, read the pair with getNextSegCombi, then advance with
 * toNextSegCombi.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;

public class Combination{
    
    /**
     * セグメントの組み合わせのための変数
     */
    private Piece sourcePiece;
    private ArrayList<Piece> targetPieces;
    public int segCombiSourcePieceSegIndex;
    public int segCombiTargetPieceIndex;
    public int segCombiTargetPieceSegIndex;
    
    public Combination(Piece movedPiece, ArrayList<Piece> filledPiece) {
        this.sourcePiece = movedPiece;
        this.targetPieces = filledPiece;
        initialize();
        
    }
    
    public Combination(Piece movedPiece, Piece filledPiece2) {
        this.sourcePiece = movedPiece;
        targetPieces = new ArrayList<Piece>();
        targetPieces.add(filledPiece2);
        initialize();
    }

    private void initialize(){
        segCombiSourcePieceSegIndex = 0;
        segCombiTargetPieceIndex = 0;
        segCombiTargetPieceSegIndex = 0;
        // Skips the first target if it is the source piece itself.
        if(targetPieces.size() > 0 && targetPieces.get(0).index == sourcePiece.index){
            segCombiTargetPieceIndex++;
        }
    }

    /**
     * セグメントの組み合わせがまだ残っているかどうか
     */
    public boolean hasNextSegCombi(){
        if(targetPieces.size() == 0){
            return false;
        }
        
        // Returns false on the final pair, when all three counters sit at their last values.
        if(segCombiSourcePieceSegIndex >= this.sourcePiece.getVertexSize() - 1
            && segCombiTargetPieceIndex >= targetPieces.size() - 1
            && segCombiTargetPieceSegIndex >= targetPieces.get(targetPieces.size() - 1).getVertexSize() - 1){
            return false;
        }
        
        // The target index can pass the end after a skip or the last rollover.
        if(segCombiTargetPieceIndex > targetPieces.size() - 1){
            return false;
        }
        
        return true;
    }
    
    
    /**
     * segCombiが今あるかどうか
     */
    public boolean hasNowSegCombi(){
        if(targetPieces.size() == 0){
            return false;
        }
        
        if(segCombiTargetPieceIndex > targetPieces.size() - 1){
            return false;
        }
        
        return true;
    }
    
    /**
     * セグメントを次にすすめる
     */
    public void toNextSegCombi(){
        // With a 3-segment source and a 4-segment target the order is (0,0), (1,0), (2,0), (0,1),
        // and so on.
        if(segCombiSourcePieceSegIndex == sourcePiece.getVertexSize() - 1){
            segCombiSourcePieceSegIndex = 0;
            
            if(segCombiTargetPieceSegIndex == targetPieces.get(segCombiTargetPieceIndex).getVertexSize() - 1){
                segCombiTargetPieceSegIndex = 0;
                segCombiTargetPieceIndex++;
                
                // Only one matching target is skipped per step; the index may now equal the list
                // size, which hasNowSegCombi reports as done.
                if(segCombiTargetPieceIndex < targetPieces.size() && targetPieces.get(segCombiTargetPieceIndex).index == sourcePiece.index){
                    segCombiTargetPieceIndex++;
                }
            }else{
                segCombiTargetPieceSegIndex++;
            }           

        }else{
            segCombiSourcePieceSegIndex++;
        }
        
    }
    
    /**
     * 現在のセグメントの組み合わせを返す
     */
    public Pair<Segment, Segment> getNextSegCombi(){
        // Returns the current pair without advancing; the target index must still be in range.
        Segment s1 = sourcePiece.getSegment(segCombiSourcePieceSegIndex);
        Piece s2Piece = targetPieces.get(segCombiTargetPieceIndex);
        Segment s2 = s2Piece.getSegment(segCombiTargetPieceSegIndex);
        return new Pair<Segment, Segment>(s1, s2); 
    }
}
