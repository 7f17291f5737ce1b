/*
 * Lazily built singleton holding three executors: a four-thread pool fed from a priority queue, a
 * five-thread general pool and a one-thread serial pool. Each ExceuteTask is routed by its
 * executor type, and any other Runnable goes to the general pool.
 */
package com.fenvolin.youshop.cache;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService {

	private static final ILogger logger = LoggerFactory.getLogger("threadpool");

    private static ThreadPoolService instance = null;

    private ThreadPoolExecutor priorityPool;
    private ThreadPoolExecutor defaultPool;
    private ThreadPoolExecutor singlePool ;
    
    private ThreadPoolService()
    {
    	
        ThreadPoolService$TaskCompator taskCompator = new ThreadPoolService$TaskCompator(this);

        
        BlockingQueue<Runnable> priorityQuene = new com.fenvolin.youshop.cache.PriorityBlockingQueue<Runnable>(50, taskCompator);
        // Its queue accepts every offer, so no task is discarded for lack of room; while fewer
        // than four threads exist, a new task starts a thread directly and skips the ordering.
        priorityPool = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, priorityQuene,
        		new ThreadPoolExecutor.DiscardOldestPolicy());

        BlockingQueue<Runnable> defaultQuene = new LinkedBlockingQueue<Runnable>(60);
        // With five tasks running and 60 queued, the next task makes the discard policy drop the
        // oldest queued one and retry.
        defaultPool = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, defaultQuene,
        		new ThreadPoolExecutor.DiscardOldestPolicy());

        BlockingQueue<Runnable> singleQuene = new LinkedBlockingQueue<Runnable>(60);
        // One thread, so its tasks run one at a time in queue order.
        singlePool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, singleQuene,
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static synchronized ThreadPoolService getInstance() {
        if (instance == null)
            instance = new ThreadPoolService();

        return instance;
    }
    
    private ThreadPoolExecutor selectExecutor(int type) {

    	ThreadPoolExecutor executor = defaultPool;

        switch (type) {
        // default shares the body of case 3, so any type other than 1 or 2 goes to the general
        // pool.
        default:
        case 3:
            executor = defaultPool;
        	break;
        case 1:
            executor = priorityPool;
        	break;
        case 2:
            executor = singlePool;
            break;
        }

        return executor;
    }

    public void execute(Runnable command) {
    	executeUnique(command, false);
    }

    public void executeUnique(Runnable command, boolean removeExisting) { // 会清除已经存在的同样的 task

		// With removeExisting set, an equal task already queued is removed first; equality is by
		// key, so only keyed tasks are replaced.
		if (removeExisting && getExecutor(command).remove(command)) {
			logger.debug("has removed the repeat task");
		}

		// The removal above reaches only queued tasks, so an equal task that is already running
		// still runs alongside this one.
		getExecutor(command).execute(command);
	}

	public ThreadPoolExecutor getExecutor(Runnable command) {

		ThreadPoolExecutor executor = defaultPool;

		if (command instanceof ExceuteTask) {
			ExceuteTask iTask = (ExceuteTask) command;
			executor = selectExecutor(iTask.getExecutorType());
		}

		return executor;
	}
}
