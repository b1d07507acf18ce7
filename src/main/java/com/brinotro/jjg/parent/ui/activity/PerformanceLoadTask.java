/*
 * Background step that runs ClassInfoRequest.forVersion(-1) into the given bundle. The stored
 * activity is never read here.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class PerformanceLoadTask extends BackgroundTask {
	
	PerformanceLoadTask(PerformanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void execute(final Bundle bundle) {
		ClassInfoRequest.forVersion(-1).execute(bundle);
	}
	
	final PerformanceActivity activity;
}
