package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

/**
 * RoleItem ViewHolder
 * 
 */
final class RoleViewHolder {
    /**
     * 角色
     */
    public TextView label;
}
