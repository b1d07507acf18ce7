/*
 * Loads a picture from a file path extra, a content Uri extra or a shared EXTRA_STREAM Uri, and
 * fits it to the preview area for the filter screen. onCreate sizes the preview box (maxWidth by
 * maxHeight) from the screen metrics, then starts the matching load task through TaskRunner with
 * loadCallback. saveUriToCache and decodeScaled do the decoding. On failure they set errorCode and
 * return null, so a caller reads errorCode after a null result. enableFilterControls wires the
 * filter list and the three buttons. finishWithResult hands a path, or null for cancel, back to
 * the caller.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.filter.FilterRegistry;
import com.brinotro.jjg.parent.ui.widget.HorizontalListView;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.IoUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class FilterImageActivity extends BaseActivity {
    
    String imagePath;
    
    String tempPath;
    
    private int imageSource;
    
    private ImageView backButton;
    
    private Uri imageUri;
    
    ImageView previewImage;
    
    TextView filterLabel;
    
    HorizontalListView filterList;
    
    Bitmap originalBitmap;
    
    Bitmap previewBitmap;
    
    public Matrix previewMatrix;
    
    ImageView leftButton;
    
    ImageView centerButton;
    
    ImageView rightButton;
    
    boolean ready;
    
    int selectedFilter;
    
    FilterRegistry photoHelper;
    
    int maxWidth;
    
    int maxHeight;
    
    /**
     * 0 after a successful full decode, 1 when the source file or stream is missing or unreadable,
     * 2 when decoding or bitmap creation fails.
     */
    Integer errorCode = 0;
    
    /**
     * The load task started in onCreate; it is also registered with addThread and postTask.
     */
    RequestTask loadTask;
    
    private ResultCallback loadCallback = new FilterLoadCallback(this);
    
    ResultCallback filterCallback = new FilterPreviewCallback(this);
    
    ResultCallback saveCallback = new FilterSaveCallback(this);
    
    void enableFilterControls() {
        filterList.setOnItemClickListener(new FilterItemClickListener(this));
        // One listener instance serves all three buttons.
        FilterClickListener buttonListener = new FilterClickListener(this);
        leftButton.setOnClickListener(buttonListener);
        centerButton.setOnClickListener(buttonListener);
        rightButton.setOnClickListener(buttonListener);
        filterList.setVisibility(View.VISIBLE);
        filterLabel.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_filter_image);
        
        Bundle bundle = getIntent().getExtras();
        String path = null;
        if (bundle != null) {
            path = bundle.getString("image_path");
            imagePath = path;
            imageUri = (Uri) bundle.getParcelable("uri");
            imageSource = bundle.getInt("image_source", -1);
        }
        
        previewMatrix = new Matrix();
        
        // -1 marks that no filter has been picked yet.
        selectedFilter = -1;
        
        photoHelper = new FilterRegistry();
        
        filterList = (HorizontalListView) findViewById(R.id.xxx_filter_list);
        filterList.setListAdapter(new FilterGridAdapter(this));
        
        backButton = (ImageView) findViewById(R.id.xxx_filter_reset);
        FilterResetClickListener resetListener = new FilterResetClickListener(this);
        backButton.setOnClickListener(resetListener);
        
        previewImage = (ImageView) findViewById(R.id.xxx_filter_preview);
        
        filterLabel = (TextView) findViewById(R.id.xxx_filter_label);
        filterLabel.setOnClickListener(new FilterPanelToggleClickListener(this));
        
        leftButton = (ImageView) findViewById(R.id.xxx_filter_button_left);
        centerButton = (ImageView) findViewById(R.id.xxx_filter_button_center);
        rightButton = (ImageView) findViewById(R.id.xxx_filter_back);
        
        ready = false;
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        
        // The preview's top margin is used as the padding on every side. For example, a 1080 px
        // wide screen with a 20 px margin gives maxWidth 1040.
        int topMargin = ((RelativeLayout.LayoutParams) previewImage
            .getLayoutParams()).topMargin;
        maxWidth = screenWidth - topMargin * 2;
        
        int statusHeight = getStatusBarHeight();
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.xxx_filter_topbar);
        
        // The vertical space taken is the status bar, the top bar and two margins. For example, 60
        // + 120 + 40 leaves 1700 of a 1920 px screen.
        int topPanelHeight = statusHeight + topBar.getLayoutParams().height + topMargin * 2;
        
        maxHeight = screenHeight - topPanelHeight;
        
        // A path takes priority over a Uri. Only when neither is given is the shared EXTRA_STREAM
        // Uri used, and that case needs a logged-in account.
        if (path == null && imageUri == null) {
            
            Bundle b = getIntent().getExtras();
            if (b != null) {
                if (AccountDao.getCurrentAccount() == null) {
                    Toast.makeText(this, R.string.action_login_required, Toast.LENGTH_SHORT).show();
                    // Returns before addThread and postTask, so nothing is registered for a screen
                    // that is closing.
                    this.finish();
                    return ;
                }
                
                try {
                    Uri uri = (Uri) b.getParcelable(Intent.EXTRA_STREAM);
                    FilterImageLoadTask task = new FilterImageLoadTask(this, uri);
                    loadTask = TaskRunner.run(task, loadCallback);
                } catch (Exception e) {}
            }
        } else if (path != null) {
            FilterPathLoadTask task = new FilterPathLoadTask(this, path);
            loadTask = TaskRunner.run(task, loadCallback);
        } else {
            FilterImageLoadTask task = new FilterImageLoadTask(this, imageUri);
            loadTask = TaskRunner.run(task, loadCallback);
        }
        addThread(loadTask);
        postTask(R.string.performance_text, loadTask);
    }
    
    @SuppressWarnings({
        "rawtypes", "unchecked"
    })
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {}
        return result;
    }
    
    @Override
    protected void onDestroy() {
        // The preview bitmap is recycled and its reference cleared before the activity is torn
        // down.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        super.onDestroy();
    }
    
    /**
     * Decodes the Uri in two passes: first bounds only, then a subsampled decode from a freshly
     * opened stream. The result is written as a JPEG at quality 75 to a fixed file name in the
     * image cache's temp directory, so each call overwrites the previous copy. Returns that file's
     * path, or null if opening or decoding fails. A failure to write the file is rethrown as
     * ErrorCodeException 40000.
     */
    String saveUriToCache(Uri uri) {

        String result = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Bounds only: this fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, opts);
            bis.close();
        } catch (Exception e1) {
            // Only a failure to open or read the stream for bounds sets errorCode here; failures
            // of the second decode just leave the result null.
            errorCode = 1;

            opts = null;
        }

        if (opts != null) {
            // Ratios against a 1600 px limit, rounded up, and the smaller one is used. For
            // example, 4000x3000 gives n1 = 3 and n2 = 2, so inSampleSize becomes 2.
            float f1 = opts.outWidth * 1.0f / 1600;
            float f2 = opts.outHeight * 1.0f / 1600;
            int n1 = (int) Math.ceil(f1);
            int n2 = (int) Math.ceil(f2);

            if (n1 > 1 || n2 > 1) {
                if (n2 > n1) {
                    opts.inSampleSize = n1;
                } else {
                    opts.inSampleSize = (int) n2;
                }
            }

            BufferedInputStream bis2 = new BufferedInputStream(is);

            Bitmap bitmap = null;
            try {
                is = getContentResolver().openInputStream(uri);
                bis2 = new BufferedInputStream(is);
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(bis2, null, opts);
                bis2.close();
            } catch (OutOfMemoryError localOutOfMemoryError2) {
                bitmap = null;
            } catch (Exception localException2) {
                bitmap = null;
            }
            boolean isSuccess = (bitmap != null);
            if (isSuccess) {
                String tempDir = ImageCache.getTempDir();
                String tempFile = "ApiMiddlePic.jpeg";
                File tf = new File(tempDir, tempFile);
                FileOutputStream os = null;
                try {
                    if (!tf.exists()) {
                        // Creates the temp directory on first use.
                        tf.getParentFile().mkdirs();
                    }
                    os = FileUtil.openOutput(tf);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                    // Once compressed, the bitmap is no longer needed; only the file on disk
                    // remains.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    result = tf.getAbsolutePath();
                } catch (Exception e) {
                    throw new ErrorCodeException(40000, e);
                } finally {
                    IoUtil.closeQuietly(os);
                }
            }
        }
        return result;
    }
    
    /**
     * Fits the file at path into a box and returns a new bitmap. A width of 0 means the preview
     * box (maxWidth by maxHeight); any other width means a width-by-width square. It picks a
     * sample size, decodes, applies either the given matrix or a fit-to-box scale, and unless
     * keepScale is set copies the result into a fresh ARGB_8888 bitmap, recycling the intermediate
     * ones.
     */
    Bitmap decodeScaled(String path, Matrix matrix, int width,
        boolean keepScale) {
        boolean needScale = true;
        int mw = width;
        
        if (!new File(path).exists()) {
            errorCode = 1; // 图像内容丢失
            return null;
        }
        
        int mh = 0;
        if (width == 0) {
            mw = maxWidth;
            mh = maxHeight;
        } else {
            mh = width;
        }
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(path, opts);
        // Each side's ratio to the box, rounded up. For example, 4000x3000 in a 1000x1500 box
        // gives n1 = 4 and n2 = 2.
        float f1 = opts.outWidth * 1.0f / mw;
        float f2 = opts.outHeight * 1.0f / mh;
        int n1 = (int) Math.ceil(f1);
        int n2 = (int) Math.ceil(f2);
        
        // Fitting the preview box uses the larger ratio, so both sides end up inside it. In the
        // example above inSampleSize is 4, giving 1000x750.
        if (mw == maxWidth) {
            if (n1 > 1 || n2 > 1) {
                if (n2 > n1) {
                    opts.inSampleSize = (int) n2;
                } else {
                    opts.inSampleSize = n1;
                }
            } else {
                // The image already fits, so no fit-to-box scale is applied later.
                needScale = false;
            }
        } else {
            // very tall images are sampled by the smaller ratio
            if (opts.outHeight / opts.outWidth > 3) {
                // When both sides exceed the box, the smaller ratio keeps the narrow side near the
                // target. For example, 600x3000 into 300 gives n1 = 2 and n2 = 10, so the sample
                // is 2 and the result is 300x1500. When only one side exceeds it, a fixed sample
                // of 2 is used.
                boolean flag = false;
                if (n1 > 1 && n2 > 1) {
                    if (n2 >= n1) {
                        opts.inSampleSize = n1;
                    } else {
                        opts.inSampleSize = (int) n2;
                    }
                    flag = true;
                }
                if (!flag && (n1 > 1 || n2 > 1)) {
                    opts.inSampleSize = 2;
                }
            } else if (n1 > 1 || n2 > 1) {
                if (n2 > n1) {
                    opts.inSampleSize = (int) n2;
                } else {
                    opts.inSampleSize = n1;
                }
            }
        }
        
        Bitmap source = null;
        try {
            opts.inJustDecodeBounds = false;
            source = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError localOutOfMemoryError) {}
        if (source == null) {
            errorCode = 2; // 图像内容无效
            return null;
        }
        
        Bitmap scaled = null;
        
        Bitmap copy = null;
        
        Matrix m;
        if (matrix != null) {
            // A caller's matrix replaces the fit-to-box scale entirely.
            m = matrix;
        } else {
            m = new Matrix();
            if (needScale) {
                // Compares aspect ratios: an image taller than the box is scaled to maxHeight,
                // otherwise to maxWidth. For example, with a 1040x1700 box (ratio 1.63), an
                // 800x2000 source (ratio 2.5) is scaled by 1700 / 2000 = 0.85.
                float heightScale = maxHeight * 1.0f / maxWidth;
                float srcScale = opts.outHeight * 1.0f / opts.outWidth;
                float scale = 0.0f;
                if (srcScale > heightScale) {
                    scale = maxHeight * 1.0f / opts.outHeight;
                } else {
                    scale = maxWidth * 1.0f / opts.outWidth;
                }
                m.postScale(scale, scale);
            }
        }
        
        try {
            scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), m, true);
            if (scaled == null) {
                errorCode = 2; // 图像内容无效
                return null;
            }
            
            if (keepScale) {
                // This early return leaves source unrecycled and errorCode unchanged from its
                // earlier value.
                return scaled;
            }
            
            copy = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(),
                Bitmap.Config.ARGB_8888);
            if (copy == null) {
                errorCode = 2; // 图像内容无效
                return null;
            }
        } catch (OutOfMemoryError e) {
            errorCode = 2; // 图像内容无效
            return null;
        }
        
        // The scaled image is drawn unchanged into the ARGB_8888 copy.
        Canvas c = new Canvas(copy);
        Paint paint = new Paint();
        c.drawBitmap(scaled, new Matrix(), paint);
        
        // Both intermediate bitmaps are recycled only after drawing, so only the returned copy
        // stays alive.
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
        if (scaled != null && !scaled.isRecycled()) {
            scaled.recycle();
        }
        errorCode = 0;
        return copy;
    }
    
    /**
     * The path goes under "com.brinotro.jjg.parent.String" and the caller's image_source is echoed
     * back. A null path reports RESULT_CANCELED.
     */
    public final void finishWithResult(String resultPath) {
        Intent data = new Intent();
        data.putExtra("com.brinotro.jjg.parent.String", resultPath);
        data.putExtra("image_source", imageSource);
        if (resultPath == null) {
            this.setResult(RESULT_CANCELED, data);
        } else {
            this.setResult(RESULT_OK, data);
        }
        this.finish();
    }
    
    @Override
    public void onBackPressed() {
        // Sets a cancelled result with a null path before the default back handling finishes the
        // activity.
        finishWithResult(null);
        super.onBackPressed();
    }
}
