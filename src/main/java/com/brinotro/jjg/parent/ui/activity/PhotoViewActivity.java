/*
 * Displays one image, or a list of images passed as parallel URL, id and create-time lists, full
 * screen in a ZoomImageView. onCreate reads the extras, sets up the title bar and buttons for the
 * mode, and calls loadImage. loadImage picks the size and whether downloading is allowed from
 * viewType, tries the page's SoftReference cache, then decodes the bitmap from a file, a
 * placeholder or the shared image cache, and otherwise starts a download task. showNextPhoto and
 * showPreviousPhoto wrap currentIndex around, keep recentPhotos to at most three URLs, and prune
 * bitmapCache down to those URLs. The static helpers build dialogs and requests for the photo at
 * currentIndex, and finish hands modifiedPhotos back to the caller.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.PhotoRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.ConfirmLongClickListener;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.ui.widget.ZoomImageView;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.ScaleMode;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 浏览全图
 */
public class PhotoViewActivity extends BaseActivity implements TitleZoneListener {

    /**
     * Passed to decodePlaceholderBitmap when viewType is 4.
     */
    private int photoFlag;
    /**
     * Chooses the image size and download rule in loadImage, the buttons shown in onCreate and the
     * long-click handler. The request helpers accept only 1 ("icon") and 5 ("cover").
     */
    int viewType;
    ZoomImageView photoView;
    /**
     * The bitmap on screen; onDestroy recycles it.
     */
    Bitmap bitmap;

    /**
     * In list mode it is kept equal to photoUrls.get(currentIndex) and is also the key for
     * bitmapCache.
     */
    String currentUrl;

    /**
     * Set by loadImage; viewType 4 leaves whatever value it held before.
     */
    ImageSize sizeType;

    /**
     * 图片不在缓存中时是否允许下载
     */
    private boolean allowDownload = true;

    boolean loading = false;

    /**
     * A single shared cache instance. Mode 3 resolves a URL to its cached path through it, and the
     * other cached lookups read from it.
     */
    static ImageCache imageLoader = DownloadedImageCache.getInstance();

    /**
     * 是否显示多图(图片索引)
     */
    boolean hasPhotoList = false;

    /**
     * 本见图片多图修改过的urls
     */
    ArrayList<String> modifiedPhotos = new ArrayList<String>();

    /** 当前图片位置索引 */
    int currentIndex = 0;
    /** 本页图片urls */
    List<String> photoUrls;

    // 所有群图片在系统中的id
    List<String> photoIds;

    /**
     * Parallel to photoUrls and read by getCreateTimeKey.
     */
    List<String> photoCreateTimes;

    /**
     * Used as the owner id in the group requests.
     */
    String studentId;

    /**
     * Chooses between the album-photo requests and the icon requests, and picks the dialog title.
     */
    boolean isGroup;

    // 本页bitmap缓存
    HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    // 最近查看过的图片urls，最多保存三张
    List<String> recentPhotos = new ArrayList<String>();
    private TitleActionBar titleBar;

    /**
     * A confirm/cancel dialog; both actions live in the listener classes.
     */
    static void showConfirmDialog(PhotoViewActivity activity) {
        new SafeAlertDialogBuilder(activity).setTitle(R.string.photo_view_title)
                .setPositiveButton(R.string.label_confirm,
                        new PhotoViewConfirmFinishListener(activity))
                .setNegativeButton(R.string.label_cancel,
                        new PhotoViewCancelListener(activity)).show();
    }

    static void showTypedConfirmDialog(PhotoViewActivity activity) {
        // viewType 1 gives text_6 for a group or text_7 otherwise; every other type gives text_5.
        int titleId = activity.viewType == 1 ? activity.isGroup ? R.string.gallery_cover_icon_text_6
                : R.string.gallery_cover_icon_text_7 : R.string.gallery_cover_icon_text_5;
        new SafeAlertDialogBuilder(activity).setTitle(titleId)
                .setPositiveButton(R.string.label_confirm,
                        new PhotoViewDeleteConfirmListener(activity))
                .setNegativeButton(R.string.label_cancel,
                        new PhotoViewDismissListener(activity)).show();
    }

