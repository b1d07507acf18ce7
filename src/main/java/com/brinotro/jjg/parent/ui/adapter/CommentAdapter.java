/*
 * Binds a list of Comment entities to the rows of a comment list shown by JmessageDetailsActivity.
 * A comment with a userId is drawn as a user row with name, avatar, text or voice clip, time and
 * location. A comment whose userId is null is drawn as a system row with a hint or spinner, and
 * tapping it loads more comments. getView reads playingKey, recordState and audioDuration, which
 * onResult writes, to show the state of the clip being played; onFinish redraws the list. The
 * activity sits in a static field that the listener classes in this package read.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.util.TimeFormatter;
import com.brinotro.jjg.parent.util.URLSpanUtil;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends BaseAdapter implements AdapterCallback {
    /**
     * Static, so each new adapter replaces it for every instance and for the listeners, which read
     * it as CommentAdapter.activity.
     */
    static JmessageDetailsActivity activity;
    private int audioDuration;
    private List comments = new ArrayList();
    /**
     * Key of the clip being played, compared with the creation-time string each voice row uses as
     * its id; null when nothing is playing.
     */
    private String playingKey;
    /**
     * Last playback state stored by onResult (1 or 2); onResult sets it back to 0 for state 3.
     */
    private int recordState;

    public CommentAdapter(JmessageDetailsActivity a) {
        activity = a;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to comments2 do not reach it;
     * a null argument leaves the list as it is. The list view is not told to redraw here.
     */
    public final void setComments(List comments2) {
        if (comments2 != null) {
            if (this.comments != null) {
                this.comments.clear();
            } else {
                this.comments = new ArrayList();
            }
            this.comments.addAll(comments2);
        }
    }

    /**
     * Position must lie between 0 and the current size, or List.addAll throws
     * IndexOutOfBoundsException; null input is ignored and no redraw is requested.
     */
    public final void insertComments(List comments2, int position) {
        if (comments2 != null && this.comments != null) {
            this.comments.addAll(position, comments2);
        }
    }

    public final void removeComment(int position) {
        // An out-of-range position throws from List.remove; no redraw is requested.
        this.comments.remove(position);
    }

    /**
     * Finds the first comment with a null userId, the kind drawn as a system row. Returns 0 when
     * that row is first, when no such row exists and when the list is null, so the result alone
     * does not show whether one was found.
     */
    public final int indexOfUnsent() {
        int index = 0;
        if (this.comments == null) {
            return 0;
        }
        while (index < this.comments.size()) {
            if (((Comment) this.comments.get(index)).userId == null) {
                return index;
            }
            index++;
        }
        return 0;
    }

    @Override
    public final int getCount() {
        if (this.comments != null) {
            return this.comments.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        // A position at or past the end gives null instead of throwing; a negative position still
        // reaches List.get and throws.
        if (this.comments == null || this.comments.size() <= position) {
            return null;
        }
        return this.comments.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        Comment c;
        // A new row inflates comment_item and caches its child views in a CommentHolder tag; a
        // recycled row reuses that holder, so each branch below resets the views it toggles.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.comment_item, null, false);
            holder = new CommentHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice_icon);
            holder.voiceDuration = (TextView) convertView.findViewById(R.id.voice_duration);
            holder.voiceRow = (RelativeLayout) convertView.findViewById(R.id.voice_row);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.locationText = (TextView) convertView.findViewById(R.id.location_text);
            holder.avatar = (ImageView) convertView.findViewById(R.id.comment_view);
            holder.locationRow = (LinearLayout) convertView.findViewById(R.id.location_row);
            holder.voiceContainer = (RelativeLayout) convertView.findViewById(R.id.voice_container);
            holder.userRow = (RelativeLayout) convertView.findViewById(R.id.user_row);
            holder.hint = (TextView) convertView.findViewById(R.id.hint);
            holder.systemRow = (RelativeLayout) convertView.findViewById(R.id.system_row);
            holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        c = (Comment) this.comments.get(position);
        if (c != null) {
            // A comment with a user id becomes a user row; one without becomes the system row in
            // the else branch.
            if (c.userId != null) {
                convertView.setClickable(false);
                holder.systemRow.setVisibility(View.GONE);
                holder.userRow.setVisibility(View.VISIBLE);
                User u = UserDao.getUser(c.userId);
                // When the user is unknown, the name and both avatar listeners are cleared so a
                // recycled row keeps nothing from its previous user.
                if (u != null) {
                    EmotionSpanner.setEmotionText(holder.title, u.getDisplayName());
                    holder.avatar.setOnClickListener(new UserClickListener(this, c.userId));
                    holder.avatar.setOnLongClickListener(new PhotoLongClickListener(u.icon, activity));
                } else {
                    holder.title.setText("");
                    holder.avatar.setOnClickListener(null);
                    holder.avatar.setOnLongClickListener(null);
                }
                ImageLoader.displayUserAvatar(holder.avatar, activity, u);
                if (c.text != null) {
                    holder.voiceContainer.setVisibility(View.VISIBLE);
                    // Type 0 is text with emotion spans and links without underlines; type 1 is a
                    // voice clip whose text is handed to playback; type 99 hides the whole content
                    // area.
                    if (c.type == 0) {
                        holder.voiceRow.setVisibility(View.GONE);
                        holder.content.setVisibility(View.VISIBLE);
                        EmotionSpanner.setEmotionText(holder.content, c.text);
                        URLSpanUtil.removeUrlUnderlines(holder.content);
                    } else if (c.type == 1) {
                        // The clip's key is its creation time in milliseconds as a string; for
                        // example getTimeInMillis() of 1234 gives "1234". The click listener
                        // passes it to playVoice, and it is compared with playingKey below.
                        String voiceId = String.valueOf(c.createAt.getTimeInMillis());
                        holder.voiceRow.setVisibility(View.VISIBLE);
                        holder.voiceIcon.setVisibility(View.VISIBLE);
                        holder.voiceRow.setOnClickListener(new VoiceClickListener(c.text, voiceId, activity));
                        // For the clip being played, recordState 1 shows comment_icon and any
                        // other value the play icon; the duration shown is audioDuration from
                        // onResult, e.g. 5 gives "5 ''", unless recordState is 3.
                        if (voiceId.equals(this.playingKey)) {
                            if (this.recordState == 1) {
                                holder.voiceIcon.setImageResource(R.drawable.comment_icon);
                            } else {
                                holder.voiceIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                            }
                            if (this.recordState == 3) {
                                holder.voiceIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                                holder.voiceDuration.setText(c.len + " ''");
                            } else {
                                holder.voiceDuration.setText(this.audioDuration + " ''");
                            }
                        } else {
                            // Rows that are not playing show the play icon and the clip's stored
                            // length.
                            holder.voiceIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                            holder.voiceDuration.setText(c.len + " ''");
                        }
                        // Optional caption of a voice clip; null or empty hides the content text.
                        if (c.voiceCmtAttach == null || c.voiceCmtAttach.length() <= 0) {
                            holder.content.setVisibility(View.GONE);
                        } else {
                            holder.content.setVisibility(View.VISIBLE);
                            holder.content.setText(c.voiceCmtAttach);
                        }
                    } else if (c.type == 99) {
                        holder.voiceContainer.setVisibility(View.GONE);
                    }
                }
                String timeStr = TimeFormatter.formatTimeAgo(c.createAt);
                // With isShowFrom, the group's display name is formatted into the comment_text
                // string and put in front of the relative time; when activity.group is null the
                // label is not set.
                if (c.isShowFrom) {
                    if (activity.group != null) {
                        holder.time.setText(activity.getString(R.string.comment_text, new Object[]{activity.group.getDisplayName()}) + " " + timeStr);
                    }
                } else {
                    holder.time.setText(timeStr);
                }
                // A null or empty location hides the row; otherwise the row opens PlaceActivity
                // for that location when tapped.
                if (c.location == null || c.location.length() <= 0) {
                    holder.locationRow.setVisibility(View.GONE);
                } else {
                    holder.locationRow.setVisibility(View.VISIBLE);
                    EmotionSpanner.setEmotionText(holder.locationText, c.location);
                    holder.locationRow.setOnClickListener(new PlaceClickListener(this, c.location));
                }
            } else {
                holder.userRow.setVisibility(View.GONE);
                holder.systemRow.setVisibility(View.VISIBLE);
                // The spinner shows while the activity is loading more and the hint otherwise, so
                // a redraw keeps the row in step with that state.
                if (activity.isLoadingMore()) {
                    holder.loading.setVisibility(View.VISIBLE);
                    holder.hint.setVisibility(View.GONE);
                } else {
                    holder.loading.setVisibility(View.GONE);
                    holder.hint.setVisibility(View.VISIBLE);
                }
                // Only system rows get a row click listener; user rows are made unclickable above
                // instead.
                convertView.setOnClickListener(new CommentRowClickListener(this));
            }
        }
        return convertView;
    }

    @Override
    public final void onFinish() {
        notifyDataSetChanged();
    }

    @Override
    public final void onResult(int state, int duration, String playingKey2) {
        this.playingKey = playingKey2;
        if (state == 1) {
            this.recordState = state;
            this.audioDuration = duration;
        } else if (state == 2) {
            this.recordState = state;
        } else if (state == 3) {
            this.playingKey = null;
            this.recordState = 0;
            this.audioDuration = 0;
        }
    }
}
