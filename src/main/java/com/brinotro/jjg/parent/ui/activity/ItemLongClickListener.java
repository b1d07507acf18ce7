/*
 * A long press on a contact row opens UserProfileActivity for that user's number, passing the
 * activity's current subtitle along through launchWithTitleOrPic.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ContactRow;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactSelectActivity activity;

    ItemLongClickListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This assumes the pressed position holds a row; a null row would fail on userNum.
        ContactRow contactItem = (ContactRow) this.activity.contactAdapter.getItem(position);
        Intent intent = new Intent(this.activity, UserProfileActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", contactItem.userNum);
        this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, 0);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
