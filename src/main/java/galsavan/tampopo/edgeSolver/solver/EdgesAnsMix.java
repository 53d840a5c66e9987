/*
 * Combines the per-edge partial solutions into one arrangement by depth-first recursion over the
 * frame's edges. The recursion starts at startIndex and advances modulo the frame's vertex count
 * for maxLength steps. At each step, every stored State for the current edge is first checked
 * against the accumulated state: pieces used by both must sit in matching positions, except where
 * they form the join. A candidate that passes is then attached in one of three ways: copied whole
 * onto an empty state, spliced through one shared end piece, or spliced through two shared end
 * pieces. Any branch whose merged pieces collide is dropped. Each returned State's hyouka is
 * raised by the hyouka of every candidate merged on its path.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Geometry;
import galsavan.tampopo.edgeSolver.solver.util.MyConstants;
import galsavan.tampopo.edgeSolver.solver.util.Piece;
import galsavan.tampopo.edgeSolver.solver.util.Point;
import galsavan.tampopo.edgeSolver.solver.util.SolverParameter;

//各辺の解を混ぜ合わせる
public class EdgesAnsMix {
    private SolverParameter parameters;
    //各辺から分離されて到着した解のリスト
    private ArrayList<State>[] edgesAnswers;
    //真の外側のフレーム
    private Piece useFrame;


    /**
     * The frame edge whose answers are merged first.
     */
    private int startIndex;

    /**
     * The number of edges merged before recursion stops. When it equals the vertex count minus 1,
     * the base case removes a duplicated closing piece.
     */
    private int maxLength;

    public EdgesAnsMix(ArrayList<State>[] edgesAnswers, Piece useFrame, int startIndex, int maxLength, SolverParameter parameters) {
        this.edgesAnswers = edgesAnswers;
        this.useFrame = useFrame;
        this.startIndex = startIndex;
        this.maxLength = maxLength;
        this.parameters = parameters;
    }

    //indexはピースのインデックス、そのピースを状態の中から検索
    private Piece searchPiece(State state,int pieceIndex){
        // Linear scan by Piece.index. It prints an error and returns null when the index is
        // absent, so callers rely on usedPieceIndex agreeing with movedPieces.
        for(int i = 0;i < state.movedPieces.size();i++){
            if(state.movedPieces.get(i).index == pieceIndex){
                return state.movedPieces.get(i);
            }
        }
        System.out.println("Error: can't find piece of pieceIndex.");
        return null;
    }

    //混ぜられないか (trueなら混ぜられない)
    private boolean cantMixState(State nowState, State plusState,int how,boolean[] notAddPiece) {

        //最後が一緒だったらくっつける
        boolean outFlag = false;
        // For each piece used by both states, the index is flagged in notAddPiece so it is not
        // appended twice. A conflict is reported only when the two placements differ beyond
        // equalsGosa. Two joins are exempt from that position test: plusState's first piece equal
        // to nowState's last, and, on step how == vertex count − 1, plusState's last equal to
        // nowState's first, which closes the loop.
        for (int i = 0; i < plusState.usedPieceIndex.length; i++) {
            if (plusState.usedPieceIndex[i] && nowState.usedPieceIndex[i]) {
                if (i == plusState.movedPieces.get(0).index &&
                        i == nowState.movedPieces.get(nowState.movedPieces.size() - 1).index) {
                    notAddPiece[i] = true;
                    continue;
                }

                //もっとも最後のやつだったらくっつけてやる。
                if (how == useFrame.getVertexSize() - 1 &&
                        i == plusState.movedPieces.get(plusState.movedPieces.size() - 1).index &&
                        i == nowState.movedPieces.get(0).index) {
                    notAddPiece[i] = true;
                    continue;
                }

                notAddPiece[i] = true;
                Piece pP = searchPiece(plusState, i);
                Piece nP = searchPiece(nowState, i);
                if (pP.equalsGosa(nP) == false) {
                    outFlag = true;
                }
            }
        }
        return outFlag;
    }

    //nowstateとくっつけていいか?
    private boolean isEqualsLastAndFirst(State nowState,State checkState){
        //先頭と後尾のピースが一緒かつ、くっつく頂点が一緒だったらくっつけて良し
        if(checkState.movedPieces.get(0).index == nowState.movedPieces.get(nowState.movedPieces.size() - 1).index) {
            // The vertex index wraps at the piece's vertex count. For example, if nowState ended
            // at vertex 5 of a 6-vertex piece, checkState must start at vertex (5 + 1) % 6 = 0.
            if(checkState.firstPutPieceVerIndex == (nowState.lastPutPieceVerIndex + 1) % nowState.movedPieces.get(nowState.movedPieces.size() - 1).getVertexSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both states to hold at least two pieces. nowState's last two must match
     * checkState's first two in order, both by index and by position within equalsGosa.
     */
    private boolean isEqualsLastTwoAndFirstTwo(State nowState,State checkState){
        //両方2つ以上をちゃんと満たしているかどうか
        if(nowState.movedPieces.size() >= 2 && checkState.movedPieces.size() >= 2){

            int lastNowIndex = nowState.movedPieces.size() - 1;

            Piece nP1 = nowState. movedPieces.get(lastNowIndex - 1);
            Piece nP2 = nowState. movedPieces.get(lastNowIndex);
            Piece cP1 = checkState.movedPieces.get(0);
            Piece cP2 = checkState.movedPieces.get(1);

                //indexがあってたらおｋ
            if(nP1.index == cP1.index && nP2.index == cP2.index){
                if(nP1.equalsGosa(cP1) && nP2.equalsGosa(cP2)){
                    return true;
                }else{
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * p1 and p2 are two placements of the same piece index. Each gains one point for each other
     * piece in either state it collides with, and for each of its vertices that containGosa1
     * reports outside the frame. The lower count wins, and a tie goes to p2: cnt1 = 2 and cnt2 = 2
     * returns p2.
     */
    private Piece chosePiece(State nowState,State plusState){
        Piece p1 = nowState.movedPieces.get(nowState.movedPieces.size() - 1);
        Piece p2 = plusState.movedPieces.get(0);

        int cnt1 = 0;
        int cnt2 = 0;
        for(int i = 0; i < nowState.movedPieces.size() - 1; i++){
            Piece c = nowState.movedPieces.get(i);
            if(Geometry.checkPieceCollision(p1,c)){
                cnt1 += 1;
            }
            if(Geometry.checkPieceCollision(p2,c)){
                cnt2 += 1;
            }
        }

        for(int i = 1; i < plusState.movedPieces.size();i++){
            Piece c = plusState.movedPieces.get(i);
            if(Geometry.checkPieceCollision(p1,c)){
                cnt1 += 1;
            }
            if(Geometry.checkPieceCollision(p2,c)){
                cnt2 += 1;
            }
        }

        for(Point now : p1.getVertex()){
            if(Geometry.containGosa1(useFrame,now) == MyConstants.POINT_OUT_PIECE){
                cnt1 += 1;
            }
        }

        for(Point now : p2.getVertex()){
            if(Geometry.containGosa1(useFrame,now) == MyConstants.POINT_OUT_PIECE){
                cnt2 += 1;
            }
        }

        if(cnt1 < cnt2){
            return p1;
        }else{
            return p2;
        }
    }

    /**
     * Used only when nowState is empty. It appends every piece of plusState not flagged in
     * notAddPiece.
     */
    private void addStateMovedPieces(State nowState,State plusState,boolean[] notAddPiece){
        nowState.lastPutPieceVerIndex = plusState.lastPutPieceVerIndex;
        //くっつけられるとこまで
        for(int i = 0;i < plusState.movedPieces.size();i++){
            Piece addPiece = plusState.movedPieces.get(i);
            if(notAddPiece[addPiece.index] == false){
                nowState.movedPieces.add(addPiece);
                nowState.usedPieceIndex[addPiece.index] = true;
            }
        }
    }

    /**
     * Replaces nowState's last piece with the chosen placement. It then starts copying at
     * plusState's index 1, because plusState's first piece is that same join piece.
     */
    private void mixState(State nowState,State plusState,Piece usePiece,boolean[] notAddPiece){

        //nowstateの最後をusePieceに置き換える
        nowState.movedPieces.remove(nowState.movedPieces.size() - 1);
        nowState.movedPieces.add(usePiece);

        nowState.lastPutPieceVerIndex = plusState.lastPutPieceVerIndex;
        //くっつけられるとこまで
        for(int i = 1;i < plusState.movedPieces.size();i++){
            Piece addPiece = plusState.movedPieces.get(i);
            if(notAddPiece[addPiece.index] == false){
                nowState.movedPieces.add(addPiece);
                nowState.usedPieceIndex[addPiece.index] = true;
            }
        }
    }

    /**
     * Starts at index 2, because plusState's first two pieces already match nowState's last two.
     */
    private void mixTwoState(State nowState,State plusState,boolean[] notAddPiece){
        nowState.lastPutPieceVerIndex = plusState.lastPutPieceVerIndex;
        //くっつけられるとこまで
        for(int i = 2;i < plusState.movedPieces.size();i++){
            Piece addPiece = plusState.movedPieces.get(i);
            if(notAddPiece[addPiece.index] == false){
                nowState.movedPieces.add(addPiece);
                nowState.usedPieceIndex[addPiece.index] = true;
            }
        }
    }


    /**
     * Tests every ordered pair, so each pair is checked twice. It returns true as soon as any
     * collision is found.
     */
    private boolean checkAllPiece(ArrayList<Piece> state){
        for(int i = 0; i < state.size(); i++){
            Piece nowI = state.get(i);
            for(int j = 0; j < state.size();j++){
                if(i != j){
                    Piece nowJ = state.get(j);
                    if(Geometry.checkPieceCollision(nowI,nowJ)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //nowState startIndexから見て nowIndex
    private ArrayList<State> saiki(int nowIndex,int how,State nowState) {
        // ret collects the finished states for this branch. ans is overwritten by each recursive
        // call.
        ArrayList<State> ret = new ArrayList<>();
        ArrayList<State> ans = new ArrayList<>();

        if (how == maxLength) {
            //最長のやつの時だけ最後を消す。
            if (maxLength == useFrame.getVertexSize() - 1) {
                //足し切ってるのでくっつけてしまう。
                int last = nowState.movedPieces.size() - 1;
                // On a full loop the first and last pieces can be the same placed piece; the
                // trailing copy is dropped so the piece appears only once.
                if (nowState.movedPieces.get(0).index == nowState.movedPieces.get(last).index) {
                    nowState.movedPieces.remove(last);
                    ret.add(nowState);
                } else {
                    ret.add(nowState);
                }
            } else {
                ret.add(nowState);
            }
            return ret;
        }
        //for文で mix均しをする


        for (int i = 0; i < edgesAnswers[nowIndex].size(); i++) {

            //ふたつめ以降ではもう君は使わない。くっつけたやつだから
            boolean[] notAddPiece = new boolean[51];

            State checkState = edgesAnswers[nowIndex].get(i);

            //くっつけられるなら
            if (cantMixState(nowState, checkState,how,notAddPiece) == false) {
                //まだ何も置かれていない場合
                if(nowState.movedPieces.size() == 0) {

                    // Changes go to nextState, built from nowState, rather than to nowState
                    // itself, which the remaining candidates are still tested against.
                    State nextState = new State(nowState,parameters);
                    addStateMovedPieces(nextState,checkState,notAddPiece);

                    //出たらそれ以上解ない
                    if(checkAllPiece(nextState.movedPieces) == false) {
                        //出てないのだったら再帰して行ってみようか
                        ans = saiki((nowIndex + 1) % useFrame.getVertexSize(), how + 1, nextState);
                        for (int j = 0; j < ans.size(); j++) {
                            State ansState = new State(ans.get(j),parameters);
                            // Adds this candidate's score on the way back up. For example,
                            // candidate scores 10, 20 and 30 along one path give the leaf's hyouka
                            // + 60.
                            ansState.hyouka += checkState.hyouka;
                            ret.add(ansState);
                        }
                    }

                }else if (isEqualsLastAndFirst(nowState,checkState)){
                    State nextState = new State(nowState,parameters);
                    //ピース選択の評価
                    Piece uP = chosePiece(nextState,checkState);

                    mixState(nextState, checkState, uP,notAddPiece);
                    //判定
                    if(checkAllPiece(nextState.movedPieces) == false) {
                        //出てないのだったら再帰して行ってみようか
                        ans = saiki((nowIndex + 1) % useFrame.getVertexSize(), how + 1, nextState);
                        for (int j = 0; j < ans.size(); j++) {
                            State ansState = new State(ans.get(j),parameters);
                            ansState.hyouka += checkState.hyouka;
                            ret.add(ansState);
                        }
                    }
                }else if (isEqualsLastTwoAndFirstTwo(nowState,checkState)){
                    //ピースが2つ一致している場合
                    State nextState = new State(nowState,parameters);
                    mixTwoState(nextState,checkState,notAddPiece);
                    //判定
                    if(checkAllPiece(nextState.movedPieces) == false) {
                        //出てないのだったら再帰して行ってみようか
                        ans = saiki((nowIndex + 1) % useFrame.getVertexSize(), how + 1, nextState);
                        for (int j = 0; j < ans.size(); j++) {
                            State ansState = new State(ans.get(j),parameters);
                            ansState.hyouka += checkState.hyouka;
                            ret.add(ansState);
                        }
                    }
                }


            }
        }
        return ret;
    }

    public ArrayList<State> run(){
        // Starts from an empty State with the step count at 0.
        return saiki(startIndex,0,new State(parameters));
    }
}
