/*
 * Fills one message row from a Jmessage: the sender avatar, a text or voice body, a picture or
 * video area, a visit counter, and up to three comments plus emotions in one of two bubble groups.
 * Callers first pass the message, its position and the row's ViewHolder to bindMessage, then call
 * renderContent. renderContent reads that stored state and calls bindVisits, and it calls
 * bindComment once for each comment slot it fills. Layout sizes are computed on the first
 * renderContent and are also written into static ImageUtil fields, which other code in the process
 * shares. Messages of type 2 and 4 use the left bubble group and turn their own text or voice into
 * a leading comment; other types show that content in the row body and use the right group.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.CommentDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Jmessage.Emotion;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.link.LinkClickListener;
import com.brinotro.jjg.parent.link.LinkCollector;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.ConfirmLongClickListener;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.ui.widget.avatar.EmotionBinder;
import com.brinotro.jjg.parent.ui.widget.avatar.IconTable;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.TimeFormatter;
import com.brinotro.jjg.parent.util.URLSpanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one row's binding state between bindMessage and renderContent, plus layout metrics
 * computed once for each binder instance.
 */
public final class MessageItemBinder {

    /**
     * Supplies the activity and resources, and the mode, extraId, extraValue and cachedItems
     * fields that decide how voice items and long text are drawn.
     */
    final MessageListAdapter adapter;
    /**
     * Set by bindMessage; renderContent and bindVisits dereference it without a null check, so
     * bindMessage must run first.
     */
    private ViewHolder holder;
    /**
     * Set by bindMessage; renderContent, bindVisits and bindComment all read from this object.
     */
    private Jmessage message;
    /**
     * Reset to false by each bindMessage. While it is false, text over 140 characters is cut, the
     * voice body gets a ReplyClickListener rather than a VoiceClickListener, and the more icon is
     * repainted.
     */
    private boolean expanded;
    /**
     * Left margin at index 0 and top margin at index 1 of the visits icon, read once from its
     * layout params so the full layout can be restored after a row used the compact one.
     */
    private int[] originalMargins;
    /**
     * Row position from bindMessage, handed to MessageClickListener in bindVisits.
     */
    int position;
    /**
     * Width of the picture area: screen width minus the pixel value DisplayUtil.dipToPx returns
     * for 65.
     */
    private int contentWidth;
    /**
     * Lower bound for the picture height, applied as raw pixels without density scaling.
     */
    private int pictureMinHeight;
    // whether the layout metrics have been computed
    private Boolean initialized;

    /**
     * Metrics stay unset until the first renderContent call fills them in.
     */
    public MessageItemBinder(MessageListAdapter adapter) {
        this.adapter = adapter;
        this.initialized = false;
    }

    /**
     * Only stores state; no view changes until renderContent runs. Any expansion left from the
     * previously bound message is dropped here.
     */
    public final void bindMessage(Jmessage message, int pos, ViewHolder holder) {
        this.message = message;
        this.holder = holder;
        this.expanded = false;
        this.position = pos;
    }

