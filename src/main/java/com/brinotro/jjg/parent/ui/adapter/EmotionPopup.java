/*
 * Supplies the background, icon and text color an ItemHolder popup uses for the emotion picker
 * over a message.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.avatar.ItemHolder;

final class EmotionPopup extends ItemHolder {

    final MessageListAdapter owner;
    
    /**
     * mode starts at 0 and nothing in this class changes it, so each getter returns its first
     * choice: the first background, the like icon and the item category text color.
     */
    private int mode = 0;
    
    public EmotionPopup(MessageListAdapter owner, View view) {
        super(view);
        this.owner = owner;
        mode = 0;
    }
    
    @Override
    protected final int getActiveBackground() {
        return mode == 0 ? R.drawable.emotion_popup_background : R.drawable.emotion_popup_background2;
    }
    
    @Override
    protected final int getDefaultIcon() {
        return mode == 0 ? R.drawable.emotion_popup_icon_like : R.drawable.emotion_popup_icon_unlike;
    }

    @Override
    protected final int getActiveTextColor() {
        return mode == 0 ? R.color.item_category_text : R.color.category_item_highlight;
    }

}
