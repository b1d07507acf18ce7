/*
 * Static lookup of drawable ids for five emotion icons, with one array per visual state. The
 * arrays are kept in parallel order, so the same index is used in every state.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import com.brinotro.jjg.parent.R;

public final class IconTable {
    private static final int[] normalIcons = { R.drawable.drawee_smile_normal,
            R.drawable.icon_table_icon_2, R.drawable.drawee_love_normal,
            R.drawable.drawee_like_normal, R.drawable.drawee_flower_normal };
    private static final int[] selectedIcons = {
            R.drawable.drawee_smile_pressed, R.drawable.icon_table_icon_3,
            R.drawable.drawee_love_pressed, R.drawable.drawee_like_pressed,
            R.drawable.drawee_flower_pressed };
    private static final int[] unusedIcons = { R.drawable.drawee_smile_unused,
            R.drawable.icon_table_icon, R.drawable.drawee_love_unused,
            R.drawable.drawee_like_unused, R.drawable.drawee_flower_unused };

    /**
     * The index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
     * VisitorGridAdapter passes the stored emotion index here.
     */
    public static int getNormalIcon(int index) {
        return normalIcons[index];
    }

    public static int getSelectedIcon(int index) {
        return selectedIcons[index];
    }
}
