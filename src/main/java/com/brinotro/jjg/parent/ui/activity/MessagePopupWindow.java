/*
 * Expand menu for the message details screen with a translucent panel background and custom open
 * and close animations. Open uses a shorter duration (50) than close (150).
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.animation.Animation;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.animation.AnimationDirection;
import com.brinotro.jjg.parent.ui.widget.avatar.ExpandMenu;
import com.brinotro.jjg.parent.util.DisplayUtil;

final class MessagePopupWindow extends ExpandMenu {
    
    public MessagePopupWindow(JmessageDetailsActivity activity){
        super(activity, R.drawable.decorated_panel_alpha);
        // Kept in a separate field so the menu can call back into the details activity.
        this.activity4 =  activity ;
    }
    final JmessageDetailsActivity activity4 ;

    @Override
    public final Animation createOpenAnimation() {
        return new PopupAnimation(this, AnimationDirection.IN, 50);
    }
    
    @Override
    public final Animation createCloseAnimation() {
        return new PopupAnimation(this, AnimationDirection.OUT, 150);
    }
    
    @Override
    public final void setRadius(final int radius) {
        // Instead of changing a radius, the value is passed to runPendingAction, and only when the
        // message is not a draft.
        if (!activity4.message.isDraft()) {
            activity4.runPendingAction(radius);
        }
    }
    
    // Places the menu to the left of the anchor view
    @Override
    public final int[] computeOffset(final View anchor) {
        // Starts from the anchor's location as computed by DisplayUtil, then shifts x by -206 dip;
        // the y shift of 0 dip leaves it unchanged.
        int[] offset = DisplayUtil.getViewLocation(anchor, activity4);
        offset[0] += DisplayUtil.dipToPx(activity4.getApplicationContext(), -206.0F);
        offset[1] += DisplayUtil.dipToPx(activity4.getApplicationContext(), 0.0F);
        return offset;
    }

    @Override
    public final void prepareClose() {
        
        // Restores the emotion selector's normal style before the menu closes.
        activity4.emotionSelector.applyNormalStyle();
    }
}
