/*
 * Caches a grid cell's icon view in the cell's tag, so AccountListAdapter.getView can skip
 * findViewById when the cell is reused.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.widget.ImageView;

final class AccountViewHolder {

    AccountViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }

    final AccountListAdapter adapter;
    ImageView icon;

}
