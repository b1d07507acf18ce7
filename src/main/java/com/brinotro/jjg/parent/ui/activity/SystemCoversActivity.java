/*
 * Lets the user pick a system cover image for the target id passed in the intent and save it.
 * onCreate sizes the horizontal cover strip from the screen height left over, then starts
 * SystemCoversLoadTask with a loading message. The static helpers take the activity as an
 * argument. showCover records the chosen URL in selectedCover and displays it, and saveCover later
 * sends that same field to the server. The availableHeight value computed in onCreate also decides
 * in showCover whether the big image is center-cropped.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.SysImageCache;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.HorizontalListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.lang.reflect.Field;
import java.util.List;

public class SystemCoversActivity extends BaseActivity {
    /**
     * Read from the flag extra in onCreate, false when absent.
     */
    boolean flag = false;
    List covers;
    String targetId;
    /**
     * Set by showCover and sent by saveCover; null until a cover has been shown.
     */
    String selectedCover;

    /**
     * Pixels left after the title bar, the status bar and a band as tall as the screen is wide;
     * can be negative on short screens.
     */
    int availableHeight = 0;

    int pageSize = 10;

    HorizontalListView coverList;
    ImageView coverImage;

    /**
     * Runs with a null callback and is not passed to addThread or postTask, unlike the other tasks
     * in this class.
     */
    static void runCoverTask(SystemCoversActivity activity, int position) {
        TaskRunner.run(new SystemCoversThumbTask(activity, position), null);
    }

    // Shows the chosen cover, falling back to the thumbnail while the medium image loads.
    static void showCover(SystemCoversActivity activity, String url) {
        activity.selectedCover = url;
        // When less than 80dp remains, the image is center-cropped; the scale type is never reset
        // here.
        if (activity.availableHeight < DisplayUtil.dipToPx(activity, 80.0F)) {
            activity.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Tries the medium image first, then falls back to the thumbnail.
        Bitmap bitmap = SysImageCache.getInstance().loadBitmap(url, ImageSize.MEDIUM, activity.coverImage);
        if (bitmap != null) {
            activity.coverImage.setImageBitmap(bitmap);
        } else {
            Bitmap thumbnail = SysImageCache.getInstance().loadBitmap(url, ImageSize.THUMBNAIL, activity.coverImage);
            if (thumbnail != null) {
                activity.coverImage.setImageBitmap(thumbnail);
                // Starts a medium download only when no medium file is cached, so the thumbnail
                // stays visible until ImageLoader replaces it.
                if (SysImageCache.getInstance().findCachedPath(url, ImageSize.MEDIUM) == null) {
                    ImageLoader.displayImage(SysImageCache.getInstance(), url, ImageSize.MEDIUM,
                            activity.coverImage, activity, -2, false);
                }
            } else {
                // selectedCover is already updated at this point, so a later save still sends this
                // URL even though nothing was displayed.
                activity.toast.showMessage(activity.getResources().getString(R.string.image_load_failed));
            }
        }
    }

    static void saveCover(SystemCoversActivity activity) {
        // The editCover request carries targetId and selectedCover. SystemCoversSaveCallback
        // handles the reply, and postTask ties the saving message to the task.
        RequestTask task = TaskRunner.run(GroupRequest.editCover(activity.targetId,
                activity.selectedCover), new SystemCoversSaveCallback(activity));
        activity.postTask(R.string.saving, task);
        activity.addThread(task);
    }

    /**
     * Reads activity.coverList, so it needs onCreate to have assigned it first.
     */
    static void bindCoverList(SystemCoversActivity activity) {
        activity.coverList.setOnItemClickListener(new SystemCoversItemClickListener(activity));
        activity.coverList.setOnScrollListener(new SystemCoversScrollListener(activity));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_cover_activity);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            this.flag = bundle.getBoolean("com.brinotro.jjg.parent.flag", false);
            this.targetId = bundle.getString("com.brinotro.jjg.parent.String");
        }
        this.subtitle = getResources().getString(R.string.system_cover);
        TitleActionBar titleActionBar = (TitleActionBar)findViewById(R.id.tb_titlebar_module);
        titleActionBar.setup(1, getResources().getString(R.string.back), this.titlePicId,
            this.subtitle, 0, getResources().getString(R.string.confirm_small), 0);
        titleActionBar.setOnZoneClickListener(new SystemCoversBarListener(this));
        this.coverImage = (ImageView)findViewById(R.id.iv_cover_image);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: with a 1920×1080 screen, 44dp = 132px and a 75px status bar, the result is 1920
        // − 132 − 75 − 1080 = 633.
        this.availableHeight = screenHeight - DisplayUtil.dipToPx(this, 44.0F) - getStatusBarHeight() - screenWidth;
        this.coverList = (HorizontalListView)findViewById(R.id.gv_cover_list);
        ViewGroup.LayoutParams params = this.coverList.getLayoutParams();
        // The strip only shrinks, never grows, and never goes below 80dp. With 80dp = 240px, an
        // availableHeight of 100 gives 240, and 260 gives 260.
        if(this.availableHeight < params.height) {
            int minHeight = DisplayUtil.dipToPx(this, 80.0F);
            if(this.availableHeight > minHeight) {
                minHeight = this.availableHeight;
            }
            params.height = minHeight;
            this.coverList.setLayoutParams(params);
        }
        // SystemCoversLoadCallback receives the cover list; the loading message is bound to this
        // task.
        RequestTask task = TaskRunner.run(new SystemCoversLoadTask(this),
            new SystemCoversLoadCallback(this));
        postTask(R.string.loading_covers, task);
        addThread(task);
    }

    /**
     * Looks up the platform's internal status_bar_height dimension by reflection and converts it
     * to pixels. Any failure returns 0, which makes availableHeight larger by that amount.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch(Exception e) {}
        return statusBarHeight;
    }
}
