package com.brinotro.jjg.parent.task.runner;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

public final class TaskRunner {

	private TaskRunner() {
	}

	/** Starts the task on its own thread; callback may be null. */
	public static RequestTask run(BackgroundTask task, ResultCallback callback) {
		RequestTask thread = new RequestTask(task, callback);
		thread.start();
		return thread;
	}
}
