/*
 * An unbounded blocking queue that keeps elements in priority order by wrapping a
 * java.util.PriorityQueue, with every access made under one fair lock. Insertions never block and
 * signal the notEmpty condition, which take and the timed poll wait on. The iterator walks a
 * snapshot array and removes through the same lock by identity. ThreadPoolService uses it, with
 * its task comparator, as the priority pool's work queue.
 */
package com.fenvolin.youshop.cache;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityBlockingQueue<E> extends AbstractQueue<E>  implements Serializable, BlockingQueue < E >  {
	
	
    final ReentrantLock lock;
    
    final PriorityQueue<E> queue;
    
    private final Condition notEmpty;
    
    public PriorityBlockingQueue() {
    	// Fair, so threads waiting for the lock get it in arrival order.
    	lock = new ReentrantLock(true);
        notEmpty = lock.newCondition();        
        
        // Without a comparator, elements are ordered by their own compareTo, so they must be
        // Comparable, as ExceuteTask is.
        queue = new PriorityQueue<E>();
    }

    public PriorityBlockingQueue(int initialCapacity,
                                 Comparator<? super E> comparator) {
    	lock = new ReentrantLock(true);
        notEmpty = lock.newCondition();
        queue = new PriorityQueue<E>(initialCapacity, comparator);
    }


    public boolean add(E e) {
        return offer(e);
    }

    public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
        	queue.clear();
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(Object o) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.contains(o);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Polls until empty, so c receives the elements in priority order; draining into itself is
     * rejected, as the BlockingQueue contract requires.
     */
    public int drainTo(Collection<? super E> c) {
        if (c == null)
            throw new NullPointerException();
        if (c == this)
            throw new IllegalArgumentException();
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int n = 0;
            E e;
            while ( (e = queue.poll()) != null) {
                c.add(e);
                ++n;
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    public int drainTo(Collection<? super E> c, int maxElements) {
        if (c == null)
            throw new NullPointerException();
        if (c == this)
            throw new IllegalArgumentException();
        // A non-positive limit returns 0 without taking the lock.
        if (maxElements <= 0)
            return 0;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int n = 0;
            E e;
            while (n < maxElements && (e = queue.poll()) != null) {
                c.add(e);
                ++n;
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

  
    /**
     * The snapshot comes from the heap array, so iteration order is not priority order, and later
     * changes to the queue do not show in it.
     */
    public Iterator<E> iterator() {
        return new PriorityBlockingQueue$Itr<E>(this, toArray());
    }

    public boolean offer(E e) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // PriorityQueue.offer always returns true, or throws for null or non-comparable
            // elements, in which case finally still releases the lock.
            boolean ok = queue.offer(e);
            assert ok;
            
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        return true;
    }


    /**
     * The queue never fills, so the timeout is ignored and the call returns at once.
     */
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    public E peek() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.peek();
        } finally {
            lock.unlock();
        }
    }

    public E poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.poll();
        } finally {
            lock.unlock();
        }
    }


    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            for (;;) {
                E x = queue.poll();
                if (x != null)
                    return x;
                // Checked after each poll, so a zero or negative timeout returns the head if one
                // is present, and null otherwise, without waiting.
                if (nanos <= 0)
                    return null;
                try {
                    // awaitNanos returns the time left, so a wakeup that finds the queue empty
                    // again waits only for the remainder; for example, 100 ms asked and woken at
                    // 30 ms leaves about 70 ms more.
                    nanos = notEmpty.awaitNanos(nanos);
                } catch (InterruptedException ie) {
                    // Passes on a signal this thread may have received before the interrupt, so
                    // another waiting thread is not left asleep.
                    notEmpty.signal(); 
                    throw ie;
                }

            }
        } finally {
            lock.unlock();
        }
    }

    public void put(E e) {
        offer(e);
    }

    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    public boolean remove(Object o) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.remove(o);
        } finally {
            lock.unlock();
        }
    }

   
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.size();
        } finally {
            lock.unlock();
        }
    }
    
    public E take() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            try {
                // Loops rather than checking once, since await can return without an element being
                // there.
                while (queue.size() == 0)
                    notEmpty.await();
            } catch (InterruptedException ie) {
                notEmpty.signal(); 
                throw ie;
            }
            E x = queue.poll();
            assert x != null;
            
            return x;

        } finally {
            lock.unlock();
        }
    }

    public Object[] toArray() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.toArray();
        } finally {
            lock.unlock();
        }
    }

    public <T> T[] toArray(T[] a) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.toArray(a);
        } finally {
            lock.unlock();
        }
    }

    public String toString() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.toString();
        } finally {
            lock.unlock();
        }
    }

}
