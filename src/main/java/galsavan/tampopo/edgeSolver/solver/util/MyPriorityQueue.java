/*
 * Binary min-heap over an Object array, ordered by the supplied Comparator, so top() is the
 * element the comparator ranks smallest. push sifts a new element up from the end and pop sinks
 * the last element down from the root, both in O(log n); popAll drains the queue in ascending
 * comparator order. The backing array starts at 100010 slots and doubles when full.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

///Comparatorで順序づけるPriorityQueue(二分ヒープ)

public class MyPriorityQueue<E> {
    
    //heap構造：配列
    private Object[] heap;
    //queueの要素数、今の繋がれている要素数。heapサイズとは違う
    private int sz;
    //ヒープ構造を順序づける比較
    private Comparator<E> comparator;
    
    public MyPriorityQueue(Comparator<E> comparator) {
        this.comparator = comparator;
        heap = new Object[100010];
        sz = 0;
    }
    
    /** O(logn) */
    public void push(E e){
        // Capacity doubles, e.g. from 100010 to 200020, only when every slot is in use.
        if(sz == heap.length) heap = Arrays.copyOf(heap, heap.length * 2);
        int i = sz++;
        while(i > 0){
            int parent = (i - 1) / 2;
            // An equal parent stops the climb, so a new element never passes an element that
            // compares equal.
            if(comparator.compare((E) heap[parent], e) <= 0) break;//ヒープ条件を満たす
            heap[i] = heap[parent];
            i = parent;
        }
        heap[i] = e;
    }
    
    /** O(logn) */
    public void pop(){
        // Requires size() > 0; the last element takes the root's place and sinks, with the smaller
        // child promoted at each level.
        Object last = heap[--sz];
        int i = 0;
        // Example: heap [1,3,2] pops to last=2, sz=2; the only child 3 is not smaller than 2, so 2
        // lands at the root, giving [2,3].
        while(i * 2 + 1 < sz){
            int child = i * 2 + 1;
            int rightChild = i * 2 + 2;
            if(rightChild < sz && comparator.compare((E) heap[rightChild], (E) heap[child]) < 0){
                child = rightChild;
            }
            if(comparator.compare((E) heap[child], (E) last) >= 0) break;
            heap[i] = heap[child];
            i = child;
        }
        heap[i] = last;
    }
    
    /** 先頭要素O(1) */
    public E top(){
        return (E) heap[0];
    }
    
    
    /**
     * ヒープの長さの抽出
     * @return ヒープの長さ
     */
    public int size() {
        return sz;
    }
    
    
    /**
     * 指定したindexの値を返す。
     */
    public E get(int index){
        // Reads the raw heap array, so the order is heap layout, not sorted order; only
        // 0..size()-1 hold current elements.
        return (E) heap[index];
    }
    
    
    /**
     * 今あるものすべてをpopし、arraylistにまとめること
     */
    public ArrayList<E> popAll(){
        
        ArrayList<E> allState = new ArrayList<E>();
        
        // Empties the queue; elements come out smallest first.
        while(this.size() != 0){
            allState.add(top());
            pop();
        }
        
        return allState;
    }
    
    public void clear(){
        // Resets only the count; capacity is kept.
        sz = 0;
    }

}
