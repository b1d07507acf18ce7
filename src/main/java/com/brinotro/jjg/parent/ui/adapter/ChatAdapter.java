/*
 * Backs a chat list view with ChatEntry rows read through ChatEntryDao for the current account and
 * one chat, kept in ascending create_at order. loadEntries fills or extends the entries list.
 * getItemViewType and getView map each entry's type and sender to one of the ChatRowType layouts,
 * and getView binds the time label, sender details and type-specific content into a ChatViewHolder
 * kept in each row's tag. Voice playback state is held in playingId, playState and playLength;
 * setPlayState updates it, and the next getView pass draws it on the matching row.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.util.TimeFormatter;
import com.brinotro.jjg.parent.util.URLSpanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class ChatAdapter extends BaseAdapter {

    /**
     * Ordered oldest first by create_at. loadEntries replaces this list on a full reload and
     * prepends or appends to it on paging, so outside code reading this public field should read
     * it again after a reload.
     */
    public List entries = new ArrayList();
    /**
     * Package-visible so UserProfileClickListener can launch from it; getView also uses it for
     * system-message strings and for image loading.
     */
    ChatActivity activity;
    /**
     * Length shown on the playing voice row; it is set only when setPlayState receives state 1 and
     * is zeroed by state 3.
     */
    private int playLength;
    /**
     * 0 after a reset, or 1 or 2 as passed to setPlayState; only 1 switches the playing row's icon
     * to the animation drawable.
     */
    private int playState;
    private Context context;
    /**
     * Set by ChatVoiceClickListener on tap and cleared by setPlayState(3). Only the row with this id
     * shows playState and playLength.
     */
    String playingId; // 正在播放的语音

    public ChatAdapter(ChatActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns how many entries this call loaded. With both bounds null it discards the current
     * list and reloads the whole chat. With before set it prepends entries created strictly
     * earlier, which keeps ascending order because they are older than everything held. Otherwise
     * it appends entries created strictly after 'after'. If both bounds are given, before wins and
     * after is ignored. Every query is also limited to the current account number.
     */
    public final int loadEntries(String chatId, Calendar after, Calendar before) {
        int count;
        if (after == null && before == null) {
            // Clearing the old list before replacing it also empties any reference to it still
            // held elsewhere.
            if (entries != null)
                entries.clear();
            // Ordering by create_at asc puts the oldest entry at index 0, which the paging
            // branches and the per-row time comparison in getView rely on.
            entries = ChatEntryDao.listQuery(ChatEntry.class, false, "account_id=? and chat_id=?", new String[]{String
                    .valueOf(AccountDao.getAccountNum()), chatId}, "create_at asc", null);
            count = entries.size();
        } else if (before != null) {
            List list = ChatEntryDao.listQuery(ChatEntry.class, false, "create_at<? and chat_id=? and account_id=?",
                    new String[]{String.valueOf(before.getTimeInMillis()), String.valueOf(chatId), String
                            .valueOf(AccountDao.getAccountNum())}, "create_at asc", null);
            entries.addAll(0, list);
            count = list.size();
        } else {
            List list = ChatEntryDao.listQuery(ChatEntry.class, false, "create_at>? and chat_id=? and account_id=?",
                    new String[]{String.valueOf(after.getTimeInMillis()), String.valueOf(chatId), String
                            .valueOf(AccountDao.getAccountNum())}, "create_at asc", null);
            entries.addAll(list);
            count = list.size();
        }
        return count;
    }

    public final int getCount() {
        if (entries != null)
            return entries.size();
        else
            return 0;
    }

    /**
     * Returns null for an empty list instead of throwing; an index past the end of a non-empty
     * list still fails in List.get.
     */
    public final Object getItem(int i) {
        if (entries != null && entries.size() > 0)
            return entries.get(i);
        else
            return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * Nine view types, one per ChatRowType constant. The ListView only recycles a view into a row
     * of the same type, which is why getView can trust the holder it finds in the tag.
     */
    public final int getViewTypeCount() {
        return ChatRowType.values().length;
    }

    /**
     * Must classify entries exactly as getView's inflation switch does. Types 1 to 4 are split by
     * sender into text, image, voice and video rows (2 is image and 3 is voice), 100 to 103 share
     * the system row, and any other type falls back to a text row. A null list or entry reports
     * type 0, the self text row.
     */
    public final int getItemViewType(int i) {
        if (entries != null) {
            ChatEntry entry = (ChatEntry) entries.get(i);
            if (entry != null)
                switch (entry.type) {
                    case 1: // '\001'
                        if (entry.isSelf())
                            return ChatRowType.CHAT_SELF_TEXT_ROW.ordinal();
                        else
                            return ChatRowType.CHAT_OTHER_TEXT_ROW.ordinal();

                    case 3: // '\003'
                        if (entry.isSelf())
                            return ChatRowType.CHAT_SELF_VOICE_ROW.ordinal();
                        else
                            return ChatRowType.CHAT_OTHER_VOICE_ROW.ordinal();

                    case 2: // '\002'
                        if (entry.isSelf())
                            return ChatRowType.CHAT_SELF_IMAGE_ROW.ordinal();
                        else
                            return ChatRowType.CHAT_OTHER_IMAGE_ROW.ordinal();

                    case 4: // '\004'
                        if (entry.isSelf())
                            return ChatRowType.CHAT_SELF_VIDEO_ROW.ordinal();
                        else
                            return ChatRowType.CHAT_OTHER_VIDEO_ROW.ordinal();

                    case 100:
                    case 101:
                    case 102:
                    case 103:
                        return ChatRowType.CHAT_SYSTEM_ROW.ordinal();

                    default:
                        if (entry.isSelf())
                            return ChatRowType.CHAT_SELF_TEXT_ROW.ordinal();
                        else
                            return ChatRowType.CHAT_OTHER_TEXT_ROW.ordinal();
                }
            else
                return 0;
        } else {
            return 0;
        }
    }

    /**
     * On a fresh row, inflates the layout picked by entry type and sender, looks up that layout's
     * views once into a new ChatViewHolder and stores it as the tag; a recycled view reuses its
     * tag. It then binds the time label, the sender name, avatar and badge for types 1 to 4, and
     * the content for each type.
     */
    public final View getView(int i, View view, ViewGroup parent) {
        ChatEntry entry = (ChatEntry) entries.get(i);
        View itemView;
        ChatViewHolder holder;
        if (view == null) {
            itemView = null;
            holder = new ChatViewHolder();
            switch (entry.type) {
                case 1: // '\001'
                    if (entry.isSelf())
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_self_text_item, parent, false);
                    else
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_other_text_item, parent,
                                false);
                    holder.contentText = (TextView) itemView.findViewById(R.id.chat_content_text);
                    holder.avatar = (ImageView) itemView.findViewById(R.id.chat_user_portrait);
                    holder.nameLabel = (TextView) itemView.findViewById(R.id.chat_user_name);
                    // 判断是否为老师
                    holder.vipBadge = (ImageView) itemView.findViewById(R.id.usage_state_iv);
                    break;

                case 3: // '\003'
                    if (entry.isSelf())
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_self_voice_item, parent, false);
                    else
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_other_voice_item, parent,
                                false);
                    holder.voicePlayIcon = (ImageView) itemView.findViewById(R.id.chat_voice_paly_icon);
                    holder.contentText = (TextView) itemView.findViewById(R.id.chat_content_text);
                    holder.voiceLength = (TextView) itemView.findViewById(R.id.chat_voice_length);
                    holder.avatar = (ImageView) itemView.findViewById(R.id.chat_user_portrait);
                    holder.nameLabel = (TextView) itemView.findViewById(R.id.chat_user_name);
                    holder.vipBadge = (ImageView) itemView.findViewById(R.id.usage_state_iv);
                    // 判断是否为老师
                    break;

                case 2: // '\002'
                    if (entry.isSelf())
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_self_photo_item, parent, false);
                    else
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_other_photo_item, parent,
                                false);
                    holder.imageContent = (ImageView) itemView.findViewById(R.id.chat_image_content);
                    holder.avatar = (ImageView) itemView.findViewById(R.id.chat_user_portrait);
                    holder.nameLabel = (TextView) itemView.findViewById(R.id.chat_user_name);
                    holder.vipBadge = (ImageView) itemView.findViewById(R.id.usage_state_iv);
                    // 判断是否为老师
                    break;

                case 4: // '\004'
                    if (entry.isSelf())
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_self_video_item, parent, false);
                    else
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_other_video_item, parent,
                                false);
                    holder.videoThumb = (ImageView) itemView.findViewById(R.id.chat_video_image);
                    holder.videoPlayIcon = (ImageView) itemView.findViewById(R.id.chat_video_paly_icon);
                    holder.avatar = (ImageView) itemView.findViewById(R.id.chat_user_portrait);
                    holder.nameLabel = (TextView) itemView.findViewById(R.id.chat_user_name);
                    holder.vipBadge = (ImageView) itemView.findViewById(R.id.usage_state_iv);
                    break;

                // System rows have no avatar, name or badge, so those holder fields stay null; the
                // binding code below only touches them for types 1 to 4.
                case 100:
                case 101:
                case 102:
                case 103:
                    itemView = LayoutInflater.from(context).inflate(R.layout.chat_system_item, parent, false);
                    holder.contentText = (TextView) itemView.findViewById(R.id.chat_content_text);
                    break;

                // Unrecognised types get a text layout so that the fallback message below has a
                // contentText to write to.
                default:
                    if (entry.isSelf())
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_self_text_item, parent, false);
                    else
                        itemView = LayoutInflater.from(context).inflate(R.layout.chat_other_text_item, parent,
                                false);
                    holder.contentText = (TextView) itemView.findViewById(R.id.chat_content_text);
                    holder.avatar = (ImageView) itemView.findViewById(R.id.chat_user_portrait);
                    holder.nameLabel = (TextView) itemView.findViewById(R.id.chat_user_name);
                    holder.vipBadge = (ImageView) itemView.findViewById(R.id.usage_state_iv);
                    break;
            }

            // Every layout is expected to include the time label, since the binding below uses it
            // for every row.
            holder.timeLabel = (TextView) itemView.findViewById(R.id.chat_time_label);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ChatViewHolder) itemView.getTag();
        }
        if (entry != null) {
            if (entry.createAt != null) // 默认是显示时间的
                if (i != 0) {
                    ChatEntry previous = (ChatEntry) entries.get(i - 1);
                    if (previous != null) {
                        Calendar previousTime = previous.createAt;
                        Calendar currentTime = entry.createAt;
                        Long previousMinute = Long.valueOf(previousTime.getTimeInMillis() / 60000L);
                        Long currentMinute = Long.valueOf(currentTime.getTimeInMillis() / 60000L);
                        // Example: a previous entry at 10:00:59 and a current one at 10:01:00 fall
                        // in different minutes, so the label shows even though they are one second
                        // apart; 10:01:00 and 10:01:59 share a minute, so the second one is
                        // hidden.
                        Boolean sameMinute = Boolean.valueOf(previousMinute.longValue() - currentMinute.longValue() == 0L);
                        if (sameMinute.booleanValue()) // 如果和上一条聊天记录在同一分钟，则不显示时间
                            holder.timeLabel.setVisibility(View.GONE);
                        else // 如果和上一条聊天记录不在同一分钟，则显示时间
                            holder.timeLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.timeLabel.setVisibility(View.VISIBLE);
                }
            // 显示时间
            if (entry.createAt != null && holder.timeLabel.getVisibility() == View.VISIBLE) {
                Calendar createAt = entry.createAt;
                Date date = Calendar.getInstance().getTime();
                // elapsed is positive for past messages; a createAt up to five minutes in the
                // future still counts as recent.
                long elapsed = date.getTime() - createAt.getTime().getTime();
                // Example: a message 30 minutes old gives elapsed 1,800,000 ms, within the
                // one-hour limit of 3,600,000, so only the time is shown. A message two days old
                // shows date and time, and one more than five minutes ahead shows only the date.
                if (elapsed > -(1000 * 60 * 5)) {
                    if (elapsed <= 1000 * 60 * 60) {
                        // 小于一小时显示一小时内的记录
                        holder.timeLabel.setText(TimeFormatter.getTimeFormat().format(createAt.getTime()) + " ");// time
                    } else {
                        // The long suffix on 365 makes this product, 31,536,000,000 ms, evaluate
                        // in long arithmetic. The first four factors give the int 86,400,000, and
                        // multiplying that by 365 as an int would overflow.
                        if (elapsed <= 1000 * 60 * 60 * 24 * 365l) {
                            // 显示当前一年内的记录
                            holder.timeLabel.setText(TimeFormatter.getDateTimeFormat().format(createAt.getTime()) + " ");// datetime
                        } else {
                            // 显示一年以前的记录
                            holder.timeLabel.setText(TimeFormatter.getDateFormat().format(createAt.getTime()) + " ");// date
                        }
                    }
                } else {
                    // 时间比当前晚五分钟以上时显示日期
                    holder.timeLabel.setText(TimeFormatter.getDateFormat().format(createAt.getTime()) + " ");// date
                }
            }

            // The sender is looked up for every row, system rows included, where it names whoever
            // caused the event.
            User user = UserDao.getUser(entry.userId);
            // Only the four message types carry a sender header; when the user is unknown, the
            // name, avatar and listeners are left as they were.
            if ((entry.type == 1 || entry.type == 3 || entry.type == 2 || entry.type == 4)
                    && user != null) {
                String name = user.getDisplayName() + ":";
                EmotionSpanner.setEmotionText(holder.nameLabel, name);
                ImageLoader.displayUserAvatar(holder.avatar, activity, user);
                // Layouts without a badge view leave vipBadge null, hence the check; the badge
                // shows when TeacherDao.isFormTeacher accepts the user's num.
                if (holder.vipBadge != null) {
                    if (TeacherDao.isFormTeacher(user.num)) {
                        holder.vipBadge.setVisibility(View.VISIBLE);
                    } else {
                        holder.vipBadge.setVisibility(View.GONE);
                    }
                }
                // New listeners are set on each bind, so a recycled avatar points at this row's
                // user rather than the previous occupant's.
                holder.avatar.setOnClickListener(new UserProfileClickListener(this, entry.userId));
                holder.avatar.setOnLongClickListener(new PhotoLongClickListener(user.icon, activity));
            }
            // A text entry with null content keeps whatever text the view already had.
            if (entry.type == 1) {
                if (entry.content != null) {
                    EmotionSpanner.setEmotionText(holder.contentText, entry.content);
                    URLSpanUtil.removeUrlUnderlines(holder.contentText);
                }
            } else if (entry.type == 3) {
                // 语音消息
                holder.contentText.setText(R.string.chat_voice);
                // playingId may be null, in which case equals is false and the row shows its
                // stored length. Only the playing row shows playLength from setPlayState instead
                // of entry.len.
                if (entry.id.equals(playingId)) {
                    // 如果是在播放的语音
                    if (playState == 1) {
                        holder.voicePlayIcon.setImageResource(R.drawable.animation_right);
                    } else {
                        holder.voicePlayIcon.setImageResource(R.drawable.chat_from_play_a1);
                    }
                    holder.voiceLength.setText(playLength + "''");
                } else {
                    holder.voicePlayIcon.setImageResource(R.drawable.chat_from_play_a1);
                    holder.voiceLength.setText(entry.len + "''");
                }
                // The listener gets this adapter and the row position as well as the voice data,
                // so a tap can change playingId and the play state drawn here.
                holder.voicePlayIcon.setOnClickListener(new ChatVoiceClickListener(this, entry.id,
                        entry.content, i, entry.len));
            } else if (entry.type == 2) {

                // An image entry's content is used directly as the image path and is loaded at
                // thumbnail size through the shared downloaded-image cache.
                ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), entry.content,
                        ImageSize.THUMBNAIL, holder.imageContent, activity, false);

            } else if (entry.type == 4) {
                // The video thumbnail sits at content + "/i". ChatVideoClickListener builds the
                // poster URL the same way.
                String thumbPath = entry.content + "/i";
                ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), thumbPath, ImageSize.THUMBNAIL,
                        holder.videoThumb, activity, false);
                holder.videoPlayIcon.setOnClickListener(new ChatVideoClickListener(this, entry));
            } else if (entry.type == 101) {
                // Type 101: user is the one who removed, the ext user the one removed. There are
                // three wordings: self removed someone, self was removed, or neither. If either
                // user is unknown, the text stays empty.
                String deletedInfo = "";
                User deletedUser = entry.getExtUsersKicked();
                if (user != null && deletedUser != null && user.isSelf()) {
                    deletedInfo = String.format(activity.getResources().getString(R.string.chat_system_msg_you_kick),
                            deletedUser.getDisplayName());
                } else if (deletedUser != null && user != null) {
                    if (deletedUser.isSelf()) {
                        deletedInfo = String.format(
                                activity.getResources().getString(R.string.chat_system_msg_kick_you),
                                user.getDisplayName());
                    } else {
                        deletedInfo = String.format(activity.getResources().getString(R.string.chat_system_msg_kick),
                                user.getDisplayName(), deletedUser.getDisplayName());
                    }
                }
                EmotionSpanner.setEmotionText(holder.contentText, deletedInfo);
            } else if (entry.type == 102) {
                // Type 102 names the sender as the one who left; without a known sender the text
                // is cleared, so a recycled row does not keep stale text.
                if (user != null) {
                    EmotionSpanner.setEmotionText(
                            holder.contentText,
                            String.format(activity.getResources().getString(R.string.chat_system_msg_left),
                                    user.getDisplayName()));
                } else {
                    holder.contentText.setText("");
                }
            } else if (entry.type == 100) {
                // Type 100 lists the ext users' names. The wording depends on whether the sender
                // is self or another user; when the sender is unknown, the create message is used
                // with only the names.
                String usersIs = entry.getExtUsersNameString();
                String msgAdd = "";
                if (user != null) {
                    if (user.isSelf()) {
                        msgAdd = String.format(activity.getResources().getString(R.string.chat_system_msg_you_add),
                                usersIs);
                    } else {
                        msgAdd = String.format(activity.getResources().getString(R.string.chat_system_msg_add),
                                user.getDisplayName(), usersIs);
                    }
                } else {
                    msgAdd = String.format(activity.getResources().getString(R.string.chat_system_msg_create), usersIs);
                }
                EmotionSpanner.setEmotionText(holder.contentText, msgAdd);

            } else if (entry.type == 103) {
                // Type 103: the modify prefix is followed by entry.content. With no known sender
                // the row text is cleared.
                if (user != null) {
                    String usersIs = "";
                    if (user.isSelf()) {
                        usersIs = activity.getResources().getString(R.string.chat_system_msg_you_modify);
                        holder.contentText.setText(usersIs);
                        EmotionSpanner.setEmotionText(holder.contentText, usersIs
                                + entry.content);

                    } else {
                        usersIs = String.format(activity.getResources().getString(R.string.chat_system_msg_modify),
                                user.getDisplayName());
                        EmotionSpanner.setEmotionText(holder.contentText, usersIs + entry.content);
                    }
                } else {
                    holder.contentText.setText("");
                }

            } else
                holder.contentText.setText(R.string.unknow_message_type);
        }

        return itemView;
    }

    /**
     * Records voice playback progress for the row named by playingId. State 1 sets the state and
     * length, state 2 sets the state but keeps the last length, state 3 clears playingId and
     * zeroes both, and any other value is ignored. It does not refresh the list, so rows change
     * only when getView runs again.
     */
    public final void setPlayState(int state, int length) {
        if (state == 1) {
            playState = state;
            playLength = length;
        } else if (state == 2) {
            playState = state;
        } else if (state == 3) {
            playingId = null;
            playState = 0;
            playLength = 0;
        }
    }
}
