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
	private Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903189);

		profile = ProfileDao.getCurrentProfile();

        subtitle = getString(2131296874);
		titleBar = (TitleActionBar)findViewById(R.id.titlebar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, null, 2130837528, subtitle, getString(R.string.account_manage_title));

        initRow(R.id.row_account, 2131296744, new OpenProfileEditClickListener(this));
        updateQuestionsEntry();
        initRow(R.id.row_notfy, 2131296855, new OpenDialogClickListener(this));

        initRow(R.id.row_check_update, 2131296865, new CheckUpdateClickListener(this));

        initRow(R.id.row_help, 2131296271, new OpenHelpPageClickListener2(this));

        String versionName;
		try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
            versionName = "1.0";
		}

        TextView tv = (TextView)findViewById(R.id.tv_version);
		tv.setText(getString(2131296878) + versionName + "\n" + getString(2131296309) + getString(2131296306));
	}

    private View initRow(int rowId, int textId, View.OnClickListener onClick) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.text)).setText(textId);
        row.setOnClickListener(onClick);
        return row;
    }

    private void updateQuestionsEntry() {
        View row = initRow(R.id.row_safety, 2131296351, new OpenSecurityClickListener(this));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        if (profile != null && profile.questionsEnabled == 1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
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
