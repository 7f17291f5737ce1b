/*
 * A FutureTask that carries a key, a priority and a creation sequence. Tasks order by higher
 * priority first and, on ties, by earlier sequence. Two tasks with the same non-empty key are
 * equal, which lets queues find and replace duplicates.
 */
package com.fenvolin.youshop.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

public abstract class ExceuteTask<V> extends FutureTask<V> implements Comparable{

	private static final AtomicLong idCounter = new AtomicLong(0);

	public ExceuteTask(String group, String key, Callable<V> callable) {
		super(callable);
		
		this.group = group;
		this.key = key;

		// The shared counter gives each task a distinct, increasing number, so among equal
		// priorities the task built first sorts first.
		sequence = idCounter.getAndIncrement();
	}
	
	public abstract int getExecutorType();

	public int compareTask(Runnable another){
		
		if (!(another instanceof ExceuteTask))
			return -1;
		
		ExceuteTask task = (ExceuteTask)another;
		
		// Positive when the other task has the higher priority; for example, other 2 and this 0
		// give 2, so this task sorts after it.
		int result = task.getPriority() - getPriority();
		
		if (result == 0)
			return (int)(sequence - task.sequence);
		
		return result;
	}
	
	private String group;
	
	public String getKey() {
		return key;
	}

	public int getPriority() {
		return priority;
	}

	private String key;
	
	private int priority = 0;

	@Override
	public int compareTo(Object another) {
		return compareTask((Runnable)another);
	}

	public long getSequence() {
		return sequence;
	}

	private long sequence ;

	@Override
	public boolean equals(Object another) {
		
		if (another == this)
			return true;

		if (another instanceof ExceuteTask) {
			ExceuteTask task = (ExceuteTask)another;
			
			// Tasks whose key is null or empty equal only themselves, so they are never treated as
			// duplicates.
			if (task.getKey() == null || task.getKey().equals(""))
				return false;
			
			return task.getKey().equals(this.key);
		}
		
		return false;
	}

	/**
	 * Follows equals: tasks with the same key share a hash.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
