/*
 * Shows up to six liking users with their emotion icons in fixed slots of a layout, taken from two
 * parallel id arrays. Users without an icon are skipped without using a slot, and slots left
 * unused are hidden. Each shown user opens a profile on click and the full photo on long press.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 点赞UI显示帮助类
 * 
 */
public final class EmotionBinder {

    /**
     * 点赞用户
     */
    private static int[] userIconIds = {R.id.thumb_user_icon1, R.id.thumb_user_icon2, R.id.thumb_user_icon3,
            R.id.thumb_user_icon4, R.id.thumb_user_icon5, R.id.thumb_user_icon6,};

    /**
     * 点赞emotion
     */
    private static int[] emotionIconIds = {R.id.thumb_emotion_icon1, R.id.thumb_emotion_icon2,
            R.id.thumb_emotion_icon3, R.id.thumb_emotion_icon4, R.id.thumb_emotion_icon5,
            R.id.thumb_emotion_icon6,};

    /**
     * 
     * 互动区域
     * 
     * @param activity
     * @param emotionLayout
     *            互动区域
     * @param emotions
     *            赞信息
     */
    public static void bindEmotions(BaseActivity activity, ViewGroup emotionLayout,
            List emotions) {
        // A null or empty list returns before any slot is touched, so the layout and its slots
        // keep their current visibility.
        if (emotions != null && emotions.size() > 0) {
            emotionLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        int length = emotionIconIds.length;
        int i = 0;
        for (Iterator iter = emotions.iterator(); iter.hasNext();) {
            // Checked before next(), so reading stops once all six slots are used.
            if (i > (length - 1)) {
                break;
            }
            Jmessage.Emotion emotion = (Jmessage.Emotion) iter.next();
            String icon = UserDao.getIcon(emotion.userId);
            // Skipping here leaves i unchanged, so the next user takes the same slot.
            if (icon == null) {
                continue;
            }

            ImageView userView = (ImageView) emotionLayout.findViewById(userIconIds[i]);
            userView.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailWithDefault(userView, activity, icon, 0);
            userView.setOnClickListener(new PlainUserProfileClickListener(activity, emotion.userId));
            userView.setOnLongClickListener(new PhotoLongClickListener(icon, activity));
            ImageView emotionView = (ImageView) emotionLayout.findViewById(emotionIconIds[i]);
            emotionView.setVisibility(View.VISIBLE);
            emotionView.setImageResource(IconTable.getNormalIcon(emotion.emotion));
            i++;
        }
        // Example: three emotions, one of them with no icon, fill slots 0 and 1, and this loop
        // hides slots 2 through 5.
        for (; i < length; i++) {
            ImageView userView = (ImageView) emotionLayout.findViewById(userIconIds[i]);
            userView.setVisibility(View.GONE);
            ImageView emotionView = (ImageView) emotionLayout.findViewById(emotionIconIds[i]);
            emotionView.setVisibility(View.GONE);
        }
    }

}
