/*
 * Forwards clicks on title-bar zones to the blank activity. Only a MIDDLE click does anything: it
 * calls the title bar's middle-click handler, and every other zone is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class BlankButtonListener implements TitleZoneListener {
	
	final BlankActivity activity;
	
	BlankButtonListener(BlankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onZoneClick(TitleZone zone) {
		switch (zone) {
		case MIDDLE:
			activity.titleBar.onMiddleClick();
			break;
		default:
			break;
		}
	}
}
