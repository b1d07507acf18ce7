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
     * This field holds the application context rather than the view's own context.
     */
    protected final Context context;
    private final View itemView;
    private ImageView backgroundImage;
    private ImageView iconImage;
    private TextView label;
    public View badge;
    /**
     * -1 means no icon was set, and both styles then fall back to fixed icons.
     */
    private int iconRes = -1;

    /**
     * itemView must be non-null because its context is read before the null check below.
     */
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
     * Subclasses override these getters to restyle the item. The normal background and the normal
     * fallback icon stay fixed.
     */
    protected int getActiveBackground() {
        return 2130838999;
    }

    protected int getDefaultIcon() {
        return 2130839007;
    }

    protected int getNormalShadowColor() {
        return 2131099696;
    }

    protected int getActiveShadowColor() {
        return 2131099695;
    }

    protected int getNormalTextColor() {
        return 2131099694;
    }

    protected int getActiveTextColor() {
        return 2131099715;
    }

    public final void applyNormalStyle() {
        if (itemView != null) {
            backgroundImage.setImageResource(2130839000);
            Resources res = context.getResources();
            int textColor = res.getColor(getNormalTextColor());
            label.setTextColor(textColor);
            int shadowColor = res.getColor(getNormalShadowColor());
            // The shadow has radius 0.1, no horizontal shift and a 2 px drop. Both styles use
            // these numbers.
            label.setShadowLayer(0.1f, 0, 2, shadowColor);

            if (iconRes != -1) {
                // Both styles map iconRes through getSelectedIcon, so their icons differ only when
                // iconRes is unset.
                int normalIcon = IconTable.getSelectedIcon(iconRes);
                iconImage.setImageResource(normalIcon);
            } else {
                iconImage.setImageResource(2130839008);
            }
        }
    }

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
