/*
 * Launch activity that chooses a destination every time it resumes, based on the extras of its
 * current intent. With no extras it opens the splash screen, and a cleanup flag just finishes it.
 * A notification goes to its stored screen, or to sign-in carrying that screen when the recipient
 * is not the signed-in account; other extras open the splash screen. In the background the target
 * is started and this activity finishes; in the foreground it waits for the target's result.
 */
package com.brinotro.jjg.parent.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.ui.activity.NotificationCenterActivity;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;
import com.brinotro.jjg.parent.ui.activity.SplashActivity;
import com.brinotro.jjg.parent.util.AccessChecker;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

/**
 * 应用启动Activity
 * 
 */
public class RootActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only tablets turn access on, and every launch cancels the current push notification.
        if (DeviceUtil.isTablet()) {
        	AccessChecker.setAccessEnabled(JJGApp.appContext, true);
        }
		PushNotificationHelper.cancelNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
	    Bundle b = getIntent().getExtras();
	    if (b == null) {
	    	startActivity2(new Intent(this, SplashActivity.class), true);
	    } else if (b.getBoolean("com.brinotro.jjg.parent.flag", false)) { // 清理activity
	        finish();
	    } else {
	    	Intent i = null;
	    	if (b.getBoolean("com.brinotro.jjg.parent.notify", false)) { // 通知栏或push跳转
	    		i = pushTarget((Intent) b.getParcelable("com.brinotro.jjg.parent.activity"));
	    		String receiver = b.getString("com.brinotro.jjgdev.push_receiver_num");
	    		// The stored screen opens only when the push recipient matches the signed-in
	    		// account; otherwise sign-in receives the recipient and opens the stored screen after.
	    		if (receiver != null && receiver.equals(AccountDao.getAccountNum())) {
	    			if (i == null) {
	    				i = new Intent(this, SplashActivity.class);
	    			}
	    		} else {
	    			// A null target, for example from a rejected push screen, is still passed to
	    			// sign-in; a null receiver also ends up in this branch.
	    			Intent target = i;
	    			i = new Intent(this, SignInActivity.class);
	    			i.putExtra("com.brinotro.jjg.parent.String", receiver);
	    			i.putExtra("com.brinotro.jjg.parent.activity", target);
	    		}
	    	} else {
	    		i = new Intent(this, SplashActivity.class);
	    	}
	    	i.putExtra("com.brinotro.jjg.parent.notify", true);
	    	if (JJGApp.appPaused) { // 应用当前再后台运行
	    		startActivity2(i, true);
	            finish();
	    	} else { // 应用当前再前台运行
	    		i.putExtra("com.brinotro.jjg.parent.notify_foreground", true);
	    		// Request code 100 is matched in onActivityResult, which then finishes this
	    		// activity.
	    		launchForResult(i, 100);
	    	}
	    }
    }

    private Intent pushTarget(Intent target) {
        // Only the screen that the app's own push notification names (PushNotificationHelper) is opened.
        if (target == null || !new ComponentName(this, NotificationCenterActivity.class).equals(target.getComponent())) {
            return null;
        }
        return target;
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replacing the intent lets the next onResume route by the new extras instead of those
    	// from the first launch.
    	setIntent(intent);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			finish();
		}
	}
}
