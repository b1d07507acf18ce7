/*
 * Switches one navigation item view between a normal and an active look by setting its background,
 * icon, label color and label shadow. Subclasses change the look by overriding the protected
 * resource getters. The icon comes from IconTable when a key was set with setIconRes, and from a
 * fixed drawable otherwise.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

/**
 * 
 * 导航项视图的样式切换
 *
 */
public class ItemHolder {

    /**
     * Application context, so the holder keeps no activity reference through it.
     */
    protected final Context context;
    private final View itemView;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextView label;
    /**
     * Public so callers can show or hide the badge directly.
     */
    public View badge;
    /**
     * -1 means no icon key was set.
     */
    private int iconRes = -1;

    public ItemHolder(View itemView) {
        context = itemView.getContext().getApplicationContext();
        this.itemView = itemView;
        if (this.itemView != null) {
            backgroundImage = (ImageView) this.itemView.findViewById(R.id.item_bg);
            iconImage = (ImageView) this.itemView.findViewById(R.id.item_icon);
            label = (TextView) this.itemView.findViewById(R.id.item_label);
            badge = this.itemView.findViewById(R.id.item_badge);
        }
    }

    public final void setIconRes(int res) {
        this.iconRes = res;
    }

    /**
     * These getters return resource ids, which the style methods resolve to colors or drawables.
     */
    protected int getActiveBackground() {
        return R.drawable.message_item_binder_icon_2;
    }

    protected int getDefaultIcon() {
        return R.drawable.message_item_binder_icon_3;
    }

    protected int getNormalShadowColor() {
        return R.color.note_emotion_button_text_shadow_pressed;
    }

    protected int getActiveShadowColor() {
        return R.color.note_emotion_button_text_shadow;
    }

    protected int getNormalTextColor() {
        return R.color.note_emotion_button_text_pressed;
    }

    protected int getActiveTextColor() {
        return R.color.thought_emotion_color;
    }

    /**
     * Only the text and shadow colors come from getters here; the background and fallback icon are
     * fixed drawables.
     */
    public final void applyNormalStyle() {
        if (itemView != null) {
            backgroundImage.setImageResource(R.drawable.item_holder_icon);
            Resources res = context.getResources();
            int textColor = res.getColor(getNormalTextColor());
            label.setTextColor(textColor);
            int shadowColor = res.getColor(getNormalShadowColor());
            // Shadow of radius 0.1, offset 2 pixels down, the same in both styles.
            label.setShadowLayer(0.1f, 0, 2, shadowColor);

            if (iconRes != -1) {
                int normalIcon = IconTable.getSelectedIcon(iconRes);
                iconImage.setImageResource(normalIcon);
            } else {
                iconImage.setImageResource(R.drawable.item_holder_icon_2);
            }
        }
    }

    /**
     * All four resources come from overridable getters in this style.
     */
    public final void applyActiveStyle() {
        if (itemView != null) {
            int resBg = getActiveBackground();
            backgroundImage.setImageResource(resBg);
            Resources res = context.getResources();
            int textColor = res.getColor(getActiveTextColor());
            label.setTextColor(textColor);
            int shadowColor = res.getColor(getActiveShadowColor());
            label.setShadowLayer(0.1f, 0, 2, shadowColor);

            if (iconRes != -1) {
                int activeIcon = IconTable.getSelectedIcon(iconRes);
                iconImage.setImageResource(activeIcon);
            } else {
                int res1 = getDefaultIcon();
                iconImage.setImageResource(res1);
            }
        }
    }

}