    /**
     * Sets up the visit counter area: it is hidden for unsupported messages, uses a compact icon
     * layout when there is nothing to count or the message is a draft, and otherwise aligns the
     * icon to the badge and shows the count.
     */
    private void bindVisits() {
        AvatarHolder visitsHolder = holder.avatarHolder;
        Jmessage message = this.message;

        final View visitsView = visitsHolder.itemView;
        // Unsupported messages get no counter, but the click listener at the end is still
        // attached.
        if (!message.isSupported()) {
            visitsView.setVisibility(View.GONE);
        } else {
            visitsView.setVisibility(View.VISIBLE);
            ImageView visitsIcon = visitsHolder.iconView;
            ImageView badgeIcon = visitsHolder.badgeView;
            TextView countView = visitsHolder.titleView;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) visitsIcon.getLayoutParams();

            boolean supportsVisits = false;
            // Only the first call captures the margins, before any branch below has changed them,
            // so the values are the layout's own.
            if (null == originalMargins) {
                originalMargins = new int[2];
                originalMargins[0] = params.leftMargin;
                originalMargins[1] = params.topMargin;
            }
            // Compact case: the icon is centred vertically with a fixed left margin and the count
            // is hidden. Example: if dipToPx returns 45 for 15, leftMargin becomes 45 and
            // topMargin 0.
            if (null == message.visits || 0 == message.visits.size() || message.isDraft()) {
                params.leftMargin = DisplayUtil.dipToPx(adapter.activity, 15.0F);
                params.topMargin = 0;
                params.addRule(RelativeLayout.ALIGN_TOP, -1);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                countView.setVisibility(View.GONE);
            } else {
                // Full case: the saved margins undo any compact layout left on this recycled view
                // by an earlier message.
                params.leftMargin = originalMargins[0];
                params.topMargin = originalMargins[1];
                params.addRule(RelativeLayout.ALIGN_LEFT, badgeIcon.getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_TOP, badgeIcon.getId());
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                countView.setVisibility(View.VISIBLE);
                supportsVisits = true;
            }
            visitsIcon.setLayoutParams(params);

            // Picture and video messages (types 2 and 4) use one colour and icon pair; every other
            // type uses the second pair.
            switch (message.type) {
            case 2:
            case 4:
                countView.setTextColor(adapter.resources.getColor(R.color.photo_emotion_color));
                visitsIcon.setImageResource(R.drawable.message_item_binder_icon_4);
                badgeIcon.setImageResource(R.drawable.message_item_binder_icon_5);
                break;
            default:
                countView.setTextColor(adapter.resources.getColor(R.color.thought_emotion_color));
                visitsIcon.setImageResource(R.drawable.message_item_binder_icon_3);
                badgeIcon.setImageResource(R.drawable.message_item_binder_icon_2);
                break;
            }

            // If the logged-in account left an emotion on this message, the icon is replaced with
            // IconTable's selected icon for that emotion. The break means only the first matching
            // emotion counts.
            Account account = AccountDao.getCurrentAccount();
            if (null != account) {
                if (null != message.emotions && message.emotions.size() > 0) {
                    for (Emotion e : (List<Emotion>) message.emotions) {
                        if (account.num.equals(e.userId)) {
                            visitsIcon.setImageResource(IconTable
                                    .getSelectedIcon(e.emotion));
                            break;
                        }
                    }
                }
            }

            // supportsVisits is true only in the full-layout branch, so the count text is never
            // set while the count view is hidden.
            if (supportsVisits) {
                if (2 == message.type || 4 == message.type) {
                    countView.setShadowLayer(0, 0, 0, 0);
                }
                countView.setText(String.valueOf(message.visitCount));
            }
        }

