/*
 * Runs a remote member search for its text only if the trimmed search box still equals that text;
 * otherwise it does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

final class SearchTextRunnable implements Runnable {
	
	SearchTextRunnable(PublishMentionActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	private final PublishMentionActivity activity;
	private final String text;

	@Override
	public final void run() {
		if (activity.searchInput.getText().toString().trim().equals(text)) {
			activity.searchRemote(text);
		}
	}
}
