/*
 * Sizes the bottom input panel in the header from the picture container's measured height, once,
 * after the first layout pass.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.DisplayUtil;

final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    LayoutHeightListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void onGlobalLayout() {
        // The height is read inside the layout callback because it is only known once layout has
        // run.
        int bottomMargin = activity.pictureContainer.getHeight();
        // Removed straight away so later layouts do not resize the panel again.
        activity.pictureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
        View inputPanel = activity.headerView.findViewById(R.id.bottom_panel);
        RelativeLayout.LayoutParams inputPanelParams = (RelativeLayout.LayoutParams) inputPanel
                .getLayoutParams();
        // For example, a 300 px container with 10 dip converting to 20 px gives a panel height of
        // 320 px.
        inputPanelParams.height = bottomMargin
                + DisplayUtil.dipToPx(activity.getApplicationContext(), 10.0F);
        inputPanel.setLayoutParams(inputPanelParams);
    }
}
