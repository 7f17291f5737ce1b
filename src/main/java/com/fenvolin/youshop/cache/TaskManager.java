/*
 * Tracks running interruptible tasks in lists keyed by the context's simple class name and the
 * executor type. InterruptExceuteTask adds itself when its body starts and removes itself when it
 * ends or is cancelled.
 */
package com.fenvolin.youshop.cache;

import android.content.Context;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskManager {
	private static final ILogger logger = LoggerFactory.getLogger("task");

	private static Map<String, List<InterruptExceuteTask>> tasks = new ConcurrentHashMap<String, List<InterruptExceuteTask>>();
	
	/**
	 * Every instance of one context class shares a key; for example, any SearchActivity with
	 * executor type 1 maps to SearchActivity_1.
	 */
	private static String contextKey(Context context) {
		return context.getClass().getSimpleName();
	}

	public static synchronized void addTask(Context context, int executorType, InterruptExceuteTask task) {

		String contextKey = contextKey(context) + "_" + executorType;

		List<InterruptExceuteTask> taskList = tasks.get(contextKey);

		// The get and put run under the class lock, so two first adds for the same key share one
		// list.
		if (taskList == null) {
			taskList = new Vector<InterruptExceuteTask>();
			tasks.put(contextKey, taskList);
		}

		taskList.add(task);
	}

	public static void removeTask(Context context, int executorType, InterruptExceuteTask task) {

		String contextKey = contextKey(context) + "_" + executorType;

		List<InterruptExceuteTask> taskList = tasks.get(contextKey);

		// Vector.remove drops the first element equal to task, and tasks with the same non-empty
		// key are equal, so such a task may be removed in its place; an emptied list stays in the
		// map.
		if (taskList != null)
			taskList.remove(task);
	}

}
