package com.fenvolin.youshop.cache;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Iterates over a copy taken when it was created; remove deletes the same object from the live
 * queue.
 */
class PriorityBlockingQueue$Itr<E> implements Iterator < E > {
    
    final PriorityBlockingQueue<E> owner;
    
    final Object[] array; // Array of heap-ordered items
    
    /**
     * Index of element to be returned by subsequent call to next.
     */
    int cursor;           // index of next element to return;
    
    /**
     * Index of last element returned; -1 if no such.
     */
    int lastRet;          // index of last element
    
    PriorityBlockingQueue$Itr(PriorityBlockingQueue<E> owner, Object[] array) {
        this.owner = owner;
        lastRet = -1;
        this.array = array;
    }
    
    public boolean hasNext() {
        return cursor < array.length;
    }
    
    @SuppressWarnings("unchecked")
    public E next() {
        if (cursor >= array.length)
            throw new NoSuchElementException();
        lastRet = cursor;
        return (E)array[cursor++];
    }
    
    public void remove() {
        // Remove is allowed once per next; a second call without next throws.
        if (lastRet < 0)
            throw new IllegalStateException();
        Object v = array[lastRet];
        lastRet = -1;
        final ReentrantLock lock = owner.lock;
        lock.lock();
        try {
            Iterator<E> it = owner.queue.iterator();
            while (it.hasNext()) {
                // Identity, not equals, is used so that only that exact element is removed and not
                // an equal one.
                if (it.next() == v) {
                    it.remove();
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

}
