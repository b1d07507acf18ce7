/*
 * Background loop that formats the current 12-hour time with an AM or PM resource string once a
 * minute until interrupted. It posts each string to the timeline header through a ClockTextUpdater
 * on the UI thread.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.CancellableThread;

import java.util.Calendar;

final class ClockThread extends CancellableThread {
	ClockThread(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void run() {
		for (boolean first = true; !wasInterrupted();) {
			Calendar c = Calendar.getInstance();
			int ap = c.get(Calendar.AM_PM);
			int h = c.get(Calendar.HOUR);
			int m = c.get(Calendar.MINUTE);
			StringBuffer sb = new StringBuffer();
			if (h < 10 && h > 0) {
				sb.append(h);
			} else if (h == 0) {
				h += 12;
				sb.append(h);
			} else {
				sb.append(h);
			}
			sb.append(":");
			// Minutes are zero padded, so 5 becomes 05.
			if (m < 10) {
				sb.append("0").append(m);
			} else {
				sb.append(m);
			}
			
			sb.append(" ");
			if (ap == Calendar.AM) {
				sb.append(JJGApp.appContext.getResources().getString(R.string.clock_thread_text));
			} else {
				sb.append(JJGApp.appContext.getResources().getString(R.string.clock_thread_text_2));
			}

			String s = sb.toString();
			activity.runOnUiThread(new ClockTextUpdater(this, s));
			try {
				// The first sleep only waits for the next minute boundary, for example 18 seconds
				// at 10:15:42, so the later 60-second sleeps land near each change of minute.
				if (first) {
					first = false;
					Thread.sleep((60 - Calendar.getInstance().get(Calendar.SECOND))*1000);
				} else {
					Thread.sleep(60000L);
				}
			} catch (InterruptedException e) {

				// An interrupt during a sleep ends the loop at once.
				return;
			}
		}
	}

	final GroupTimelineActivity activity;

}
