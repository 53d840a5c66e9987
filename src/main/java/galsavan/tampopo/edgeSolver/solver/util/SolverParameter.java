/*
 * Public tuning values for the solver. MakeParamerter copies these fields into Parameter objects
 * by reflection and writes new values back by field name, so each initializer here serves as the
 * default. FILL_PERCENT here is a separate field from MyConstants.FILL_PERCENT.
 */
package galsavan.tampopo.edgeSolver.solver.util;

//ソルバーのパラメータを集めておくクラス
public class SolverParameter {

    public int USE_FRAME_INDEX = 0;

    public int USE_FRAME_VER_INDEX = 4;

    public int USE_LENGTH = 1;

    public int BEAM = 200;

    public int MAX_EACH_ANS = 3000;
    
    public double KIRISHIRO = 0.45;
    
    public int BC_POINT = 1500;

    public int BC_LENGTH_MINUS = 500;

    public int BC_ANGLE_MINUS = 50;

    public double ANGLE_POINT_MAX = 100D;
    
    public double ANGLE_POINT_BIAS = 30D;

    public double ANGLE_AVE_POINT_MAX = 800D;
    
    public double ANGLE_AVE_POINT_BIAS = 15D;

    public double LENGTH_POINT_MAX = 100D;
    
    public double LENGTH_POINT_BIAS = 30D;

    public double LENGTH_AVE_POINT_MAX = 700D;
    
    public double LENGTH_AVE_POINT_BIAS = 5D;

    public double LENGTH_MINUS_POINT_MAX = 500000D;
    
    public double LENGTH_MINUS_POINT_BIAS = 0;

    /**
     * Computed once from KIRISHIRO when the object is built, 0.45 * 2 = 0.9; later changes to
     * KIRISHIRO through reflection do not update it.
     */
    public double LENGTH_SAFE = KIRISHIRO * 2D;

    public double LENGTH_OUT = 3D;

    public double DIS_POINT_MAX = 100D;
    
    public double DIS_POINT_BIAS = 10D;

    public double SAME_DIS_POINT_MAX = 200D;
    
    public double SAME_DIS_POINT_BIAS = 10D;
    
    public boolean MERGE_FLAG = false;

    //枠の充填率
    public double FILL_PERCENT = 0.96D;

    public double SMALL_PATH = 1.69333;
    
    public double SMALL_ANGLE = 10;
    
    public double SMALL_EDGE = 0.846667;
    
    public double LEFT_ANGLE = 1.5;
    
    public double EVA_OUT_PIECE_ANGLE = 1.5;
    
    public int EVA_OUT_ANGLE_MINUS_POINT = 8000;
    
}
