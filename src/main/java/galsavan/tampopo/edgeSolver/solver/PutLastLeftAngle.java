/*
 * Declares an empty class with no fields or methods.
 */
package galsavan.tampopo.edgeSolver.solver;

public class PutLastLeftAngle {
}
