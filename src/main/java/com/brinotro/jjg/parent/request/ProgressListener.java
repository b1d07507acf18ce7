package com.brinotro.jjg.parent.request;

/**
 * Callback receiving an integer progress value as work advances.
 */
public interface ProgressListener {

	public void onProgress(int progress);
}
