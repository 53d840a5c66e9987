/*
 * Finds the longest run of consecutive frame vertices whose ansEdge entry is non-null, treating
 * the vertices as a cycle so a run at the end joins a run at the start. The work is done once in
 * the constructor, and the getters return the start index and length.
 */
package galsavan.tampopo.edgeSolver.solver;

import java.util.ArrayList;

import galsavan.tampopo.edgeSolver.solver.util.Pair;
import galsavan.tampopo.edgeSolver.solver.util.Piece;

public class LongConnectedRegion {

    private Piece useFrame; //枠
    private ArrayList<State>[] ansEdge;
    private Pair<Integer, Integer> ans;//(連続して置くことができるindex, その長さ)

    public LongConnectedRegion(Piece useFrame, ArrayList<State>[] ansEdge) {
        this.useFrame = useFrame;
        this.ansEdge = ansEdge;

        calc();
    }

    private void calc() {

        boolean firstIndexOk = false;
        int maxLength = 0;
        int ansIndex = 0;

        int firstLength = 0;

        int now = 0;

        // A run starting at vertex 0 may be continued by the run at the end.
        if (ansEdge[0] != null) {
            firstIndexOk = true;
        }

        for (int i = 0; i < useFrame.getVertexSize(); i++) {
            if (ansEdge[i] != null) {
                now++;
            } else {
                // Records only the head run, at the first null.
                if (firstLength == 0) {
                    firstLength = now;
                }
                if (maxLength < now) {
                    maxLength = now;
                    // The start is i − now, and strict < keeps the earlier run on ties.
                    ansIndex = i - now;
                }
                now = 0;
            }
        }

        //末尾の連続区間は先頭の区間とつなげて考える
        if (firstIndexOk) {
            // For example, with 6 vertices filled at 0, 1, 4 and 5, the merged length is 2 + 2 =
            // 4, starting at 4.
            if (maxLength < now + firstLength) {
                maxLength = now + firstLength;
                ansIndex = useFrame.getVertexSize() - now;
            }
        } else {
            if (maxLength < now) {
                maxLength = now;
                ansIndex = useFrame.getVertexSize() - now;
            }
        }

        this.ans = new Pair<>(ansIndex, maxLength);

        System.out.println("longConnectedRegion: " + "startIndex=" + ansIndex + ", length=" + maxLength);
    }

    public int getAnsIndex() {
        return ans.first;
    }

    public int getMaxLength() {
        return ans.second;
    }

}
