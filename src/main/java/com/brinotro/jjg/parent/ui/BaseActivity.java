/*
 * Base for the app's plain activities: launches, tasks, toasts, dialogs and error handling are
 * forwarded to one ActivityHelper, and the activity adds screen animations, title extras and
 * lifecycle hooks around it. onResume starts the helper and registers a push receiver, and onPause
 * stops the helper and unregisters the receiver, so pushes are handled only while the screen is in
 * the foreground. onStop clears the helper's threads. Titles travel between screens as intent
 * extras, written by the launch methods and read back in onCreate.
 */
package com.brinotro.jjg.parent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.request.UnreadRefreshTask;
import com.brinotro.jjg.parent.ui.activity.CameraActivity;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

public abstract class BaseActivity extends Activity implements UiHost {
	/**
	 * Receives ordered push broadcasts for the activity it was built with. A broadcast is skipped
	 * when an earlier receiver has aborted it or when the activity's helper is not running.
	 */
	private static class PushReceiver extends BroadcastReceiver {
		final BaseActivity activity;

		public PushReceiver(final BaseActivity anActivity) {
			activity = anActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PushNotificationHelper.ACTION_PUSH_NOTIFICATION.equals(intent.getAction()) && !getAbortBroadcast() && activity.isRunning()) {
				PushNotification notification = (PushNotification)intent.getSerializableExtra(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION);
				// When the activity claims the push (handlePush returns true), the
				// cancel-immediately flag goes into the result extras, which an ordered broadcast
				// passes on to the receivers and the result receiver after this one.
				if (notification != null && activity.handlePush(notification)) {
					Bundle b = new Bundle();
					b.putBoolean(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION_CANCEL_IMMEDIATELY, true);
					setResultExtras(b);
				}
			}
		}
	}

	/**
	 * Helper that the task, dialog, toast, launch and error methods forward to; it is built with
	 * the instance, so it exists before onCreate runs.
	 */
	private final ActivityHelper delegate = new ActivityHelper(this);
	protected String title;
	protected int titlePicId = 0;
	public String subtitle;
	/**
	 * startCamera passes this as the camera screen's pic id; the default -1 is not above 0, so
	 * subtitle is sent as the title instead.
	 */
	public int pictureId = -1;
	private final PushReceiver pushReceiver = new PushReceiver(this);
	/**
	 * Built once per instance and reused for every registration in onResume.
	 */
	private final IntentFilter pushFilter = PushNotificationHelper.createPushFilter(10);
	public boolean pending = false;
	/**
	 * Assigned in onCreate, so it is null until then.
	 */
	public ToastHelper toast;
	// 是否拦截back键，如果拦截back键，点击back键的时候不是退出了
	protected boolean interceptBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getString returns null and getInt returns 0 for an absent key, so a missing picid
			// leaves titlePicId at 0.
			title = b.getString("com.brinotro.jjg.parent.title");
			titlePicId = b.getInt("com.brinotro.jjg.parent.title.picid");
			// A screen opened with the notify flag always shows the main title, replacing any
			// title extra.
			if (b.getBoolean("com.brinotro.jjg.parent.notify", false)) {
				title = getString(R.string.title_activity_main);
			}
		}
		// The logo is used only when there is no title and -1 was passed explicitly as the pic id;
		// with no picid extra the value stays 0 and no logo is set.
		if ((title == null || title.length() <= 0) && titlePicId == -1) {
			titlePicId = R.drawable.head_logo;
		}
		toast = new ToastHelper(this);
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
		// Threads are cleared on every stop, while the helper itself is stopped and started only
		// in onPause and onResume.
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
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when onPause runs without a matching onResume; that case is
			// ignored.
			unregisterReceiver(pushReceiver);
		} catch (IllegalArgumentException ex) {
		}
		// RootActivity is left out of this call and out of the paired call in onResume. A failure
		// is only logged, so pausing still completes.
		if (getClass() != RootActivity.class) {
			try {
				com.umeng.a.a_2.a(this);
			} catch (Exception e) {
				LogUtil.logException(e.getMessage(), e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.start();
		registerReceiver(pushReceiver, pushFilter);
		if (getClass() != RootActivity.class) {
			try {
				com.umeng.a.a_2.b(this);
			} catch (Exception e) {
				LogUtil.logException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With interceptBack set, back goes to the helper's returnToRoot and the screen does not
		// finish; otherwise the screen finishes with a fade-in and push-down exit animation.
		if (interceptBack) {
			delegate.returnToRoot();
		} else {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.push_down_out);
		}
	}

	public final void launchWithTitle(Intent i, String t) {
		if (t != null) {
			i.putExtra("com.brinotro.jjg.parent.title", t);
		}
		startActivity2(i, true);
	}

	/**
	 * A positive picId takes priority over the title: picId 5 with title "A" sends only the pic
	 * id, while picId 0 or -1 sends the title if it is non-null.
	 */
	public final void launchWithTitleOrPic(Intent i, String t, int picId) {
		if (picId > 0) {
			i.putExtra("com.brinotro.jjg.parent.title.picid", picId);
		} else if (t != null) {
			i.putExtra("com.brinotro.jjg.parent.title", t);
		}
		startActivity2(i, true);
	}

	public final void launchForResult(Intent i, int requestCode) {
		delegate.startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}

	/**
	 * Every launch method in this class ends here or in launchForResult, and both play the push-up
	 * entry animation after the helper starts the screen.
	 */
	@Override
	public final void startActivity2(final Intent i, final boolean donotFinish) {
		delegate.startActivity2(i, donotFinish);
		overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}

	public final void launchForResultWithTitle(Intent i, int requestCode, String t) {
		if (t != null) {
			i.putExtra("com.brinotro.jjg.parent.title", t);
		}
		launchForResult(i, requestCode);
	}

	public final void launchForResultWithTitleOrPic(Intent i, int requestCode, String t, int picId) {
		if (picId > 0) {
			i.putExtra("com.brinotro.jjg.parent.title.picid", picId);
		} else if (t != null) {
			i.putExtra("com.brinotro.jjg.parent.title", t);
		}
		launchForResult(i, requestCode);
	}

	public final void cancelPendingRequests() {
		delegate.returnToRoot();
	}

	/**
	 * Passes the action, error and flag straight to the helper's handleError; no request is sent
	 * from here.
	 */
	public final void sendRequest(final int action, final ErrorCodeException e, final int flag) {
		delegate.handleError(action, e, flag);
	}

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final void showToast(final int stringId, final int flag) {
		delegate.showToast(stringId, flag);
	}

	public final void showMessage(final String msg, final int flag) {
		delegate.showToast(msg, flag);
	}

	/**
	 * Same as startTask with onTop set to true.
	 */
	public final void postTask(final int index, final CancellableThread task) {
		delegate.startTask(index, task, true);
	}

	@Override
	public final synchronized void startTask(final int index, final CancellableThread task, boolean onTop) {
		delegate.startTask(index, task, onTop);
	}

	@Override
	public final synchronized void dismissDialog() {
		delegate.dismissDialog();
	}

	public final ProgressDialog getProgressDialog() {
		return delegate.progressDialog;
	}

	public final synchronized void postTaskAsync(final int index, final CancellableThread task) {
		delegate.startHorizontalTask(index, task);
	}

	public final void queueTask(final int index, final CancellableThread task) {
		delegate.startRoundTask(index, task);
	}

	@Override
	public final void addThread(final RequestTask r) {
		delegate.addThread(r);
	}

	@Override
	public final boolean isRunning() {
		return delegate.isRunning();
	}

	public final void toggleDialog(final int dialogId) {
		delegate.setProgress(dialogId);
	}

	@Override
	protected Dialog onCreateDialog(final int dialogId) {
		// Only ids 1, 2 and 9 are built by the helper. Any other id, including 7 from
		// showGenderDialog, goes to super.onCreateDialog unless a subclass overrides this method.
		switch (dialogId) {
			case 1:
			case 2:
			case 9:
				return delegate.createDialog(dialogId);
			default:
				return super.onCreateDialog(dialogId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final void showGenderDialog() {
		try {
			// Any exception from showDialog is swallowed, so a failure shows no dialog and reports
			// no error.
			showDialog(7);
		} catch (Exception e) {
		}
	}

	public final void startCamera(final int flag) {
		// The camera screen receives the flag and opens for result with request code 21. It is
		// titled by pictureId when that is positive, and by subtitle otherwise.
		Intent i = new Intent(BaseActivity.this, CameraActivity.class);
		i.putExtra("com.brinotro.jjg.parent.flag", flag);
		launchForResultWithTitleOrPic(i, 21, subtitle, pictureId);
	}

	/**
	 * By default this runs UnreadRefreshTask.refresh() and claims the push, so the receiver asks
	 * for the notification to be cancelled at once. An override that returns false leaves the
	 * notification in place.
	 */
	protected boolean handlePush(PushNotification push) {
		UnreadRefreshTask.refresh();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception thrown while a touch is dispatched is swallowed, and the event is reported
		// as handled.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * 在页面中，插入自定义换行，不允许插入图片
	 * 
	 * @param maxLength
	 *            输入框中最大允许的字符，回车换行占用1个字符
	 */
	public final void insertNewlineLimited(EditText editText, int maxLength) {
		// Only a focused field is changed; an unfocused field is left as it is, with no message.
		if (editText.isFocused()) {
			Editable editable = editText.getText();
			if (editable != null) {
				// The check uses the length before the insert: with maxLength 10, a 9-character
				// text still takes a newline and reaches 10, while a 10-character text gets the
				// limit toast.
				if (editable.length() >= maxLength) {// 输入的字数超过限制
					toast.showResource(R.string.msg_comment_exceed_limit, Toast.LENGTH_SHORT);
				} else {
					int sStart = editText.getSelectionStart();
					int sEnd = editText.getSelectionEnd();
					LogUtil.logDebugTrace(String.format("insertEndOfLine ENTER sStart = %d sEnd = %d", sStart, sEnd));
					editable = editText.getText();
					if (editable != null) {
						// Every ImageSpan in the whole text is removed before the newline goes in,
						// so no image survives the edit.
						ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
						for (ImageSpan s : spans) {
							editable.removeSpan(s);
						}
						// The selection is replaced by a single newline: selecting 2 to 5 turns
						// three characters into one, and the cursor then moves to 3, just after
						// the newline.
						editable.replace(sStart, sEnd, "\n");
						editText.setText(editable);
						editText.setSelection(sStart + 1);
					}
				}
			}
		}
	}
}
