/*
 * Runs small BackgroundTasks through TaskRunner.run and checks what its ResultCallback receives:
 * the result code, the ErrorCodeException and the Bundle the task filled. The run helper copies
 * the callback's arguments into the three fields. It can interrupt the RequestTask, then waits for
 * it and drains the main looper, where the callback is delivered, before the test asserts.
 */
package com.brinotro.jjg.parent.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The runner hands the task's Bundle and its outcome to the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
	/**
	 * Stays -1 until a callback arrives; each test reads these fields only after run returns.
	 */
	int code = -1;
	ErrorCodeException error;
	Bundle data;

	private void run(BackgroundTask task, boolean interrupt) throws Exception {
		RequestTask thread = TaskRunner.run(task, new ResultCallback() {
			@Override
			public void onResult(int resultCode, ErrorCodeException e, Bundle d) {
				code = resultCode;
				error = e;
				data = d;
			}
		});
		if (interrupt) {
			thread.interrupt();
		}
		// Join first, then idle the main looper, so the callback the task posted runs before the
		// asserts; the 5 s join bounds a task that never ends.
		thread.join(5000);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void resultAndBundleReachTheCallback() throws Exception {
		run(new BackgroundTask() {
			@Override
			public void execute(Bundle b) {
				b.putString("msg_id", "m1");
			}
		}, false);
		assertEquals(0, code);
		assertNull(error);
		assertEquals("m1", data.getString("msg_id"));
	}

	@Test
	public void errorsBecomeTheirCodes() throws Exception {
		run(new BackgroundTask() {
			@Override
			public void execute(Bundle b) {
				throw new ErrorCodeException(20005, "exists");
			}
		}, false);
		assertEquals(20005, code);
		run(new BackgroundTask() {
			@Override
			public void execute(Bundle b) throws Exception {
				throw new SocketTimeoutException();
			}
		}, false);
		// A plain SocketTimeoutException, not an ErrorCodeException, still reaches the callback as
		// a code, 10003.
		assertEquals(10003, code);
	}

	@Test
	public void cancelledTaskReports50000() throws Exception {
		run(new BackgroundTask() {
			@Override
			public void execute(Bundle b) throws Exception {
				// The interrupt from run arrives during this 3 s sleep, so the task is cut short
				// and the callback gets 50000.
				Thread.sleep(3000);
			}
		}, true);
		assertEquals(50000, code);
	}
}
