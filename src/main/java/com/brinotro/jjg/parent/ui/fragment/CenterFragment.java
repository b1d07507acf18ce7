package com.brinotro.jjg.parent.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.request.ProfileRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseFragment;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

public final class CenterFragment extends BaseFragment {

    private TextView schoolNameText;
    private TextView badgeText;
    private TextView unreadText;
    private TextView summaryText;
    private TextView classNameText;
    private ImageView avatarIcon;
    private ImageView settingsIcon;
    private ImageView classIcon;
    private ImageView noticeIcon;
    private boolean expanded = false;
    
    public static CenterFragment newInstance() {
        return new CenterFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.center_view, container, false);

        this.schoolNameText = (TextView) localView.findViewById(R.id.name);
        this.badgeText = (TextView) localView.findViewById(R.id.badge);
        this.unreadText = (TextView) localView.findViewById(R.id.unread);
        this.summaryText = (TextView) localView.findViewById(R.id.summary);
        this.classNameText = (TextView) localView.findViewById(R.id.classname);

        this.avatarIcon = (ImageView) localView.findViewById(R.id.avatar);
        this.avatarIcon.setOnClickListener(new AvatarClickListener(this));

        this.settingsIcon = (ImageView) localView.findViewById(R.id.settings);
        this.settingsIcon.setOnClickListener(new SettingsClickListener(this));

        this.classIcon = (ImageView) localView.findViewById(R.id.classSession);
        this.classIcon.setOnClickListener(new ClassClickListener(this));

        this.noticeIcon = (ImageView) localView.findViewById(R.id.noticeSession);
        this.noticeIcon.setOnClickListener(new NoticeClickListener(this));

        return localView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
    
    @Override
    public final void refresh() {
        super.refresh();
        this.updateClassName();
        this.updateBadges();
        TaskRunner.run(ProfileRequest.fetch() , new CenterRefreshCallback(this));
    }

    @Override
    public final void pause() {
        super.pause();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    final void updateClassName() {
        Profile myprofile = ProfileDao.getCurrentProfile();
        if (myprofile == null) {
            return;
        }
        String className = myprofile.getSchoolClassNameForHome();
        EmotionSpanner.setEmotionText(this.classNameText, className);
    }
    
    public final void updateBadges() {
        
        int session = DictionaryDao.getUnreadChats();
        setBadge(this.schoolNameText, session);
        
        int summary = DictionaryDao.getIntValue("com.brinotro.dictionary.key.unread.group",
                AccountDao.getAccountNum())
                + DictionaryDao.getUnreadInvitations()
                + DictionaryDao.getUnreadJoiners();
        setBadge(this.unreadText, summary);

        int badge = this.expanded ? DictionaryDao.getTotalUnread() : 0;
        setBadge(this.badgeText, badge);

        summary = DictionaryDao.getUnreadActivities()
                + DictionaryDao.getUnreadReads();
        setBadge(this.summaryText, summary);
    }
    
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (expanded) {
            this.avatarIcon.setImageResource(R.drawable.setting);

            int badge = this.expanded ? DictionaryDao.getTotalUnread() : 0;
            setBadge(this.badgeText, badge);
        } else {
            this.avatarIcon.setImageResource(R.drawable.avatar);
            this.badgeText.setVisibility(View.GONE);
        }
    }
    
    private static void setBadge(TextView text, int b) {
        if (b > 0) {
            text.setVisibility(View.VISIBLE);
            String s = (b <= 99) ? String.valueOf(b) : "99+";
            text.setText(s);
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
