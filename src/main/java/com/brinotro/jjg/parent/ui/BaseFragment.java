/*
 * Fragment counterpart of BaseActivity: it forwards tasks, toasts, dialogs, launches and errors to
 * its own ActivityHelper, but starts and stops that helper only through refresh and pause. When
 * the fragment resumes inside MainActivity, the helper restarts only if it is idle and
 * MainActivity's current page is the page mapped to this fragment. onStop clears the helper's
 * threads.
 */
package com.brinotro.jjg.parent.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.ui.activity.MainActivity;
import com.brinotro.jjg.parent.ui.fragment.CenterFragment;
import com.brinotro.jjg.parent.ui.fragment.ChatSessionFragment;
import com.brinotro.jjg.parent.ui.fragment.GroupFragment;

public class BaseFragment extends Fragment implements UiHost {

	private ActivityHelper delegate = new ActivityHelper(this);
	/**
	 * True between onResume and onPause; isFragmentResumed reads it.
	 */
	private boolean resumed = false;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		delegate.clearThreads();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		resumed = false;
		// The helper is stopped only while it is running, so a fragment whose page never refreshed
		// is not stopped again.
		if (delegate.isRunning()) {
			pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		FragmentActivity fa = getActivity();
		if (fa != null && fa instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)fa;
			if (!delegate.isRunning()) {
				// GroupFragment maps to page 2, ChatSessionFragment to 0 and CenterFragment to 1.
				// Any other subclass keeps -1 and refreshes only if getCurrentPage returns -1.
				int pageId = -1;
				if (this instanceof GroupFragment) {
					pageId = 2;
				} else if (this instanceof ChatSessionFragment) {
					pageId = 0;
				} else if (this instanceof CenterFragment) {
					pageId = 1;
				}
				if (mainActivity.getCurrentPage() == pageId) {
					refresh();
				}
			}
		}
	}

	/**
	 * Starts the helper. A NullPointerException from start is ignored here, as one from stop is in
	 * pause.
	 */
	public void refresh() {
		try {
			delegate.start();
		} catch (NullPointerException ex) {
		}
	}

	public void pause() {
		try {
			delegate.stop();
		} catch (NullPointerException ex) {
		}
	}

	public final void sendRequest(final int action, final ErrorCodeException e) {
		// Errors from fragments always reach handleError with flag -1.
		delegate.handleError(action, e, -1);
	}

	@Override
	public final boolean isRunning() {
		return delegate.isRunning();
	}

	public final boolean isFragmentResumed() {
		return resumed;
	}

	@Override
	public final void startActivity2(final Intent i, final boolean donotFinish) {
		delegate.startActivity2(i, donotFinish);
		getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
	}

	@Override
	public void finish() {
		delegate.finish();
	}

	@Override
	public final Context getContext() {
		// When the fragment is detached, JJGApp.appContext is returned instead of the activity.
		Context c = getActivity();
		if (c == null)
			c = JJGApp.appContext;
		return c;
	}

	@Override
	public final void showToast(int stringId, int flag) {
		delegate.showToast(stringId, flag);
	}

	@Override
	public final void dismissDialog() {
		delegate.dismissDialog();
	}

	@Override
	public final void startTask(int index, CancellableThread task, boolean onTop) {
		delegate.startTask(index, task, onTop);
	}

	@Override
	public final void addThread(RequestTask r) {
		delegate.addThread(r);
	}
}
