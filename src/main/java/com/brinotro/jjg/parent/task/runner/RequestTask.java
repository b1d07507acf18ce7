package com.brinotro.jjg.parent.task.runner;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.error.UnknownException;
import com.brinotro.jjg.parent.http.HttpRequestSender;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * The thread that runs one BackgroundTask and posts its result to the main handler. interrupt
 * cancels the task; a cancelled task reports code 50000.
 */
public class RequestTask extends CancellableThread {
	private final BackgroundTask task;
	private final ResultCallback callback;

	public RequestTask(BackgroundTask task, ResultCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	public final BackgroundTask getTask() {
		return task;
	}

	@Override
	public void run() {
		final Bundle data = new Bundle();
		ErrorCodeException error = null;
		try {
			task.execute(data);
		} catch (ErrorCodeException e) {
			error = e;
		} catch (Exception e) {
			error = HttpRequestSender.toApiException(false, e);
		} catch (OutOfMemoryError e) {
			error = new ErrorCodeException(70000, e);
		}
		task.setFinished();
		if (task.isCancelled() || wasInterrupted()) {
			error = new UnknownException();
		}
		if (callback == null) {
			return;
		}
		final ErrorCodeException result = error;
		JJGApp.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result == null ? 0 : result.getErrorCode(), result, data);
			}
		});
	}

	@Override
	public synchronized void interrupt() {
		task.cancel();
		super.interrupt();
	}
}
