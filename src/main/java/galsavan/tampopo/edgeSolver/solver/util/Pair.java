/*
 * Mutable holder of two public values, first and second, of independent types.
 */
package galsavan.tampopo.edgeSolver.solver.util;

public class Pair<E, T> {
    
    public E first;
    public T second;
    
    public Pair() {
    }
    
    public Pair(E e, T t) {
        first = e;
        second = t;
    }


}
