/*
 * Posted to the UI thread by the clock thread to put one formatted time string into the header
 * count text view.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ClockTextUpdater implements Runnable {
	ClockTextUpdater(ClockThread clockthread, String s) {
		this.clock = clockthread;
		this.text = s;
	}

	@Override
	public final void run() {
		clock.activity.headerCountText.setText(text);
	}

	final ClockThread clock;
	final String text;
}
