/*
 * Handles a pick in the role dialog: which indexes categoryAdapter, and a null item leaves
 * everything unchanged.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.ui.adapter.RoleItem;

/**
 * Picks which class members are listed (3 teachers, 2 parents, 1 students) and reloads the list.
 */
final class CategoryClickListener implements DialogInterface.OnClickListener {
    final ChatSessionFragment fragment;

    CategoryClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RoleItem item = (RoleItem) fragment.categoryAdapter.getItem(which);
        if (item != null) {
            // userType must be set first, because the reload reads the fragment's current value;
            // ChatSessionLoadTask passes fragment.userType to loadContacts.
            fragment.userType = item.role;
            fragment.updateUiState();
            fragment.loadingView.show();
            fragment.loadSessions();
        }
    }
}
