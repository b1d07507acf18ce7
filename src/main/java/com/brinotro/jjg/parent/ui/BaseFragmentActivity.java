/*
 * Base for FragmentActivity screens. Tasks, toasts, dialogs, launches and errors are forwarded to
 * an ActivityHelper, which is started in onResume, stopped in onPause, and has its threads cleared
 * in onStop. Unlike BaseActivity, this class registers no push receiver, makes its onPause and
 * onResume calls for every subclass including RootActivity, and builds only dialogs 1 and 2. It
 * also offers an exit prompt that, when confirmed, deletes the downloaded image cache on a
 * cancellable background thread.
 */
package com.brinotro.jjg.parent.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

/**
 * 
 * base fragment activity
 *
 */
public class BaseFragmentActivity extends FragmentActivity implements UiHost {
	private ActivityHelper delegate = new ActivityHelper(this);
	protected String title;
	protected int titlePicId = 0;
	public String subtitle;
	public int pictureId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// No notify override or logo fallback is applied here; a missing picid leaves
			// titlePicId at 0.
			title = b.getString("com.brinotro.jjg.parent.title");
			titlePicId = b.getInt("com.brinotro.jjg.parent.title.picid");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		delegate.clearThreads();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		delegate.stop();
		// A failure here is only logged, so pausing still completes.
		try {
			com.umeng.a.a_2.a(this);
		} catch (Exception e) {
			LogUtil.logException(e.getMessage(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.start();
		try {
			com.umeng.a.a_2.b(this);
		} catch (Exception e) {
			LogUtil.logException(e.getMessage(), e);
		}
	}

	public final void launchWithTitleOrPic(Intent i, String t, int picId) {
		// A positive picId takes priority over the title, as in BaseActivity.
		if (picId > 0) {
			i.putExtra("com.brinotro.jjg.parent.title.picid", picId);
		} else if (t != null) {
			i.putExtra("com.brinotro.jjg.parent.title", t);
		}
		startActivity2(i, true);
	}

	@Override
	public final void startActivity2(final Intent i, final boolean donotFinish) {
		delegate.startActivity2(i, donotFinish);
		overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}

	public final void cancelPendingRequests() {
		delegate.returnToRoot();
	}

	public final void sendRequest(final int action, final ErrorCodeException e) {
		delegate.handleError(action, e, -1);
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final void showToast(final int stringId, final int flag) {
		delegate.showToast(stringId, flag);
	}
	
	@Override
	public final synchronized void startTask(final int index, final CancellableThread task, boolean onTop) {
		delegate.startTask(index, task, onTop);
	}
	
	@Override
	public final synchronized void dismissDialog() {
		delegate.dismissDialog();
	}

	@Override
	public final void addThread(final RequestTask r) {
		delegate.addThread(r);
	}

	@Override
	public final boolean isRunning() {
		return delegate.isRunning();
	}

	@Override
	protected Dialog onCreateDialog(final int dialogId) {
		// Only dialog ids 1 and 2 come from the helper here; any other id, 9 included, goes to
		// super.onCreateDialog.
		switch (dialogId) {
		case 1:
		case 2:
			return delegate.createDialog(dialogId);
		default:
			return super.onCreateDialog(dialogId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final boolean showExitConfirm() {
		// The prompt appears only when the helper is running and an SD card is available. A return
		// of true means the dialog is now showing; false means nothing was shown.
		boolean task = delegate.isRunning();
		if (task && SdCardUtil.isSdCardAvailable()) {
			SafeAlertDialogBuilder b = new SafeAlertDialogBuilder(this);
			b.setTitle(R.string.title_confirm_clean);
			b.setMessage(R.string.msg_confirm_clean);
			// Confirm runs runCacheCleanup and then closes the dialog; No only closes it.
			DialogInterface.OnClickListener okClickListener = new ConfirmClickListener(this);
			DialogInterface.OnClickListener cancelClickListener = new DismissClickListener(this);
			b.setPositiveButton(R.string.button_confirm, okClickListener);
			b.setNegativeButton(R.string.button_no, cancelClickListener);
			b.show();
			return true;
		} else {
			return false;
		}
	}

	protected final void runCacheCleanup() {
		// The task is registered with the helper, using R.string.progress_cleaning as its index,
		// before the thread starts, so the dismissDialog call at the end of run always comes after
		// that registration.
		FileCleanupTask t = new FileCleanupTask(this);
		delegate.startTask(R.string.progress_cleaning, t, true);
		t.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return true;
		}
	}
}
