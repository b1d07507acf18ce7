/*
 * Hands the camera's autofocus completion back to the owning activity, reaching it through the
 * listener that started the focus.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.hardware.Camera;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
	CameraAutoFocusCallback(CameraFocusClickListener paramAnonymousActivity) {
		parent = paramAnonymousActivity;
	}

	private final CameraFocusClickListener parent;

	@Override
	public final void onAutoFocus(boolean paramAnonymousBoolean,
			Camera paramAnonymousCamera) {
		// The success flag is ignored, so a failed focus ends the focus state just as a successful
		// one does.
		this.parent.activity.onFocusFinished();
	}
}
