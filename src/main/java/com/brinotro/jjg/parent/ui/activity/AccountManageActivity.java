/*
 * Shows the stored accounts as tappable rows, followed by one final sign-out row. A title-bar
 * toggle switches between normal mode and edit mode; in edit mode each row shows a remove button
 * instead of its status icon, and rows stop responding to taps. refreshAccountList rebuilds every
 * row from AccountDao and UserDao, and it runs on each resume and on each toggle. The static
 * helpers take the activity as an argument and handle navigation for a chosen account: they
 * deactivate the current account, then open either the main screen or the sign-in page.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

import java.util.List;

public class AccountManageActivity extends BaseActivity implements TitleZoneListener {
    private TitleActionBar titleBar;

    LinearLayout accountContainer;

    /**
     * When true, rows show remove buttons and are not clickable; the right title zone flips it and
     * the list is then rebuilt.
     */
    private boolean editMode = false;

    // Leaves the current account and opens the sign-in page, prefilled with the account string if any.
    static void goToSignIn(AccountManageActivity activity, Account account) {
        // Both the account state and the DAO's current-account selection are cleared before
        // sign-in opens, so no account stays active behind the sign-in page.
        Account.deactivate();
        AccountDao.resetCurrentAccount();
        Intent intent = new Intent(activity, SignInActivity.class);
        // The prefill extra is left out when the account string is null or empty.
        if (isNotEmpty(account.accountString)) {
            intent.putExtra("com.brinotro.jjg.parent.String", account.accountString);
        }
        activity.startActivity2(intent, true);
    }

    /**
     * Gives other classes in the package access to the private emptiness check.
     */
    static boolean checkNotEmpty(String str) {
        return isNotEmpty(str);
    }

    // Activates the account if it still has a token, otherwise asks to sign in again.
    static void switchAccount(AccountManageActivity activity, Account account) {
        // A null account does nothing: the current account stays active and no screen opens.
        if (account != null) {
            // Deactivation comes before the token check, so the previous account is no longer
            // active in either branch.
            Account.deactivate();
            Intent intent;
            // A non-empty token means the account can be used directly. FLAG_ACTIVITY_CLEAR_TOP
            // removes any activities above an existing MainActivity in the task. An empty token
            // sends the user to sign in, prefilled like goToSignIn.
            if (isNotEmpty(account.token)) {
                account.activate();
                intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(activity, SignInActivity.class);
                if (isNotEmpty(account.accountString)) {
                    intent.putExtra("com.brinotro.jjg.parent.String", account.accountString);
                }
            }
            activity.startActivity2(intent, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage_activity);
        titleBar = (TitleActionBar) findViewById(R.id.account_manage_titlebar);
        titleBar.setOnZoneClickListener(this);
        // The right zone starts with the "edit" label; onZoneClick swaps it for the "complete"
        // label while edit mode is on.
        titleBar.setup(1, title, titlePicId, getResources().getString(R.string.account_manage_title), getResources().getString(R.string.account_manage_titlebar_edit));
        accountContainer =  (LinearLayout) findViewById(R.id.accountContainer);
        findViewById(R.id.addAccount).setOnClickListener(new AccountManageClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets accounts added or signed in on other screens appear when
        // the user returns.
        refreshAccountList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            onBackPressed();
            break;
        case RIGHT:
            // For example, pressing once turns edit mode on, shows the "complete" label and
            // reveals remove buttons; pressing again restores the normal rows.
            editMode = !editMode;
            titleBar.setRightText(getResources().getString(editMode ? R.string.account_manage_titlebar_edit_complete : R.string.account_manage_titlebar_edit));
            refreshAccountList();
            break;
        }
    }

    private static boolean isNotEmpty(String str) {
        // Null and "" both count as empty.
        return str!=null&&str.length()>0;
    }
    
    private void refreshAccountList() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater !=null){
            if(accountContainer !=null){
                // Old rows are cleared first; without this, each resume or toggle would append a
                // duplicate set.
                accountContainer.removeAllViews();
            }
            List<Account> users = AccountDao.listAccounts();
            for (Account account : users) {
                User user = UserDao.getUser(account.num);
                // An account with no matching user record gets no row at all.
                if (user == null) {
                    continue;
                }
                final View v = inflater.inflate(R.layout.account_item, null);
                assert v!=null;
                ImageView avatarImg = (ImageView) v.findViewById(R.id.avatar);
                ImageLoader.displayUserAvatar(avatarImg, this, user);
                TextView tv = (TextView) v.findViewById(R.id.name);
                EmotionSpanner.setEmotionText(tv, user.getName()); 
                // Accounts with a token are drawn dim gray; accounts without one, which
                // switchAccount would send to sign-in, are drawn blue.
                tv.setTextColor(getResources().getColor(isNotEmpty(account.token) ? R.color.dim_gray : R.color.blue));
                final ImageView iv = (ImageView) v.findViewById(R.id.remove); 
                final ImageView status = (ImageView) v.findViewById(R.id.status); 
                // The remove button carries its row view, and the row carries its account (set
                // below), so a handler can get from the button to the account.
                iv.setTag(v);
                // In normal mode the status icon shows only when status is 1. In edit mode it is
                // always hidden, and the remove button is shown with a listener.
                if (!editMode) {
                    iv.setVisibility(View.GONE);
                    status.setVisibility(account.status == 1 ? View.VISIBLE : View.GONE);
                } else {
                    status.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(new AccountItemClickListener(this));
                }
                accountContainer.addView(v);
                v.setTag(account);
                v.setOnClickListener(new AccountSwitchClickListener(this));
                // This must follow setOnClickListener, because setting a listener makes a view
                // clickable again; in edit mode the row would otherwise still respond to taps.
                v.setClickable(!editMode);
            }
            
            // The sign-out row reuses the account row layout with the avatar and arrow hidden, and
            // it is appended even when there are no account rows.
            final View v = inflater.inflate(R.layout.account_item, null);
            assert v!=null;
            ImageView avatarImg = (ImageView) v.findViewById(R.id.avatar);
            avatarImg.setVisibility(View.GONE);
            TextView tv = (TextView) v.findViewById(R.id.name);
            tv.setText(R.string.toolbar_sign_out);
            View arrow = v.findViewById(R.id.item_arrow); 
            arrow.setVisibility(View.GONE);
            accountContainer.addView(v);
            v.setOnClickListener(new SignOutListener(this));
            v.setClickable(!editMode);
        }
    }
}
