package galsavan.tampopo.edgeSolver.solver.util;

public class MyConstants {
    
    private MyConstants() {
    }
    
    //OK 無限
    public static final int INF = 1073741824;
    
    //OK ε
    public final static double EPS = 1e-10;
    
    //OK 反時計回り
    public static final int COUNTER_CLOCKWISE = 1;
    
    //OK 時計回り
    public static final int CLOCKWISE = -1;
    
    //OK 0~360の机の上の直線の後ろ
    public static final int ONLINE_BACK = 2;
    
    //OK 0 ~360の机の上の直線の前
    public static final int ONLINE_FRONT = -2;
    
    //OK 0~360の机の上の直線の上
    public static final int ON_SEGMENT = 0;
    
    //OK
    public static final int POINT_IN_PIECE = 2;
    
    //OK
    public static final int POINT_ON_PIECE_SEG = 1;
    
    //OK
    public static final int POINT_OUT_PIECE = 0;
    
    /**
     * 方向に関する誤差
     */
    public static final double PARALLEL_GOSA = 3D;
    
    /**
     * 二点間の点の誤差
     */
    public static final double MIN_DISTANCE = 4.5D;
    
    /**
     * 置き場の充填率
     */
    public static final double FILL_PERCENT = 0.95D;
    
    public static final double INTERSECT_GOSA = 0.4D;
    
    //OK 点が点の近似する誤差
    public static final double CLEAR_POINT_DISTANCE = 0.3386665D;
    
    //出力デバック
    //OK System.out 出したいか否か
    //全部だす
    public static final boolean VIEW_SYSTEM_OUT = true;
    
    //フレーム出す
    public static final boolean VIEW_INPUT_FRAME = false;
    
    //入力のパーツを出すか否か
    public static final boolean VIEW_INPUT_PIECE = false;
    
    //最後のanswerを出すか否か。
    public static final boolean VIEW_MERGED_ANS = true;
    
    //表示したいフレームのindex(MyConstantsで定義しよう)
    public static final int VIEW_FRAME_INDEX = -1;
    
    //表示するフレームの点のindex
    /**
     * evaluation毎回に置ける、枠の点のindex
     */
    public static final int VIEW_FRAME_VER_INDEX = -1;
    
    //OK　表示する従属変数
    //例：  int[] USE_INDEX = new int[]{1, 2, 3, 4, 5};
    public final static int[] USE_INDEX = new int[]{};
    
    //OK 表示するmovedPieceの個数
    public static final int VIEW_MOVED_PIECES_SIZE = -1;
    
    //edges answer表示するかどうか
    public static final boolean VIEW_EDGE_ANSWER = false;
    

}
