/*
 * Root layout of the publish-message screen; it infers whether the soft keyboard is showing from
 * its measured height. The first time it gets a non-zero height it records a baseline with the
 * status bar removed, and the navigation bar too when the system defines that dimen. When a later
 * measured height falls below this baseline, it sets the activity's layoutLocked flag and
 * refreshes the input panels. When the height grows back to the baseline, it clears the flag and
 * refreshes them again.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.DeviceUtil;

final class KeyboardAwareLayout extends LinearLayout {

    /**
     * The raw measure specs from the most recent onMeasure call, saved before any processing.
     */
    public int measuredHeightSpec = 0;

    public int measuredWidthSpec = 0;

    /**
     * The baseline height with no keyboard showing; it stays 0 until the first non-zero measure.
     */
    private int contentHeight;

    final PublishMessageActivity activity;

    /**
     * Read once at construction. A baseline equal to this full screen height counts as stale and
     * is computed again.
     */
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;

    public KeyboardAwareLayout(PublishMessageActivity activity, Context context) {
        super(context, null);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.publish_message_activity, this);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidthSpec = widthMeasureSpec;
        measuredHeightSpec = heightMeasureSpec;
        int specHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: a spec of 1800 with a 60 status bar and a 120 navigation bar gives a baseline
        // of 1620. A later spec of 1000 is below 1620, so the layout locks.
        if (specHeightSize != 0 && (contentHeight == 0 || contentHeight == screenHeight)) {
            // 初次显示或全屏切换到正常布局的时候，记录正常状态下的高度，此时键盘未显示
            contentHeight = specHeightSize - PublishMessageActivity.getStatusBarHeight(this.activity);
            if(DeviceUtil.getSdkVersion() > 10) {
                // 减去导航栏高度
                int navigationBarHeight;
                if (DeviceUtil.getSdkVersion() >= 11) {
                    Resources resources = JJGApp.appContext.getResources();
                    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                    } else {
                        navigationBarHeight = 0;
                    }
                } else {
                    navigationBarHeight = 0;
                }
                contentHeight -= navigationBarHeight;
            }
        }

        // The lock flag changes only on a transition, so refreshInputPanels runs once per change and not
        // on every measure.
        if (contentHeight > specHeightSize && !activity.layoutLocked) {
            // 锁定
            activity.layoutLocked = true;
            PublishMessageActivity.refreshInputPanels(this.activity, activity.layoutLocked);
        } else if (activity.layoutLocked && contentHeight <= specHeightSize) {
            // 解锁
            activity.layoutLocked = false;
            PublishMessageActivity.refreshInputPanels(this.activity, activity.layoutLocked);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
