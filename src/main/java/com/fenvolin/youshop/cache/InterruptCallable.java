/*
 * A Callable whose body runs between the listener's start and end callbacks, and which exposes a
 * cancel flag the body can check.
 */
package com.fenvolin.youshop.cache;

import java.util.concurrent.Callable;

public abstract class InterruptCallable<V> implements Callable<V> {

	private InterruptCallable$ITaskRunStatesListener listener;
	
	/**
	 * Volatile so that a flag set by the cancelling thread is seen by the worker running runTask.
	 */
	protected volatile boolean cancelRequested = false;

	 protected abstract V runTask();

	public void setListener(InterruptCallable$ITaskRunStatesListener listener) {
		this.listener = listener;
	}

	public void setCancelRequested(boolean cancelRequested) {
		this.cancelRequested = cancelRequested;
	}

	@Override
	public V call() {
		if (listener != null)
			listener.onTaskStart();
		
		// If runTask throws, onTaskEnd is not called here and the exception reaches the caller.
		V v = runTask();
		
		if (listener != null)
			listener.onTaskEnd();
		
		return v;

	}
}