        // Same holder as above; the listener is attached in every case, including when the counter
        // view was set to GONE.
        AvatarHolder infoHolder = holder.avatarHolder;
        infoHolder.itemView.setOnClickListener(new MessageClickListener(MessageItemBinder.this,
                this.position));
    }

    /**
     * Removes the image from an unused comment slot so it does not keep showing an avatar from an
     * earlier bind.
     */
    private static void clearPicture(ActionHolder holder) {
        holder.thumbView.setImageBitmap(null);
    }

    /**
     * Draws one comment into a slot. Type 0 shows sender name and text in countView; other types
     * show a voice item with a duration. The position argument is the comment's slot number, and
     * only slot 1 of a type 2 or 4 message gets link handling.
     */
    private void bindComment(View commentView, Comment cmt, ActionHolder actions, int position) {
        User sender = UserDao.getUser(cmt.userId);
        // Text comment. voiceCmtAttach takes priority over text when it is non-empty, because a
        // comment built from the message itself carries its display text there.
        if (0 == cmt.type) {
            actions.container.setVisibility(View.GONE);
            actions.countView.setVisibility(View.VISIBLE);
            String text = sender.getDisplayName() + ": "
                    + ((cmt.voiceCmtAttach != null && cmt.voiceCmtAttach.length() > 0)?cmt.voiceCmtAttach:cmt.text);
            // The limit allows 140 characters after the name and the 2-character ": " separator.
            // Example: a 3-character name gives limit 145, so text longer than 145 is cut to 145
            // and the suffix string is appended.
            int limitLen = 140 + sender.getDisplayName().length() + 2;
            try {
                if (text.length() > limitLen) {
                    text = text.substring(0, limitLen) + adapter.resources.getString(R.string.message_item_binder_text_4);
                }
                SpannableString span = EmotionSpanner.toEmotionSpannable(text, actions.countView.getTextSize());
                actions.countView.setText(span);
            } catch (StringIndexOutOfBoundsException e) {
                actions.countView.setText(text);
            }
        } else {
            // Voice comment: any attached text is shown above the voice item only if it is not
            // blank.
            if(cmt.voiceCmtAttach!= null && cmt.voiceCmtAttach.trim().length()>0){
                actions.countView.setVisibility(View.VISIBLE);
                actions.countView.setText(cmt.voiceCmtAttach);
            }else{
                actions.countView.setVisibility(View.GONE);
            }
            actions.container.setVisibility(View.VISIBLE);
            EmotionSpanner.setEmotionText(actions.descView, sender.getDisplayName() + ": ");
            actions.nameView.setText(cmt.len + " ''");
            // A comment matches the adapter's extraId when its creation time in milliseconds, as a
            // string, equals it. In that case mode 1 selects comment_icon, and the duration shows
            // cmt.len in mode 3 and adapter.extraValue in other modes.
            if (String.valueOf(cmt.createAt.getTimeInMillis()).equals(adapter.extraId)) {
                if (1 == adapter.mode) {
                    actions.imageView.setImageResource(R.drawable.comment_icon);
                } else {
                    actions.imageView.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                }
                if (3 == adapter.mode) {
                    actions.imageView.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                    actions.nameView.setText(cmt.len + " ''");
                } else {
                    actions.nameView.setText(adapter.extraValue + " ''");
                }
            } else {
                actions.imageView.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                actions.nameView.setText(cmt.len + " ''");
            }
            // For a comment built from the message, cmt.text holds the voice attachment, so the
            // listener receives that path.
            actions.container.setOnClickListener(new ReplyClickListener((adapter), cmt.text,
                    String.valueOf(cmt.createAt.getTimeInMillis())));
        }
        actions.timeView.setText(TimeFormatter.formatTimeAgo(cmt.createAt));
        ImageLoader.displayThumbnailWithDefault(actions.thumbView, adapter.activity, sender.icon,
                sender.gender);

        // The overlay is shown or hidden on every bind, so a recycled slot never keeps a previous
        // state.
        if(TeacherDao.isFormTeacher(sender.num)) {
            actions.overlayView.setVisibility(View.VISIBLE);
        }else {
            actions.overlayView.setVisibility(View.GONE);
        }

        actions.thumbView.setOnClickListener(new ProfileClickListener(adapter, cmt.userId));
        actions.thumbView.setOnLongClickListener(new PhotoLongClickListener(sender.icon,
                adapter.activity));

        // Only the first slot of a picture or video message gets links, collected from the message
        // itself. The false flag here differs from the true passed for the row body in
        // renderContent.
        if ((message.type == 2 || message.type == 4)
                && position == 1) {
            LinkCollector collector = new LinkCollector(message, adapter.resources);
            collector.collect();
            List links = collector.links;

            LinkClickListener listener = new LinkClickListener((adapter.activity), links, false,
                    message.identity, message.isSupported());

            // URL链接，把message的点击事件去掉
            commentView.setOnClickListener(listener);
            // Link spans are rewired only when the text view is visible, which holds for type 0
            // comments and for voice comments with attached text.
            if (actions.countView.getVisibility() == View.VISIBLE) {
                actions.countView.setOnClickListener(listener);
                URLSpanUtil.replaceUrlSpans(adapter.activity, actions.countView, listener);
            }
        } else {
            // Every other slot opens the message's details when clicked.
            commentView.setOnClickListener(new DetailsClickListener((adapter), message.id, message.isSupported()));
        }
    }

    /**
     * Draws the whole row from the state set by bindMessage. It runs in this order: avatar, text
     * or voice body, picture area, more icon, visit counter, then the comment and emotion bubble.
     */
    public final void renderContent() {

        // Computed once per binder. The static ImageUtil fields are overwritten by every binder
        // that initializes, each time with the same screen-derived values.
        if (!initialized) {
            contentWidth = DisplayUtil.getScreenWidth(adapter.activity)
                    - DisplayUtil.dipToPx(adapter.activity, 65.0F);
            pictureMinHeight = 53;
            // Example: with a 1920-pixel screen height, getDisplayMetrics becomes 1920 * 4 / 5 =
            // 1536, the tallest picture height allowed. With contentWidth 885, initDensity becomes
            // 873.
            ImageUtil.getDisplayMetrics = DisplayUtil.getScreenHeight(adapter.activity) * 4 / 5;
            ImageUtil.initDensity = contentWidth - 12;
            initialized = true;
        }

        User sender = UserDao.getUser(message.senderId);

        ImageLoader.displayThumbnailWithDefault(holder.photoView, adapter.activity, sender.icon,
                sender.gender);
        holder.photoView.setOnLongClickListener(new PhotoLongClickListener(sender.icon,
                adapter.activity));
        holder.photoView.setOnClickListener(new ProfileClickListener(adapter, message.senderId));
        if(TeacherDao.isFormTeacher(sender.num)) {
            holder.avatarView.setVisibility(View.VISIBLE);
        }else {
            holder.avatarView.setVisibility(View.GONE);
        }

        // Picture and video messages show their text or voice as the first comment in the bubble
        // instead, so the body row is hidden.
        if (message.type == 2 || message.type == 4) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            // Hidden by default; only the long-text branch below shows it again.
            holder.timeText.setVisibility(View.GONE);
            // Drafts read the local voice path, sent messages read the voice field; the same rule
            // is used again for the bubble.
            String voiceAttach = message.isDraft() ? message.voicePath : message.voice;
            if (message.isSupported() && voiceAttach != null
                    && voiceAttach.length() > 0) {
                holder.bodyView.setVisibility(View.VISIBLE);
                // Mentions and the at-name are joined with no separator and shown as the voice
                // item's caption.
                StringBuilder mentions = new StringBuilder();
                if (null != message.mentionString && message.mentionString.length() > 0) {
                    mentions.append(message.getMentionString());
                }
                if (null != message.atName && message.atName.length() > 0) {
                    mentions.append(String.format(
                            adapter.resources.getString(R.string.message_item_binder_text_2),
                            message.atName));
                }
                if (mentions.length() > 0) {
                    EmotionSpanner.setEmotionText(holder.nameText, mentions.toString());
                    holder.nameText.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setVisibility(View.GONE);
                }

                // The message id matching adapter.extraId selects the icon and duration the same
                // way as for comments: comment_icon in mode 1, cmt.len-style duration in mode 3,
                // adapter.extraValue otherwise.
                if (message.id.equals(adapter.extraId)) {
                    if (1 == adapter.mode) {
                        holder.playIcon.setImageResource(R.drawable.comment_icon);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                    }
                    if (3 == adapter.mode) {
                        holder.playIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                        holder.durationText.setText(message.len + " ''");
                    } else {
                        holder.durationText.setText(adapter.extraValue + " ''");
                    }
                } else {
                    holder.playIcon.setImageResource(R.drawable.voice_play_progress_runnable_icon);
                    holder.durationText.setText(message.len + " ''");
                }

                if (expanded) {
                    holder.bodyView.setOnClickListener(new VoiceClickListener(voiceAttach,
                            message.id, adapter.activity));
                } else {
                    holder.bodyView.setOnClickListener(new ReplyClickListener((adapter),
                            voiceAttach, message.id));
                }
            } else {
                holder.bodyView.setVisibility(View.GONE);
                // Text body. Mentions are appended after " - " only for supported messages.
                if (message.text != null && message.text.length() > 0) {
                    holder.nameText.setVisibility(View.VISIBLE);
                    String text = message.text;
                    boolean atSomebody = null != message.mentionString
                            && message.mentionString.length() > 0;
                    boolean atName = null != message.atName && message.atName.length() > 0;
                    if (message.isSupported() && (atSomebody || atName)) {
                        text += " - ";
                        if (atSomebody) {
                            text += message.getMentionString();
                        }
                        if (atName) {
                            text += String.format(adapter.resources
                                    .getString(R.string.message_item_binder_text_2),
                                    message.atName);
                        }
                    }
                    try {
                        // Text over 140 characters is cut, unless the message id is in
                        // adapter.cachedItems, which keeps it whole. In both cases timeText is
                        // shown, with a different string, and gets a ReadMarkClickListener for
                        // this message and holder.
                        if (!expanded && text.length() > 140) {
                            if (null != adapter.cachedItems
                                    && adapter.cachedItems.contains(message.id)) {
                                holder.timeText.setText(R.string.message_item_binder_text_3);
                            } else {
                                text = text.substring(0, 140)
                                        + adapter.resources.getString(R.string.message_item_binder_text_4);
                                holder.timeText.setText(R.string.message_item_binder_text_5);
                            }
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.timeText.setOnClickListener(new ReadMarkClickListener(adapter,
                                    message.id, holder));
                        }
                        SpannableString span = EmotionSpanner.toEmotionSpannable(text, holder.nameText.getTextSize());
                        holder.nameText.setText(span);
                    } catch (StringIndexOutOfBoundsException e) {
                        holder.nameText.setText(text);
                    }
                } else {
                    holder.nameText.setVisibility(View.GONE);
                }
            }

            // Links are collected from the message and replace the click handling on both the row
            // body and the text view.
            LinkCollector collector = new LinkCollector(message, adapter.resources);
            collector.collect();
            List links = collector.links;

            LinkClickListener listener = new LinkClickListener((adapter.activity), links, true,
                    message.identity, message.isSupported());

            // URL链接，把message的点击事件去掉
            holder.rootView.setOnClickListener(listener);
            holder.nameText.setOnClickListener(listener);
            if (holder.nameText.getVisibility() == View.VISIBLE) {
                URLSpanUtil.replaceUrlSpans(adapter.activity, holder.nameText, listener);
            }
        }

        // Picture height follows the image's aspect ratio at width initDensity. Example:
        // initDensity 873 and an 800 x 600 image give 873 * 600 / 800 = 654.75, which is stored as
        // 654.
        if (message.type == 2 || message.type == 4) {
            holder.footerView.setVisibility(View.VISIBLE);
            int picHeight = (int) (ImageUtil.initDensity * 1.0f * message.picHeight
                    / message.picWidth);
            // Clamped to at least pictureMinHeight; heights above getDisplayMetrics are capped and
            // cropped, while smaller ones are stretched to fit the box.
            if (picHeight < pictureMinHeight) {
                picHeight = pictureMinHeight;
            }
            if (picHeight > ImageUtil.getDisplayMetrics) {
                picHeight = ImageUtil.getDisplayMetrics;
                holder.likeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.likeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    contentWidth, picHeight);
            holder.likeIcon.setLayoutParams(param);

            // Type 2 is a single picture: the overlay icon is hidden and tapping opens the media
            // URL, which is the local pictureUrl for drafts.
            if (message.type == 2) {
                String mediaUrl = message.isDraft() ? message.pictureUrl : message.img;
                holder.commentIcon.setVisibility(View.GONE);
                ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), mediaUrl,
                        ImageSize.MEDIUM, holder.likeIcon, adapter.activity, false);
                holder.likeIcon.setOnClickListener(new MediaClickListener(adapter, mediaUrl));
                holder.likeIcon.setOnLongClickListener(new ConfirmLongClickListener(
                        (adapter.activity), 2, mediaUrl, null));
            } else {
                // Type 4 shows the overlay icon. Both views get a VideoClickListener that differs
                // only in the boolean flag. For drafts the first URL is null.
                holder.commentIcon.setVisibility(View.VISIBLE);
                String videoUrl = message.isDraft() ? null : message.img + "/i";
                String mediaUrl = message.isDraft() ? message.pictureUrl : message.img;
                holder.commentIcon.setOnClickListener(new VideoClickListener((adapter),
                        videoUrl, mediaUrl, true, message.isDraft()));
                holder.likeIcon.setOnClickListener(new VideoClickListener((adapter),
                        videoUrl, mediaUrl, false, message.isDraft()));
                if (!message.isDraft()) {
                    ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), videoUrl,
                            ImageSize.MEDIUM, holder.likeIcon, adapter.activity, false);
                    holder.likeIcon.setOnLongClickListener(new ConfirmLongClickListener(
                            (adapter.activity), 4, mediaUrl, null));
                } else {
                    // A draft uses the cached medium-size copy of its local picture when one
                    // exists, and otherwise loads message.img + "/i".
                    String cachedPath = DownloadedImageCache.getInstance().findCachedPath(message.pictureUrl, ImageSize.MEDIUM);
                    if (null != cachedPath) {
                        ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), cachedPath,
                                ImageSize.MEDIUM, holder.likeIcon, adapter.activity, false);
                    } else {
                        ImageLoader.displayImageDefault(DownloadedImageCache.getInstance(), message.img + "/i",
                                ImageSize.MEDIUM, holder.likeIcon, adapter.activity, false);
                    }
                }
            }
        } else {
            // Rows without media hide the area and clear the image so a recycled view shows no
            // earlier picture.
            holder.footerView.setVisibility(View.GONE);
            holder.likeIcon.setImageBitmap(null);
        }

        // The more icon is tinted with dot_default only while the row is not expanded.
        if (!expanded) {
            Drawable moreIcon = adapter.resources.getDrawable(R.drawable.message_item_binder_icon);
            ((GradientDrawable) moreIcon).setColor(adapter.resources.getColor(R.color.dot_default));
            holder.moreIcon.setImageDrawable(moreIcon);
        }

        // Runs after the body is bound; it relies on message and holder set by bindMessage.
        bindVisits();

        // Unsupported messages show neither bubble group nor any emotion views.
        if (!message.isSupported()) {
            holder.leftBubbleHolder.itemView.setVisibility(View.GONE);
            holder.leftBubbleHolder.avatarView.setVisibility(View.GONE);
            holder.leftBubbleHolder.mediaView.setVisibility(View.GONE);
            holder.rightBubbleHolder.itemView.setVisibility(View.GONE);
            holder.rightBubbleHolder.avatarView.setVisibility(View.GONE);
            holder.rightBubbleHolder.mediaView.setVisibility(View.GONE);
        } else {
            // Picture and video messages use the left group and get its background; all other
            // types use the right group.
            boolean atLeft = message.type == 2
                    || message.type == 4;
            if (atLeft) {
                holder.rightBubbleHolder.itemView.setVisibility(View.GONE);
                holder.leftBubbleHolder.itemView.setVisibility(View.VISIBLE);
                holder.leftBubbleHolder.itemView.setBackgroundResource(R.drawable.message_item_binder_bg);
            } else {
                holder.rightBubbleHolder.itemView.setVisibility(View.VISIBLE);
                holder.leftBubbleHolder.itemView.setVisibility(View.GONE);
            }
            BubbleHolder bubble = atLeft ? holder.leftBubbleHolder : holder.rightBubbleHolder;

            List<Emotion> emotions = message.emotions;
            // Stored comments for this message. For left-group messages, the message's own content
            // may be added at index 0 below.
            List<Comment> comments = CommentDao.listCommentsOfMessage(message.id);
            if (atLeft) {
                // If the message has text, mentions or voice, it is turned into a comment so it
                // fills the first slot.
                String voiceAttach = message.isDraft() ? message.voicePath : message.voice;
                if ((message.text != null && message.text.length() > 0)
                        || (message.atName != null && message.atName.length() > 0)
                        || (message.mentionString != null && message.mentionString.length() > 0)
                        || (voiceAttach != null && voiceAttach.length() > 0)) {
                    // 留言作为评论
                    Comment cmt = new Comment();
                    cmt.createAt = message.createdAt;
                    cmt.userId = message.senderId;
                    // Type 1 (voice) when a voice attachment exists, so bindComment draws a voice
                    // item with the message length; otherwise type 0 with len 0.
                    cmt.type = (voiceAttach != null && voiceAttach.length() > 0)?1:0;
                    cmt.len = 1 == cmt.type ? message.len : 0;
                    String text = "";
                    if(message.text != null && message.text.length()>0) {
                        text = message.text;
                    }

                    if (null != message.mentionString && message.mentionString.length() > 0
                            || (message.atName != null && message.atName.length() > 0)) {
                        if(text.length()>0) {
                            text+=" - ";
                        }
                        if (null != message.mentionString && message.mentionString.length() > 0) {
                            text += message.getMentionString();
                        }
                        if (null != message.atName && message.atName.length() > 0) {
                            text += String.format(adapter.resources
                                    .getString(R.string.message_item_binder_text_2),
                                    message.atName);
                        }
                    }

                    // In this comment the fields are swapped: voiceCmtAttach holds the display
                    // text with mentions, and text holds the voice path or null. bindComment reads
                    // them in that order.
                    cmt.voiceCmtAttach = text;
                    cmt.text = cmt.type == 1?voiceAttach : null;

                    if (null == comments) {
                        comments = new ArrayList<Comment>();
                    }
                    // Inserted at the front so it always fills slot 1, the slot that gets link
                    // handling.
                    comments.add(0, cmt);
                }
            }
            // With no comments and no emotions the whole bubble is hidden.
            if ((null == comments || comments.size() == 0)
                    && (null == emotions || emotions.size() == 0)) {
                bubble.itemView.setVisibility(View.GONE);
                clearPicture(bubble.leftActions);
                clearPicture(bubble.rightActions);
            } else {
                bubble.itemView.setVisibility(View.VISIBLE);
                bubble.itemView.setOnClickListener(new DetailsClickListener((adapter), message.id, message.isSupported()));
                // Emotions only: every comment slot and its separators are hidden.
                if (comments == null || comments.size() == 0) {
                    bubble.leftBubble.setVisibility(View.GONE);
                    bubble.warningView.setVisibility(View.GONE);
                    bubble.centerBubble.setVisibility(View.GONE);
                    bubble.dateView.setVisibility(View.GONE);
                    bubble.rightBubble.setVisibility(View.GONE);
                    bubble.progressView.setVisibility(View.GONE);
                    bubble.centerBubbleAlt.setVisibility(View.GONE);
                    clearPicture(bubble.leftActions);
                    clearPicture(bubble.rightActions);
                    clearPicture(bubble.centerActions);
                } else {
                    // Slots are filled by count: 1 uses left; 2 adds right and warningView; 3 adds
                    // centerBubbleAlt and progressView; more adds centerBubble, dateView and a
                    // count line.
                    switch (comments.size()) {
                    case 1:
                        bindComment(bubble.leftBubble, comments.get(0), bubble.leftActions,
                                1);
                        clearPicture(bubble.rightActions);
                        clearPicture(bubble.centerActions);
                        bubble.leftBubble.setVisibility(View.VISIBLE);
                        bubble.warningView.setVisibility(View.GONE);
                        bubble.centerBubble.setVisibility(View.GONE);
                        bubble.dateView.setVisibility(View.GONE);
                        bubble.rightBubble.setVisibility(View.GONE);
                        bubble.progressView.setVisibility(View.GONE);
                        bubble.centerBubbleAlt.setVisibility(View.GONE);
                        break;
                    case 2:
                        bindComment(bubble.leftBubble, comments.get(0), bubble.leftActions,
                                1);
                        bindComment(bubble.rightBubble, comments.get(1), bubble.rightActions,
                                2);
                        clearPicture(bubble.centerActions);
                        bubble.leftBubble.setVisibility(View.VISIBLE);
                        bubble.warningView.setVisibility(View.VISIBLE);
                        bubble.centerBubble.setVisibility(View.GONE);
                        bubble.dateView.setVisibility(View.GONE);
                        bubble.rightBubble.setVisibility(View.VISIBLE);
                        bubble.progressView.setVisibility(View.GONE);
                        bubble.centerBubbleAlt.setVisibility(View.GONE);
                        break;
                    case 3:
                        bindComment(bubble.leftBubble, comments.get(0), bubble.leftActions,
                                1);
                        bindComment(bubble.rightBubble, comments.get(1), bubble.rightActions,
                                2);
                        bindComment(bubble.centerBubbleAlt, comments.get(2), bubble.centerActions,
                                3);
                        bubble.leftBubble.setVisibility(View.VISIBLE);
                        bubble.warningView.setVisibility(View.VISIBLE);
                        bubble.centerBubble.setVisibility(View.GONE);
                        bubble.dateView.setVisibility(View.GONE);
                        bubble.rightBubble.setVisibility(View.VISIBLE);
                        bubble.progressView.setVisibility(View.VISIBLE);
                        bubble.centerBubbleAlt.setVisibility(View.VISIBLE);
                        break;
                    // Shows the first comment and the last two. Example: 5 comments bind indices
                    // 0, 3 and 4, and the last one is bound as position 5.
                    default:
                        bindComment(bubble.leftBubble, comments.get(0), bubble.leftActions,
                                1);
                        bindComment(bubble.rightBubble, comments.get(comments.size() - 2),
                                bubble.rightActions, 2);
                        bindComment(bubble.centerBubbleAlt,
                                comments.get(comments.size() - 1), bubble.centerActions,
                                comments.size());
                        bubble.leftBubble.setVisibility(View.VISIBLE);
                        bubble.warningView.setVisibility(View.VISIBLE);
                        bubble.centerBubble.setVisibility(View.VISIBLE);
                        bubble.dateView.setVisibility(View.VISIBLE);
                        bubble.rightBubble.setVisibility(View.VISIBLE);
                        bubble.progressView.setVisibility(View.VISIBLE);
                        bubble.centerBubbleAlt.setVisibility(View.VISIBLE);

                        bubble.centerBubble.setOnClickListener(new DetailsClickListener(
                                (adapter), message.id, message.isSupported()));
                        // The count comes from message.commentCount, not from the list size, so a
                        // message's own inserted comment is not counted.
                        bubble.timeText.setText(String.format(
                                adapter.resources
                                        .getString(R.string.message_item_binder_text),
                                message.commentCount));
                        break;
                    }
                }
                // mediaView is shown only in the right group. sendFailView is shown when emotions
                // and comments are both present.
                if (message.emotions != null && message.emotions.size() > 0) {
                    if (atLeft) {
                        bubble.mediaView.setVisibility(View.GONE);
                    } else {
                        bubble.mediaView.setVisibility(View.VISIBLE);
                    }
                    bubble.avatarView.setVisibility(View.VISIBLE);
                    if (comments != null && comments.size() > 0) {
                        bubble.sendFailView.setVisibility(View.VISIBLE);
                    } else {
                        bubble.sendFailView.setVisibility(View.GONE);
                    }

                    EmotionBinder.bindEmotions(adapter.activity, (ViewGroup) bubble.avatarView,
                            emotions);
                    bubble.avatarView.setOnClickListener(new DetailsClickListener((adapter), message.id,
                            message.isSupported()));
                } else {
                    // Without emotions, sendFailView is shown only for a right-group bubble that
                    // has comments.
                    bubble.mediaView.setVisibility(View.GONE);
                    bubble.avatarView.setVisibility(View.GONE);
                    if (comments != null && comments.size() > 0 && !atLeft) {
                        bubble.sendFailView.setVisibility(View.VISIBLE);
                    } else {
                        bubble.sendFailView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }
}
