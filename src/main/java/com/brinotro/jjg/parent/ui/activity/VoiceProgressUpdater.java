/*
 * Repeating task that shows the remaining voice time in whole seconds and reposts itself every
 * second while a player exists.
 */
package com.brinotro.jjg.parent.ui.activity;

/**
 * 作业详情：录音播放过程中持续更新
 */
final class VoiceProgressUpdater implements Runnable {
	final HomeworkDetailActivity activity;

	VoiceProgressUpdater(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.player != null) {
			int val = activity.player.getDuration() - activity.player.getCurrentPosition();
			// Integer division drops the fraction: a 65000 ms duration at position 12500 ms leaves
			// 52500, shown as 52''.
			val /= 1000;
			activity.voiceLenText.setText(val + "''");
			activity.handler.postDelayed(activity.progressUpdater, 1000L);
		}
	}
}