    /**
     * 对当前图片发送请求，并显示进度
     */
    static void requestWithProgress(PhotoViewActivity activity) {
        // viewType 1 maps to "icon", with an album or class label depending on isGroup, and 5 maps
        // to "cover". Any other type throws ErrorCodeException 30000.
        String typeName;
        int labelId;
        if (activity.viewType == 1) {
            if (activity.isGroup) {
                typeName = "icon";
                labelId = R.string.label_uploading_album;
            } else {
                typeName = "icon";
                labelId = R.string.label_uploading_class_icon;
            }
        } else {
            if (activity.viewType != 5) {
                throw new ErrorCodeException(30000, "bad type");
            }
            typeName = "cover";
            labelId = R.string.label_uploading_cover;
        }
        // With one photo or fewer, only a toast is shown and no request is sent.
        if (activity.photoUrls.size() <= 1) {
            activity.toast.showResource(R.string.gallery_cover_icon_text_4, Toast.LENGTH_LONG);
        } else {
            PhotoRequest req;
            if (activity.isGroup) {
                req = PhotoRequest.useAlbumPhoto(activity.studentId, typeName,
                        activity.photoIds.get(activity.currentIndex));
            } else {
                // The non-group path has no cover request, so cover mode returns here silently.
                if (typeName.equals("cover")) {
                    return;
                }
                req = PhotoRequest.useIcon(activity.photoIds
                        .get(activity.currentIndex));
            }
            activity.postTask(labelId,
                    TaskRunner.run(req, new PhotoViewReportCallback(activity)));
        }
    }

    /**
     * 对当前图片发送请求，不显示进度
     */
    static void requestInBackground(PhotoViewActivity activity) {
        // Same type mapping as requestWithProgress. It shows no progress and does not register the
        // task with addThread.
        String typeName;
        if (activity.viewType == 1) {
            typeName = "icon";
        } else {
            if (activity.viewType != 5) {
                throw new ErrorCodeException(30000, "bad type");
            }
            typeName = "cover";
        }
        PhotoRequest req = activity.isGroup
                ? PhotoRequest.deletePhoto(activity.studentId, typeName,
                        activity.photoIds.get(activity.currentIndex))
                : PhotoRequest.getPhoto(typeName,
                        activity.photoIds.get(activity.currentIndex));
        // The request object is already built, but with one photo or fewer it is never run; a
        // short toast appears instead.
        if (activity.photoUrls.size() <= 1) {
            Toast.makeText(activity, R.string.gallery_cover_icon_toast, Toast.LENGTH_SHORT).show();
        } else {
            TaskRunner.run(req, new PhotoViewDeleteCallback(activity));
        }
    }

    /**
     * Wraps from the last index to 0, so with 5 photos index 4 goes to 0. currentUrl must be
     * updated before updateRecentPhotos, which records it, and the cache is pruned after loadImage
     * so the new current entry survives.
     */
    static void showNextPhoto(PhotoViewActivity activity) {
        if (activity.currentIndex == activity.photoUrls.size() - 1) {
            activity.currentIndex = 0;
        } else {
            activity.currentIndex++;
        }
        activity.currentUrl = activity.photoUrls.get(activity.currentIndex);
        activity.updateRecentPhotos(1);
        activity.loadImage(activity.currentUrl);
        activity.pruneBitmapCache(activity.recentPhotos);
        activity.updateTitle();
    }

    /**
     * Wraps from 0 to the last index, so with 5 photos index 0 goes to 4.
     */
    static void showPreviousPhoto(PhotoViewActivity activity) {
        if (activity.currentIndex == 0) {
            activity.currentIndex = activity.photoUrls.size() - 1;
        } else {
            activity.currentIndex--;
        }
        activity.currentUrl = activity.photoUrls.get(activity.currentIndex);
        activity.updateRecentPhotos(2);
        activity.loadImage(activity.currentUrl);
        activity.pruneBitmapCache(activity.recentPhotos);
        activity.updateTitle();
    }

