/*
 * Builds the settings screen: onCreate loads the current profile, sets up the title bar, wires
 * each settings row to its own click listener and shows the version text. The safety row's icon
 * depends on the profile's questionsEnabled flag, so onResume reloads the profile and applies it
 * again to pick up changes made on screens opened from here. Title bar clicks arrive in
 * onZoneClick: the left zone goes back and the right zone opens AccountManageActivity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

public class SettingActivity extends BaseActivity implements TitleZoneListener {

	private TitleActionBar titleBar;
	/**
	 * Reloaded in every onResume; may be null, and then the safety icon stays visible.
	 */
	private Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		profile = ProfileDao.getCurrentProfile();

        subtitle = getString(R.string.setting_text_7);
		titleBar = (TitleActionBar)findViewById(R.id.titlebar);
        titleBar.setOnZoneClickListener(this);
        // subtitle is assigned before setup because setup shows it and onZoneClick passes the same
        // value on when opening account management.
        titleBar.setup(3, null, R.drawable.student_mark_info_icon, subtitle, getString(R.string.account_manage_title));

        initRow(R.id.row_account, R.string.setting_text_4, new OpenProfileEditClickListener(this));
        // The safety row is built here, after the profile is loaded, because its icon state
        // depends on that profile.
        updateQuestionsEntry();
        initRow(R.id.row_notfy, R.string.setting_text_5, new OpenDialogClickListener(this));

        initRow(R.id.row_check_update, R.string.setting_text_6, new CheckUpdateClickListener(this));

        initRow(R.id.row_help, R.string.help_title, new SettingHelpPageClickListener(this));

        String versionName;
		try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
            // When the app's own package info can't be read, the version text falls back to "1.0".
            versionName = "1.0";
		}

        TextView tv = (TextView)findViewById(R.id.tv_version);
		// Result is the label and versionName on the first line, then two more strings joined on
		// the second.
		tv.setText(getString(R.string.setting_text_8) + versionName + "\n" + getString(R.string.setting_text_2) + getString(R.string.setting_text));
	}

    /**
     * Each row layout must contain a TextView with id text; the row is returned so callers can
     * adjust its other children, as updateQuestionsEntry does with the icon.
     */
    private View initRow(int rowId, int textId, View.OnClickListener onClick) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.text)).setText(textId);
        row.setOnClickListener(onClick);
        return row;
    }

    private void updateQuestionsEntry() {
        View row = initRow(R.id.row_safety, R.string.setting_text_3, new OpenSecurityClickListener(this));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // The icon is hidden only when a profile exists and questionsEnabled equals 1; a null
        // profile or a value of 0 shows it.
        if (profile != null && profile.questionsEnabled == 1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so on first start the row is set up twice; later calls
		// refresh it after returning from other screens.
		profile = ProfileDao.getCurrentProfile();
		updateQuestionsEntry();
	}

	@Override
	public final void onZoneClick(TitleZone zone) {
		switch (zone) {
		case LEFT:
			onBackPressed();
			break;
		case RIGHT:
			launchWithTitleOrPic(new Intent(SettingActivity.this, AccountManageActivity.class), subtitle, 0);
			break;
		default:
			break;
		}
	}
}
