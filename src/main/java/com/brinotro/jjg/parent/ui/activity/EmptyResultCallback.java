/*
 * A ResultCallback whose onResult does nothing, so any result code, error or bundle passed to it
 * has no effect.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class EmptyResultCallback implements ResultCallback
{
	private final PublishMessageActivity activity;

	EmptyResultCallback(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onResult(int paramInt, ErrorCodeException paramErrorCodeException, Bundle paramBundle) {
	}
}
