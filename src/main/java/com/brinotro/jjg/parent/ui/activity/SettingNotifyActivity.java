/*
 * Declares a notify-settings screen whose title-zone callback is empty, so every title bar click
 * is ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

public class SettingNotifyActivity extends BaseActivity implements TitleZoneListener {

	@Override
	public final void onZoneClick(TitleZone zone) {
	}
}
