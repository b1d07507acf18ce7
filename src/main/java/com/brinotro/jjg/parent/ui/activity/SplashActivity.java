/*
 * Shows the splash layout and opens the next screen after one second. onResume picks the target:
 * MainActivity when the current account has a non-empty token, ActivateActivity on first run,
 * otherwise SignInActivity carrying any account passed in the String extra. The delayed
 * SplashDelayRunnable then leads to launchNext. onPause removes the pending runnable, so leaving
 * early cancels the launch, and the next onResume posts a fresh one.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.BaseActivity;

public class SplashActivity extends BaseActivity {
	
	/**
	 * Set in onResume in the same main-thread pass that posts the delay, so it is ready before the
	 * runnable fires.
	 */
	Intent nextIntent;

	private Runnable splashDelay;

	// starts the activity chosen in onResume and closes the splash page
	static void launchNext(SplashActivity activity) {
		activity.startActivity2(activity.nextIntent, true);
		activity.overridePendingTransition(R.anim.anim_splash_fade_in, R.anim.anim_splash_fade_out);
		activity.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.splash_activity);
        JJGApp.pause();
	}

	@Override
	public void onBackPressed() {
		// the back key is disabled on the splash page
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (splashDelay != null) {
			// Clearing the field as well keeps a second onPause from removing a runnable that is
			// already gone.
			JJGApp.mainHandler.removeCallbacks(splashDelay);
			splashDelay = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        splashDelay = new SplashDelayRunnable(this);
        JJGApp.mainHandler.postDelayed(splashDelay, 1000L);
        
        final Account acct = AccountDao.getCurrentAccount();

        // do not launch SIGN-IN Activity, if the account has a token
        if (acct != null && acct.token != null && acct.token.length() > 0) {
        	nextIntent = new Intent(JJGApp.appContext, MainActivity.class);
        } else if (JJGApp.prefs.getBoolean("com.brinotro.jjg.first.time", true) ) {
			nextIntent = new Intent(JJGApp.appContext, ActivateActivity.class);
		} else {
	        // Launch Sign in activity
        	nextIntent = new Intent(JJGApp.appContext, SignInActivity.class);
        	final Bundle extras = this.getIntent().getExtras();
        	if (extras != null) {
        		final String accountToTrace = extras.getString("com.brinotro.jjg.parent.String");
        		if (accountToTrace != null && accountToTrace.length() > 0) {
        			nextIntent.putExtra("com.brinotro.jjg.parent.String", accountToTrace);
        		}
        	}
        }
	}
}
