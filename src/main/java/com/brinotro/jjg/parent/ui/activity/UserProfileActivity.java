/*
 * Shows a profile for the user id passed in the intent, taken from the local UserDao. Missing
 * extras or an unknown user close the screen. onCreate fills the title bar, the form-teacher
 * badge, the nickname, remark, number, area and signature rows. It also decides whether a
 * send-message row or a removed notice appears. It then requests the user from the server through
 * GroupMembershipRequest.fetchUser, handled by UserProfileLoadCallback. onResume draws the avatar.
 * The static openChat builds a ChatActivity intent from this activity's subtitle.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AreaDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Area;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.GroupMembershipRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.KTextView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class UserProfileActivity extends BaseActivity {
    /**
     * Read from an extra whose key prefix differs from the other keys here, so callers must use
     * that exact key.
     */
    boolean jjgTeam = false;
    /**
     * Also used for the fetchUser request at the end of onCreate.
     */
    String userId;
    User user;

    /**
     * Passes the chat id and flag under the same extra keys this activity reads, and uses the
     * user's display name, held in subtitle, for launchWithTitleOrPic.
     */
    static void openChat(UserProfileActivity activity, String chatId, boolean flag) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", chatId);
        intent.putExtra("com.brinotro.jjg.parent.flag", flag);
        activity.launchWithTitleOrPic(intent, activity.subtitle, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        Bundle bundle = getIntent().getExtras();
        // Calling finish() in onCreate stops Android from calling onStart and onResume, so
        // onResume never runs with user unset.
        if(bundle == null) {
            finish();
        } else {
            this.jjgTeam = bundle.getBoolean("com.brinotro.jjg.jia.jjgteam", false);
            this.userId = bundle.getString("com.brinotro.jjg.parent.String");
            this.user = UserDao.getUser(this.userId);
            if(this.user == null) {
                finish();
            } else {
                // The display name becomes both the title-bar subtitle and the nickname text.
                this.subtitle = this.user.getDisplayName();
                TitleActionBar titleActionBar = (TitleActionBar)findViewById(R.id.tb_user_profile_title);
                titleActionBar.setup(3, this.title, this.titlePicId, this.subtitle, null);
                titleActionBar.setOnZoneClickListener(new UserProfileBarListener(this));
                ((ImageView)findViewById(R.id.iv_profile_avatar))
                    .setOnClickListener(new UserProfileAvatarClickListener(this));
                ImageView teacherBadge = (ImageView)findViewById(R.id.iv_form_teacher);
                // The badge depends only on the user's num being a form teacher in TeacherDao.
                if(TeacherDao.isFormTeacher(this.user.num)) {
                    teacherBadge.setVisibility(View.VISIBLE);
                } else {
                    teacherBadge.setVisibility(View.GONE);
                }
                TextView info_nickname_title = (TextView)findViewById(R.id.tv_info_nickname_title);
                TextView info_nickname = (TextView)findViewById(R.id.tv_info_nickname);
                info_nickname_title.setText(getString(R.string.profile_nickname));
                EmotionSpanner.setEmotionText(info_nickname, this.user.getDisplayName());
                TextView info_remark_title = (TextView)findViewById(R.id.tv_info_remark_title);
                TextView info_remark = (TextView)findViewById(R.id.tv_info_remark);
                info_remark_title.setText(getString(R.string.profile_remark));
                // Remark and nickname go through EmotionSpanner, so emotion codes render as
                // images; the number is set as plain text.
                EmotionSpanner.setEmotionText(info_remark, this.user.memo);
                TextView info_number_title = (TextView)findViewById(R.id.tv_info_number_title);
                TextView info_number = (TextView)findViewById(R.id.tv_info_number);
                info_number_title.setText(getString(R.string.profile_number));
                info_number.setText(this.user.num);
                if(this.jjgTeam)
                    info_remark_title.setVisibility(View.GONE);
                else
                    info_remark_title.setVisibility(View.VISIBLE);
                String str = null;
                // Builds the area as parent name followed by area name. For example, a parent
                // named "A" and an area named "B" give "AB". A missing area, empty pcode, or a
                // parent without a name leaves str null, and setInfoRow then leaves the content
                // blank.
                Area area = AreaDao.findAreaByCode(this.user.city);
                if((area != null) && (area.pcode != null) && (area.pcode.length() != 0)) {
                    Area findAreaByCode = AreaDao.findAreaByCode(area.pcode);
                    if((findAreaByCode == null) || (findAreaByCode.name == null) || (findAreaByCode.name.length() == 0))
                        str = null;
                    else
                        str = findAreaByCode.name + area.name;
                }
                setInfoRow(R.id.rl_info_area, R.string.profile_area, str, false);
                setInfoRow(R.id.rl_info_signature, R.string.profile_signature, this.user.sig, true);
                RelativeLayout send_message = (RelativeLayout)findViewById(R.id.rl_send_message);
                KTextView recommend_remove = (KTextView)findViewById(R.id.tv_recommend_remove);
                // The send-message row appears only for other users outside jjgTeam mode. A user
                // with deleted > 0 shows the removed notice instead. The click listener is
                // attached only when the row is visible.
                if(!this.user.isSelf() && !this.jjgTeam)
                    if(this.user.deleted > 0) {
                        send_message.setVisibility(View.GONE);
                        recommend_remove.setVisibility(View.VISIBLE);
                    } else {
                        send_message.setVisibility(View.VISIBLE);
                        recommend_remove.setVisibility(View.GONE);
                        send_message.setOnClickListener(new UserProfileMessageClickListener(this));
                    }
                else {
                    send_message.setVisibility(View.GONE);
                    recommend_remove.setVisibility(View.GONE);
                }
                // Refreshes the user from the server without postTask, so no progress message
                // appears.
                RequestTask task = TaskRunner.run(GroupMembershipRequest.fetchUser(this.userId),
                    new UserProfileLoadCallback(this));
                addThread(task);
            }
        }
    }

    /**
     * Redraws the avatar every time the screen returns to the foreground, not just once in
     * onCreate.
     */
    protected void onResume() {
        super.onResume();
        ImageView avatar = (ImageView)findViewById(R.id.iv_profile_avatar);
        ImageLoader.displayUserAvatar(avatar, this, this.user);
    }

    /**
     * Finds the row's root view first and then looks up shared child ids inside it, so several
     * rows can reuse the same title and content ids. A null or empty value sets only the title and
     * leaves the content text untouched.
     */
    private void setInfoRow(int rootId, int titleId, String info, boolean emotion) { 
        CharSequence title = getResources().getString(titleId);
        View root = findViewById(rootId);
        TextView title_text = (TextView)root.findViewById(R.id.tv_info_module_title);
        title_text.setText(title);
        TextView content_text = (TextView)root.findViewById(R.id.tv_info_module_content);
        if((info != null) && (info.length() != 0)) {
            if(emotion)
                EmotionSpanner.setEmotionText(content_text, info);
            else
                content_text.setText(info);
        }
    }
}
