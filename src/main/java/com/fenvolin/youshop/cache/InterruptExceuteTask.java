/*
 * Ties a cancellable callable to TaskManager. The task listens to its own callable, so it is
 * registered under its context and executor type when the body starts. It is unregistered when the
 * body ends or the task is cancelled.
 */
package com.fenvolin.youshop.cache;

import android.content.Context;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.util.concurrent.TimeUnit;

/** 可支持取消的任务基类
 */
public abstract class InterruptExceuteTask<V> extends ExceuteTask<V> implements InterruptCallable$ITaskRunStatesListener {

	protected static final ILogger logger = LoggerFactory.getLogger("task");
	private InterruptCallable<V> callable ;
	
	private Context context;

	public InterruptExceuteTask(Context context,String group, String key, InterruptCallable<V> callable){
		super(group, key,callable);
		this.context = context;
		this.callable = callable;
		this.callable.setListener(this);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {

		boolean result = super.cancel(mayInterruptIfRunning);
		
    	callable.setCancelRequested(true);
    	
    	try {
    		// A cancelled future throws from get at once; that or any other exception is printed
    		// and logged, and the cleanup below still runs.
    		this.get(1L, TimeUnit.MILLISECONDS);
    	} catch (Exception e) {
    		e.printStackTrace();
    		logger.warn("interrup task by furture task timeout");
		}
	
    	// Removes the entry even if the body never started; removing an absent task leaves the
    	// list unchanged.
    	onTaskEnd();
    	
		return result;
	}

	public boolean isCancelRequested() {
		return callable.cancelRequested;
	}
	
	@Override
	public void onTaskStart() {
		TaskManager.addTask(context,getExecutorType(), this);
	}
	
	@Override
	public void onTaskEnd() {
		TaskManager.removeTask(context,getExecutorType(), this);
	}
	
}
