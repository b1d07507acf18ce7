/*
 * Hosts a ViewPager of activation pages whose start depends on the Int extra. When the extra is
 * missing (-1), AccessChecker.check runs first; a value of 1 opens the second page. Back only
 * cancels pending requests, and goToNextPage moves forward one page with animation.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseFragmentActivity;
import com.brinotro.jjg.parent.ui.adapter.ActivateFragmentAdapter;
import com.brinotro.jjg.parent.util.AccessChecker;

public class ActivateActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        int status = -1;
        if (bundle != null) {
            status = bundle.getInt("com.brinotro.jjg.parent.Int", -1);
        }
        if (status == -1) {
            AccessChecker.check(this);
        }

        setContentView(R.layout.activate_activity);
        ViewPager vp = (ViewPager) findViewById(R.id.activate_vp);
        vp.setAdapter(new ActivateFragmentAdapter(getSupportFragmentManager()));
        if (status == 1) {
            vp.setCurrentItem(1);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen; it only cancels outstanding
        // requests.
        cancelPendingRequests();
    }

    public final void goToNextPage() {
        ViewPager vp = (ViewPager) findViewById(R.id.activate_vp);
        // The upper bound is the number of child views currently in the pager, not the adapter's
        // page count. On the last counted page nothing happens.
        int count = vp.getChildCount();
        int toItem = vp.getCurrentItem() + 1;
        if (toItem < count)
            vp.setCurrentItem(toItem, true);
    }
}
