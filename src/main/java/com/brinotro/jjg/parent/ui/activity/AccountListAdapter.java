/*
 * Supplies SignInActivity's account grid from the accounts that AccountDao has stored.
 * reloadAccounts replaces the list and returns its size, and until it is first called every count
 * and lookup behaves as empty. getView inflates account_gridview_item once per new cell, keeps the
 * cell's icon in an AccountViewHolder tag for reuse, and fills the icon from the user whose number
 * matches the account.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;

import java.util.List;

final class AccountListAdapter extends BaseAdapter {

    public AccountListAdapter(SignInActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Returns the size of the freshly loaded list, 0 when AccountDao has none stored.
     */
    public final int reloadAccounts() {
        if(this.accounts != null)
            this.accounts.clear();
        this.accounts = AccountDao.listAccounts();
        return this.accounts.size();
    }

    @Override
    public final int getCount() {
        if(this.accounts != null)
            return this.accounts.size();
        else
            return 0;
    }

    @Override
    public final Object getItem(int i) {
        if(this.accounts != null)
            return this.accounts.get(i);
        else
            return null;
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are just positions, so an id changes when a reload returns the accounts in a
        // different order.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        AccountViewHolder accountviewholder;
        // A recycled cell already carries its holder in its tag, so findViewById runs only when a
        // cell is first inflated.
        if(view != null) {
            accountviewholder = (AccountViewHolder)view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.account_gridview_item, viewgroup, false);
            accountviewholder = new AccountViewHolder(this);
            assert view != null;
            accountviewholder.icon = (ImageView)view.findViewById(R.id.icon);
            view.setTag(accountviewholder);
        }
        if(this.accounts != null) {
            Account account = (Account)this.accounts.get(i);
            if(account != null) {
                // The thumbnail comes from the User stored under account.num, and ImageLoader is
                // given that user's gender alongside the icon; nothing is loaded when no user
                // matches.
                User user = UserDao.getUser(account.num);
                if(user != null)
                    ImageLoader.displayThumbnailWithDefault(accountviewholder.icon, this.activity, user.icon, user.gender);
            }
        }
        return view;
    }

    private List accounts;
    final SignInActivity activity;
    private final LayoutInflater inflater;

}