    /**
     * 处理入口数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentUrl = extras.getString("com.brinotro.jjg.parent.String");
            // Defaults to 0 when the key is missing.
            viewType = extras.getInt("com.brinotro.jjg.parent.Type");
            photoFlag = extras.getInt("com.brinotro.jjg.parent.flag", 0);
            studentId = extras.getString("com.brinotro.jjg.medal_grid.student_id");
            isGroup = extras.getBoolean("com.brinotro.jjg.photo_grid.is_group");
            currentIndex = extras.getInt("com.brinotro.jjg.photo_grid.index", 0);
            photoUrls = extras
                    .getStringArrayList("com.brinotro.jjg.photo_grid.photo_url_list");
            photoIds = extras
                    .getStringArrayList("com.brinotro.jjg.photo_grid.photo_id_list");
            photoCreateTimes = extras
                    .getStringArrayList("com.brinotro.jjg.photo_grid.photo_createAt_list");
            // List mode is on only for a non-empty URL list.
            if (photoUrls != null && photoUrls.size() > 0) {
                hasPhotoList = true;
            }
            // Finishes when there is neither a single URL nor a list to show.
            if (currentUrl == null
                    && (photoUrls == null || photoUrls.size() == 0)) {
                finish();
            } else {
                titleBar = (TitleActionBar) findViewById(R.id.titleBar);

                if (hasPhotoList) {
                    // In list mode the subtitle becomes a position counter through updateTitle.
                    titleBar.setup(1, title, titlePicId,
                            subtitle, 0, null,
                            R.drawable.send_new_item_level_three_icon);
                    titleBar.setOnZoneClickListener(this);
                    updateTitle();

                    LinearLayout mFriendsMainOpt = (LinearLayout) findViewById(R.id.friends_main_opt_btn);
                    mFriendsMainOpt.setVisibility(View.VISIBLE);

                    Button delectPic = (Button) findViewById(R.id.delect_pic);
                    delectPic
                            .setOnClickListener(new PhotoViewSecondClickListener(
                                    this));

                    Button savePic = (Button) findViewById(R.id.save_pic);
                    savePic.setOnClickListener(new PhotoViewLongClickListener(
                            this));

                    // 本页bitmap缓存
                    currentUrl = photoUrls.get(currentIndex);
                    recentPhotos.add(currentUrl);
                } else {
                    titleBar.setVisibility(View.GONE);
                    // Only single-image modes 2 and 3 show the send button.
                    if (viewType == 2
                            || viewType == 3) {
                        LinearLayout mFriendsMainOpt = (LinearLayout) findViewById(R.id.m_friends_main_opt);
                        mFriendsMainOpt.setVisibility(View.VISIBLE);
                        Button sendClassPhoto = (Button) findViewById(R.id.send_class_photo);
                        sendClassPhoto
                                .setOnClickListener(new PhotoViewOptionsClickListener(
                                        this));
                    }
                }
                // 加载当前图片
                loadImage(currentUrl);
            }
        } else {
            // With no extras there is nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * 更新标题栏信息
     */
    final void updateTitle() {
    	// The subtitle is a one-based position, so index 2 of 7 photos reads "3/7".
    	if (titleBar != null) {
    		titleBar.setSubtitle(String.valueOf(currentIndex + 1) + "/"
                + photoUrls.size());
    	}
    }

