package com.brinotro.jjg.parent.task;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.UnknownException;

/**
 * A unit of work run off the UI thread by TaskRunner, or called directly through execute. The
 * Bundle handed to execute is the one the runner later hands to the ResultCallback.
 */
public abstract class BackgroundTask {
	/** Broadcast action of upload progress, sent with Context.sendBroadcast. */
	public static final String PROGRESS_ACTION = "com.brinotro.jjg.parent.PROGRESS";
	/** Int extra of PROGRESS_ACTION, 0 to 100. */
	public static final String PROGRESS_EXTRA = "com.brinotro.jjg.parent.Progress";

	private volatile boolean cancelled;
	private volatile boolean finished;

	public abstract void execute(Bundle data) throws Exception;

	public void cancel() {
		cancelled = true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/** True once cancelled, or once the runner is done with it. */
	public boolean isFinished() {
		return cancelled || finished;
	}

	public final void setFinished() {
		finished = true;
	}

	/** Ends the work with code 50000 when the task was cancelled or its thread interrupted. */
	protected void checkCancelled() {
		if (cancelled || Thread.currentThread().isInterrupted()) {
			throw new UnknownException();
		}
	}
}
