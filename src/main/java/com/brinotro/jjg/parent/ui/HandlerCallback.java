/*
 * Abstract ResultCallback that holds an activity and a Handler for its subclasses, which implement
 * onResult.
 */
package com.brinotro.jjg.parent.ui;

import android.os.Handler;

public abstract class HandlerCallback implements ResultCallback{
	final BaseActivity activity;
	final Handler handler;

	public HandlerCallback(BaseActivity anActivity, Handler theHandler) {
		activity = anActivity;
		handler = theHandler;
	}
}