    /**
     * 加载一张图片
     * 
     * @param url
     *            图片URL
     */
    private void loadImage(String url) {
        // url is the image to show. Callers pass currentUrl, which is why the cache lookup by
        // currentUrl and the store by url use the same key.
        String showUrl = url;
        switch (viewType) {
        case 1:
        case 5:
            sizeType = ImageSize.ORIGINAL;
            allowDownload = true;
            break;
        case 0:
            sizeType = ImageSize.MEDIUM;
            allowDownload = true;
            break;
        case 2:
            sizeType = ImageSize.MEDIUM;
            allowDownload = false;
            break;
        case 3:
            sizeType = ImageSize.MEDIUM;
            allowDownload = false;
            // Mode 3 looks up the cached file path for currentUrl, and the else branch below
            // decodes from it.
            showUrl = imageLoader.findCachedPath(currentUrl, sizeType);
            break;
        // Mode 4 keeps the sizeType and allowDownload values set earlier; allowDownload starts
        // true.
        case 4:
            showUrl = url;
            break;
        // An unknown viewType closes the activity.
        default:
            finish();
            return;
        }

        // read bitmap from cache
        if (hasPhotoList) {
            // A hit whose soft reference has not been cleared shows the bitmap at once, skipping
            // decoding and downloading.
            SoftReference<Bitmap> curBitmap = bitmapCache.get(currentUrl);
            if (curBitmap != null) {
                bitmap = curBitmap.get();
                if (bitmap != null) {
                    showBitmap();
                    return;
                }
            }
        }

        try {
            // Mode 2 decodes a local path scaled to the display width. A FileNotFoundException
            // cause shows a no-file toast and any other failure shows a too-large toast. The
            // bitmap is then null, and because mode 2 disallows downloads, the throw at 644 sends
            // control to the outer catch, which toasts and finishes.
            if (viewType == 2) {
                try {
                    bitmap = ImageUtil.decodeBitmap(showUrl,
                            getWindowManager().getDefaultDisplay().getWidth(),
                            ScaleMode.MAX_SIZE);
                } catch (ErrorCodeException e) {
                    if (e.getCause() instanceof FileNotFoundException) {
                        showToast(R.string.no_file_to_preview, Toast.LENGTH_SHORT);
                    } else {
                        showToast(R.string.big_picture_too_large,
                                Toast.LENGTH_SHORT);
                    }
                    bitmap = null;
                } catch (Exception e) {
                    showToast(R.string.big_picture_too_large,
                            Toast.LENGTH_SHORT);
                    bitmap = null;
                }
            } else if (viewType == 4) {
                bitmap = ImageLoader.decodePlaceholderBitmap(this, photoFlag);
            } else {
                bitmap = ImageLoader.getCachedBitmap(imageLoader, showUrl,
                        sizeType);
            }

            // If downloads are allowed, a task is started, registered and shown with a downloading
            // message. The method then returns without calling showBitmap.
            if (bitmap == null) {
                if (!allowDownload) {
                    throw new ErrorCodeException(30000);
                }

                RequestTask task = TaskRunner.run(new PhotoViewLoadTask(this),
                        new PhotoViewDownloadCallback(this));
                addThread(task);
                postTask(R.string.message_downloading, task);
                return;
            } else if (hasPhotoList) {
                // Only list mode caches, and it holds a SoftReference so the system can reclaim
                // the memory.
                bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.get_big_picture_fail, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }
        showBitmap();
    }

    /**
     * 显示图片
     */
    final void showBitmap() {

        // 显示区域高度需减去状态栏高度
        int statusBarHeight = 0;
        // Reads the status bar height by reflection. Any failure leaves it at 0, so the full
        // display height is used.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }

        photoView = (ZoomImageView) findViewById(R.id.ZoomImageView);
        Display display = getWindowManager().getDefaultDisplay();
        photoView.initImage(display.getWidth(), display.getHeight()
                - statusBarHeight, bitmap);
        photoView.setOnTouchListener(new PhotoViewTouchListener(this));
        photoView.setOnClickListener(new PhotoViewCloseListener(this));
        // Only modes 0, 1 and 5 get the long-click handler. Its key is null unless list mode is on
        // with type 5 or 1.
        if (viewType == 0
                || viewType == 1
                || viewType == 5) {
            photoView.setOnLongClickListener(new ConfirmLongClickListener(this,
                    2, currentUrl,
                    getCreateTimeKey()));
        }
    }

    /**
     * 获得创建时间key
     * 
     * @return "cover"/"icon" + createAt
     */
    final String getCreateTimeKey() {
        // The key is "cover" or "icon" followed by photoCreateTimes[currentIndex].
        if (hasPhotoList) {
            if (viewType == 5) {
                // 封面
                return "cover" + photoCreateTimes.get(currentIndex);
            } else if (viewType == 1) {
                return "icon" + photoCreateTimes.get(currentIndex);
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {

        // Sets RESULT_OK only when photos were modified; otherwise no result is set here.
        if (modifiedPhotos != null && modifiedPhotos.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.Object", modifiedPhotos);
            intent.putExtra("com.brinotro.jjg.parent.Type", 1);
            this.setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
        // The exit animation must be set after super.finish to apply to this transition.
        overridePendingTransition(0, R.anim.popupshow);
    }

    @Override
    public void onDestroy() {
        // Only the displayed bitmap is recycled; the cached soft references are just dropped with
        // the map.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        super.onDestroy();
    }

    /**
     * 更新当前网址最近访问历史列表
     * 
     * @param direction
     *            当前方向 1：向右 2:为向左
     */
    final void updateRecentPhotos(final int direction) {
        // 本页全部张数
        final int totalSize = photoUrls.size();
        // Direction 1 (next) appends currentUrl when it differs from the last entry, dropping the
        // first entry once three are held. With 5 photos: [A] becomes [A,B], then [A,B,C], then
        // [B,C,D]. With 2 photos the list simply grows to both URLs and then stays, and with 1
        // photo nothing changes.
        if (direction == 1) {
            // 向右
            if (totalSize == 1) {
                return;
            }
            if (totalSize == 2) {
                // 列表中永远是当前图片前面一张(有index0)或后面一张(index1)
                if (recentPhotos.size() != 2) {
                    recentPhotos.add(recentPhotos.size(), currentUrl);
                }
                return;
            }
            // 总数:3,4,5 or more
            if (!currentUrl.equals(recentPhotos.get(recentPhotos.size() - 1))) {
                // avoid to recentPhotos (0,1,2)= (1,1,1)
                // e.g. (0,1,2,3) or (0,...,total-1,0)
                if (recentPhotos.size() >= 3) {
                    recentPhotos.remove(0);
                }
                recentPhotos.add(recentPhotos.size(), currentUrl);
            }
            return;
        } else if (direction == 2) {
            // 向左
            if (totalSize == 1) {
                return;
            }
            if (totalSize == 2) {
                // 列表中永远是当前图片前面一张(有index0)或后面一张(index1)
                if (recentPhotos.size() != 2) {
                    recentPhotos.add(0, currentUrl);
                }
                return;
            }
            // 总数:3,4,5 or more
            if (!currentUrl.equals(recentPhotos.get(0))) {
                // avoid to recentPhotos (0,1,2)= (1,1,1)
                // e.g. abc cba(cab) bca bac：第三种a不在最后，那么这个a就和第二种是有区别的
                if (recentPhotos.size() >= 3) {
                    recentPhotos.remove(recentPhotos.size() - 1);
                }
                recentPhotos.add(0, currentUrl);
            }
        }
    }

    /**
     * 清理多余的图
     */
    private void pruneBitmapCache(List<String> recentPhotos) {
        // Does nothing when the cache is empty or either argument is null.
        if (bitmapCache == null || recentPhotos == null
                || bitmapCache.isEmpty()) {
            return;
        }
        Object[] keys = null;
        try {
            // The keys are copied to an array so that removing entries below does not disturb
            // iteration over the live key set.
            keys = bitmapCache.keySet().toArray();
        } catch (NoSuchElementException e) {
            keys = null;
        }
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                boolean isCheckRecentPhotos = false;
                for (String temp : recentPhotos) {
                    if (keys[i].equals(temp)) {
                        isCheckRecentPhotos = true;
                        break;
                    }
                }
                // A cache entry whose URL is not in recentPhotos is removed.
                if (!isCheckRecentPhotos) {
                    if (bitmapCache.containsKey(keys[i])) {
                        bitmapCache.remove(keys[i]);
                    }
                }
            }
        }
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
        case LEFT:
            onBackPressed();
            break;
        case RIGHT:
            // The dialog's confirm and cancel actions are handled by the listener classes.
            new SafeAlertDialogBuilder(this)
                    .setTitle(R.string.operation_after_deleting)
                    .setPositiveButton(R.string.label_confirm,
                            new PhotoViewRefreshDismissListener(this))
                    .setNegativeButton(R.string.label_cancel,
                            new PhotoViewNoopDismissListener(this)).show();
            break;
        default:
            break;
        }
    }
}
