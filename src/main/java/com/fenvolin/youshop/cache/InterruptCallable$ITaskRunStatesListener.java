/*
 * Hooks fired by InterruptCallable around each run of its task body.
 */
package com.fenvolin.youshop.cache;

public interface InterruptCallable$ITaskRunStatesListener {
	void onTaskStart();
	void onTaskEnd();
}
