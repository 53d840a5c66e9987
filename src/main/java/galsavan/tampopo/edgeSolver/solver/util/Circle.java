/*
 * A circle as a center Point and a radius; the copying constructor makes its own center, and add
 * shifts only that center.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class Circle {
    public Point c;
    public double r;
    public Circle(double radius, Point center){
        c = new Point(center);
        r = radius;
    }
    public Circle(Circle circle){
        c = new Point(circle.c);
        r = circle.r;
    }
    public void add(double px, double py){
        c.add(px, py);
    }
}
