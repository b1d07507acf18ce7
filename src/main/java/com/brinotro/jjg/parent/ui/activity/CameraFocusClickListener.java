/*
 * Starts a tap-to-focus cycle when the activity's camera is open, its preview state is 1 and
 * autofocus is supported.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class CameraFocusClickListener implements View.OnClickListener
{
	final CameraActivity activity;

	CameraFocusClickListener(CameraActivity paramCameraActivity)
	{
		this.activity = paramCameraActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		if ((this.activity.camera != null) && (this.activity.previewState == 1) && (CameraHelper.isAutoFocusSupported()))
		{
			this.activity.onFocusStart();
			try
			{
				this.activity.camera.autoFocus(new CameraAutoFocusCallback(this));
			}
			catch (Exception localException)
			{
				// If autoFocus throws, the callback never runs, so the focus state is ended here
				// instead of staying open.
				this.activity.onFocusFinished();
			}
		}
	}
}
