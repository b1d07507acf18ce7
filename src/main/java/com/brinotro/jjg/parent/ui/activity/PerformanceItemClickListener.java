/*
 * Handles taps on the performance list. A tap at the position one past the adapter count asks for
 * older entries. Any other row that holds an unsupported entity shows AccessChecker's unsupported
 * notice.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.util.AccessChecker;

final class PerformanceItemClickListener implements AdapterView.OnItemClickListener {
	
	PerformanceItemClickListener(PerformanceActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == activity.adapter.getCount() + 1) {
			activity.loadOlder();
		} else {
			// A null item at this position does nothing.
			PerformanceEntity entity = (PerformanceEntity) activity.listView.getItemAtPosition(position);
			if (entity != null && !entity.isSupported()) {
				AccessChecker.showUnsupported(activity, false);
			} 
		}
	}
	
	final PerformanceActivity activity;
}
