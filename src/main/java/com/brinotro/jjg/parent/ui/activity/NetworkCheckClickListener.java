package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.SdCardUtil;

/**
 * 启动页： onClick() --> 检查sd的可用性后执行保存操作
 */
final class NetworkCheckClickListener implements View.OnClickListener {

	final GuideFirstSignInActivity activity;

	NetworkCheckClickListener(GuideFirstSignInActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// The SD card check comes first. Without storage, pickAvatar is never called, even when a
		// profile exists.
		if (!SdCardUtil.isSdCardAvailable()) {
			activity.toast.showResource(R.string.notice_sd_is_unavailable, 1);
		} else if (activity.profile != null) {
			GuideFirstSignInActivity.pickAvatar(activity);
		}
	}
}
