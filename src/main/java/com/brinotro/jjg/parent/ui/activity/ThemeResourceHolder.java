/*
 * Supplies the drawable and color resource IDs for avatar items, used by ItemHolder for normal and
 * active states.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.avatar.ItemHolder;

final class ThemeResourceHolder extends ItemHolder {
    public ThemeResourceHolder(View root) {
        super(root);
    }
    
    @Override
    protected final int getDefaultIcon() {
        return R.drawable.default_small_avatar;
    }
    
    @Override
    protected final int getActiveBackground() {
        return R.drawable.active_bg;
    }
    
    /**
     * The normal and active states swap the same two colors: shadow uses circle_border_color when
     * normal, text uses it when active.
     */
    @Override
    protected final int getNormalShadowColor() {
        return R.color.circle_border_color;
    }
    
    @Override
    protected final int getActiveShadowColor() {
        return R.color.main_content_background;
    }
    
    /**
     * The values returned are resource IDs, not resolved colors, so callers must resolve them.
     */
    @Override
    protected final int getNormalTextColor() {
        return R.color.main_content_background;
    }
    
    @Override
    protected final int getActiveTextColor() {
        return R.color.circle_border_color;
    }
}
