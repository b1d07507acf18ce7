package com.brinotro.jjg.parent.task.callback;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;

/**
 * Receives a BackgroundTask's end on the UI thread: code 0 with no error on success, else the
 * error's code (50000 when cancelled). data is the Bundle the task wrote into.
 */
public interface ResultCallback {
	void onResult(int resultCode, ErrorCodeException error, Bundle data);
}
