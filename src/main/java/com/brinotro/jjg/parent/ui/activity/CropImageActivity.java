/*
 * Lets the user frame a picture inside a square crop box as wide as the screen and saves the
 * chosen square as a PNG. onCreate reads the launch extras, derives the crop box and button
 * geometry from the screen size, and starts a load task whose helpers decode the picture from a
 * content Uri or a file path, scale it so its short side matches the display width, and record its
 * size in cropOffset. setupImageView then places the bitmap through imageMatrix, onTouch pans,
 * pinches and snaps that matrix, and initCropMatrix maps the crop box back into bitmap pixels and
 * writes the file whose path lands in outPath. The static helpers take the activity as a parameter
 * and work on its shared fields, so cropOffset must be filled before setupImageView runs, and
 * sourceBitmap and imageMatrix must be ready before initCropMatrix.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.HighLightView;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.IoUtil;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;

public class CropImageActivity extends BaseActivity implements
        View.OnTouchListener {
    
    /**
     * Default icon size in pixels, replaced in onCreate by the height of the decoded
     * crop_image_icon drawable. It then drives the placement of the corner icons and the rotate
     * buttons.
     */
    public static int iconSize = 40;
    CropRect horizontalRect;
    CropRect verticalRect;
    Bitmap sourceBitmap;
    HighLightView highLightView;
    int displayWidth;
    int cropSize;// 截图框的边长
    int displayHeight;
    int areaHeight;
    /**
     * Top of the crop square inside the image area, centring it vertically: areaHeight 1500 and
     * cropSize 1080 give 210.
     */
    int cropOffsetY;
    /**
     * Receives the pixel width (offsetX) and height (offsetY) of the scaled bitmap from the
     * loaders; setupImageView uses it to centre the image and build the swapped rectangle.
     */
    CropOffset cropOffset;
    /**
     * A value of 1 saves to cover.png, and any other value saves to icon.png.
     */
    int cropType;// 截图类型
    String imagePath;
    /**
     * Starts equal to landscape in setupImageView; getLW, getLH and onTouch use it to choose which
     * axis the image is clamped to.
     */
    int orientation;
    /**
     * Degrees passed to postRotate, both when building the fit matrices and when rendering the
     * saved bitmap.
     */
    float rotation;// 图片旋转的角度
    /**
     * 1 when the bitmap is wider than it is tall, otherwise 0.
     */
    int landscape;
    Uri uri;
    /**
     * Taken from the launch extras and returned unchanged in every result intent.
     */
    int imageSource;
    RequestTask loadTask;
    String outPath;
    ImageView rIcon;
    ImageView lIcon;
    /**
     * Screen-space bounds of the bitmap under imageMatrix, refreshed after every touch event and
     * again before cropping.
     */
    CropRect imageRect;
    /**
     * 0 means success, 1 means the source could not be opened or found, and 2 means decoding or
     * resizing failed. retryWithBitmap picks its message from this value.
     */
    Integer errorCode = Integer.valueOf(0);
    float baseScale = 1f;
    
    Matrix imageMatrix = new Matrix();// 图片的基本变换矩阵
    Matrix savedMatrix = new Matrix();// 最新手指确定的变换矩阵
    Matrix tempMatrix = new Matrix();
    Matrix cropMatrix = new Matrix();
    Matrix displayMatrix = new Matrix();
    Matrix fitMatrix = new Matrix();// 图片放缩到截图框状态的矩阵
    Matrix fitRotatedMatrix = new Matrix();// 图片在旋转后放缩到截图框状态的矩阵
    Matrix baseMatrix = new Matrix();// 基本缩放后的图片变换矩阵
    /**
     * Translation-only matrix captured in setupImageView, used as the starting point each time
     * fitMatrix and fitRotatedMatrix are rebuilt.
     */
    Matrix baseFitMatrix = new Matrix();
    /**
     * 0 is idle, 1 is a one-finger drag, and 2 is a two-finger pinch.
     */
    int touchMode = 0;// 最后过的点击模式
    PointF lastPoint = new PointF();//最后一点击点
    PointF midPoint = new PointF();// 中点
    float startDistance = 1f;// 初始双触点之间的距离
    int zoomFlag = 0;
    int scaleMode = 0;

    private ResultCallback loadResultCallback = new CropImageCallback(this);
    ResultCallback cropResultCallback = new CropErrorCallback(this);

    /**
     * Static bridge so code holding only the activity can reach the private Uri loader; it returns
     * null on failure, with errorCode set.
     */
    static Bitmap loadBitmapFromUri(CropImageActivity activity, Uri uri) {
        return activity.getBitmapFromUri(uri);
    }

    /**
     * Static bridge to the private path loader; the given offset object receives the scaled size.
     */
    static Bitmap loadBitmapFromPath(CropImageActivity activity, String path, CropOffset offset) {
        return activity.getBitmapFromPath(path, offset);
    }

    // 图片加载失败时提示并关闭
    static void retryWithBitmap(CropImageActivity activity, Bitmap bitmap) {
        // A non-null bitmap needs no action. A null bitmap with errorCode 0 closes the screen
        // without a message.
        if (bitmap == null) {
            if (activity.errorCode.intValue() == 1) {
                activity.toast.showMessage(activity.getResources().getString(R.string.error_request_filesize_too_large));
            } else if (activity.errorCode.intValue() == 2) {
                activity.toast.showMessage(activity.getResources().getString(R.string.filter_save_text));
            }
            activity.finish();
        }
    }

    // 初始化图片的位置、基本缩放矩阵和横竖两种边界
    static void setupImageView(CropImageActivity activity) {
        float rectLeft = 0.0F;
        // A square bitmap counts as portrait (landscape 0).
        if (activity.sourceBitmap.getWidth() > activity.sourceBitmap.getHeight()) {
            activity.landscape = 1;
        } else {
            activity.landscape = 0;
        }
        activity.orientation = activity.landscape;
        // Integer division happens before negation. With cropOffset.offsetY 1920 and areaHeight 1500
        // this gives -210, which centres the scaled bitmap vertically in the area.
        float top = -(activity.cropOffset.offsetY - activity.areaHeight) / 2;
        float left;
        // Centres horizontally only when the scaled bitmap is wider than the crop box: offsetX
        // 1440 and cropSize 1080 give left -180. Narrower bitmaps stay flush left.
        if (activity.cropOffset.offsetX > activity.cropSize) {
            left = -(activity.cropOffset.offsetX - activity.cropSize) / 2;
        } else {
            left = 0.0F;
        }
        // Initial on-screen bounds, assuming the bitmap's size equals cropOffset as written by the
        // loaders.
        activity.imageRect = new CropRect(activity);
        activity.imageRect.left = left;
        activity.imageRect.top = top;
        activity.imageRect.right = activity.imageRect.left + activity.sourceBitmap.getWidth();
        activity.imageRect.bottom = activity.imageRect.top + activity.sourceBitmap.getHeight();
        activity.imageMatrix.postTranslate(left, top);
        // Keeps the plain translation so later fits can restart from the untransformed, centred
        // position.
        activity.baseFitMatrix.set(activity.imageMatrix);
        Matrix baseFit = activity.baseFitMatrix;
        activity.baseMatrix.set(baseFit);
        float scale;
        if (activity.landscape == 1) {
            // Scales the long side down to the crop width: a 1440-wide landscape bitmap with
            // cropSize 1080 gives 0.75, applied around the centre of the image area.
            scale = activity.cropSize * 1.0F / activity.sourceBitmap.getWidth();
        } else {
            scale = activity.cropSize * 1.0F / activity.sourceBitmap.getHeight();
        }
        activity.baseMatrix.postScale(scale, scale, activity.cropSize / 2, activity.areaHeight / 2);
        // The rectangle for the other orientation swaps width and height (offsetY wide, offsetX
        // tall) and is centred the same way. offsetX 1440 and areaHeight 1500 give rectTop
        // -(-60)/2 = 30.
        if (activity.cropOffset.offsetY > activity.cropSize) {
            rectLeft = -(activity.cropOffset.offsetY - activity.cropSize) / 2;
        }
        float rectTop = -(activity.cropOffset.offsetX - activity.areaHeight) / 2;
        // The rectangle for the bitmap's own orientation copies imageRect, and the other one gets
        // the swapped bounds.
        if (activity.landscape == 1) {
            activity.horizontalRect = new CropRect(activity, activity.imageRect);
            activity.verticalRect = new CropRect(activity);
            activity.verticalRect.left = rectLeft;
            activity.verticalRect.top = rectTop;
            activity.verticalRect.right = activity.verticalRect.left + activity.cropOffset.offsetY;
            activity.verticalRect.bottom = activity.verticalRect.top + activity.cropOffset.offsetX;
        } else if (activity.landscape == 0) {
            activity.verticalRect = new CropRect(activity, activity.imageRect);
            activity.horizontalRect = new CropRect(activity);
            activity.horizontalRect.left = rectLeft;
            activity.horizontalRect.top = rectTop;
            activity.horizontalRect.right = activity.horizontalRect.left + activity.cropOffset.offsetY;
            activity.horizontalRect.bottom = activity.horizontalRect.top + activity.cropOffset.offsetX;
        }
    }

    // 按截图框裁剪图片并保存为 PNG，路径写入 outPath
    static void initCropMatrix(CropImageActivity activity) {
        try {
            FileOutputStream stream = null;
            // Re-reads the bounds from imageMatrix so the crop uses the final on-screen position,
            // not a value cached by an earlier event.
            activity.imageRect = activity.getImageRect();
            // The output square is as many pixels wide as the screen, matching the crop box one to
            // one.
            int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(activity.rotation);
            Bitmap bitmap;
            // Crops only when the bitmap fully covers the crop square. Otherwise the else branch
            // saves the whole rotated bitmap without cropping.
            if (activity.imageRect.left <= 0.0F && activity.imageRect.right >= activity.cropSize
                    && activity.imageRect.top <= activity.cropOffsetY
                    && activity.imageRect.bottom >= activity.cropOffsetY + activity.cropSize) {
                Bitmap rotated = null;
                try {
                    rotated = Bitmap.createBitmap(activity.sourceBitmap, 0, 0, activity.sourceBitmap.getWidth(),
                            activity.sourceBitmap.getHeight(), rotateMatrix, true);
                    bitmap = Bitmap.createBitmap(widthPixels, widthPixels, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    RectF dst = new RectF(0.0F, 0.0F, widthPixels, widthPixels);
                    float left = activity.imageRect.left;
                    float right = activity.imageRect.right;
                    float top = activity.imageRect.top;
                    // Every branch works out to cropOffsetY - top, the distance from the image's
                    // top edge down to the crop square's top edge: top -60 with cropOffsetY 210
                    // gives 270.
                    float offsetTop = top > 0.0F ? activity.cropOffsetY - top
                            : top == 0.0F ? activity.cropOffsetY : top < 0.0F ? -top + activity.cropOffsetY : 0.0F;
                    // Screen pixels per bitmap pixel. For a 1440-pixel-wide bitmap shown 2160
                    // wide, scale is 1.5, so left -300 gives srcLeft 200, offsetTop 270 gives
                    // srcTop 180, and srcSize is 1080 / 1.5 = 720. The source rectangle
                    // 200,180,920,900 is then stretched into the 1080 square.
                    float scale = Math.abs(left - right) * 1.0F / rotated.getWidth();
                    float srcLeft = Math.abs(left) / scale;
                    float srcTop = Math.abs(offsetTop) * 1.0F / scale;
                    int srcSize = (int) (widthPixels * 1.0F / scale);
                    canvas.drawBitmap(rotated, new Rect((int) srcLeft, (int) srcTop, (int) (srcLeft + srcSize),
                            (int) (srcTop + srcSize)), dst, null);
                } catch (Exception e) {
                    // Any failure while building the bitmap becomes error code 100000, and the
                    // finally block still recycles the rotated copy.
                    throw new ErrorCodeException(100000);
                } finally {
                    if (rotated != null && !rotated.isRecycled()) {
                        rotated.recycle();
                    }
                }
            } else {
                try {
                    bitmap = Bitmap.createBitmap(activity.sourceBitmap, 0, 0, activity.sourceBitmap.getWidth(),
                            activity.sourceBitmap.getHeight(), rotateMatrix, true);
                } catch (Exception e) {
                    throw new ErrorCodeException(100000);
                }
            }
            String dir = ImageCache.getImageDir();
            // The name is fixed per crop type, so each save overwrites the previous file of the
            // same type.
            String fileName = activity.cropType == 1 ? "cover.png" : "icon.png";
            File file = new File(dir, fileName);
            try {
                // Parent directories are created only when the target file does not exist yet.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                stream = FileUtil.openOutput(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                activity.outPath = file.getAbsolutePath();
            } catch (Exception e) {
                // Write failures become error code 40000 with the cause attached. The finally
                // block recycles the output bitmap and closes the stream whether or not the write
                // succeeded.
                throw new ErrorCodeException(40000, e);
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                IoUtil.closeQuietly(stream);
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught unchanged, including checked exceptions, without
            // declaring them.
            throw sneakyThrow(t);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Cancelling still reports image_source so the caller can tell which source was abandoned.
        Intent intent = new Intent();
        intent.putExtra("image_source", imageSource);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        
        //init view
        highLightView = (HighLightView) findViewById(R.id.high_light_view);
        // 通过反射设置软件绘制层，低版本系统没有该方法
        try {
            View.class.getMethod("setLayerType", int.class, Paint.class).invoke(highLightView, 1, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("unexpected " + e);
        } catch (NoSuchMethodException e) {
            // 低版本系统不支持，忽略
        } catch (InvocationTargetException e) {
            System.err.println("unexpected " + e);
        }
        // crop_image_view_3 gets the confirm listener and crop_image_view_2 gets the load
        // listener.
        findViewById(R.id.crop_image_view_3).setOnClickListener(new CropConfirmClickListener(this));
        rIcon = (ImageView) findViewById(R.id.r_icon);
        lIcon = (ImageView) findViewById(R.id.l_icon);
        findViewById(R.id.crop_image_view_2).setOnClickListener(new CropLoadClickListener(this));
        
        // The launching intent must carry extras; getExtras returns null otherwise, and the reads
        // below would then fail.
        Bundle extras = getIntent().getExtras();
        cropType = extras.getInt("crop_type");
        imagePath = extras.getString("image_path");
        imageSource = extras.getInt("image_source");
        uri = extras.getParcelable("uri");
        
        // The crop box is a square as wide as the screen.
        cropSize = getResources().getDisplayMetrics().widthPixels;
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.crop_image_view))
                .getLayoutParams();
        // The image area is the screen height minus the height stored in crop_image_view's layout
        // params, so that view needs a fixed pixel height there.
        areaHeight = displayHeight - rp.height;
        cropOffsetY = (areaHeight - cropSize) / 2;
        // The overlay gets the same top offset as cropOffsetY, so the drawn frame lines up with
        // the clamping done in onTouch and initCropMatrix.
        highLightView.setOffsetHeight((areaHeight - cropSize) / 2,
                cropSize);
        // Created before the load task starts, because the loaders write the scaled size into this
        // object.
        cropOffset = new CropOffset(this);
        
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.crop_image_icon);
        iconSize = iconBitmap.getHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lIcon
                .getLayoutParams();
        // Both corner icons sit 12dp in from the edges and 12dp above the crop box. At a margin of
        // 36 px, an icon of 60 and cropOffsetY 210, the top margin is 114.
        lp.leftMargin = DisplayUtil.dipToPx(this, 12f);
        lp.topMargin = cropOffsetY - iconSize - lp.leftMargin;
        lIcon.setLayoutParams(lp);
        RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) rIcon
                .getLayoutParams();
        rp1.topMargin = lp.topMargin;
        // Mirrors the left icon against the right edge of the crop box.
        rp1.leftMargin = cropSize - lp.leftMargin - iconSize;
        rIcon.setLayoutParams(rp1);
        
        RotateClickListener rocl = new RotateClickListener(this);
        View roRight = findViewById(R.id.ro_right);
        View roLeft = findViewById(R.id.ro_left);
        roRight.setOnClickListener(rocl);
        roLeft.setOnClickListener(rocl);
        int offset = lp.leftMargin;
        RelativeLayout.LayoutParams rp3 = (RelativeLayout.LayoutParams) roLeft
                .getLayoutParams();
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) roRight
                .getLayoutParams();
        // Rotate hit areas enlarge the icon by the margin: offset 36 and icon 60 give a left area
        // of 168x132 and a right area of 132x132.
        rp3.width = offset * 3 + iconSize;
        rp3.height = offset * 2 + iconSize;
        rp2.width = rp3.height;
        rp2.height = rp3.height;
        rp3.leftMargin = 0;
        rp2.leftMargin = cropSize - rp2.width;
        // The buttons sit directly above the crop box. If they are taller than the space there,
        // their height shrinks to cropOffsetY and their top margin is left as it was.
        int overHeight = cropOffsetY - rp3.height;
        if (overHeight >= 0) {
            rp3.topMargin = overHeight;
            rp2.topMargin = overHeight;
        } else {
            rp3.height = cropOffsetY;
            rp2.height = cropOffsetY;
        }
        roRight.setLayoutParams(rp2);
        roLeft.setLayoutParams(rp3);
        
    	CropBitmapLoader bl = new CropBitmapLoader(this);
    	// Loading starts only after the geometry above is set; loadResultCallback receives the
    	// outcome.
    	loadTask = TaskRunner.run(bl, loadResultCallback);
        postTask(R.string.performance_text, loadTask);
        this.addThread(loadTask);
    }
    
    final void setResultAndFinish(String path) {
        Intent intent = new Intent();
        intent.putExtra("com.brinotro.jjg.parent.String", path);
        intent.putExtra("image_source", imageSource);
        // A null path reports RESULT_CANCELED but still sends both extras.
        if (path != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
    
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        
        // Display width and height are read from the default display, not from cropSize, although
        // both take the screen width.
        int dw = getWindowManager().getDefaultDisplay().getWidth();
        int dh = getWindowManager().getDefaultDisplay().getHeight();
        
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            ContentResolver cr = getContentResolver();
            InputStream openInputStream = cr.openInputStream(uri);
            BufferedInputStream bi = new BufferedInputStream(openInputStream);
            // First pass reads only the dimensions. The stream is closed afterwards, so
            // decodeBitmap opens a fresh one for the pixel pass.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bi, null, options);
            bi.close();
        } catch (Exception e) {
        	// Failing to open or read the Uri counts as error 1 and returns null at once.
        	errorCode = Integer.valueOf(1);
            options = null;
        }
        
        if (options == null) {
            // Error
            return null;
        }
        
        // Ratios of the picture to the display; their integer parts pick the decoding path below.
        float xes = options.outWidth * 1f / dw;
        float xev = options.outHeight * 1f / dh;
        int dmax = 0;
        int dmin = 0;
        if (options.outWidth > options.outHeight) {
            // The short side is scaled to the display width and the long side keeps the aspect
            // ratio. For 4000x3000 with dw 1080 this gives dmax 1440 and dmin 1080. The result
            // always has width cropOffset.offsetX and height cropOffset.offsetY.
            dmax = options.outWidth * dw / options.outHeight;
            dmin = dw;
        } else {
            dmin = options.outHeight * dw / options.outWidth;
            dmax = dw;
        }
        cropOffset.offsetY = dmin;
        cropOffset.offsetX = dmax;
        float derate = 1;
        // If either side is smaller than the display, the picture is decoded at full size and
        // stretched up to dmax x dmin.
        if ((int) xes == 0 || (int) xev == 0) {
            // 尺寸小于屏幕尺寸的情况
            Bitmap decoded = decodeBitmap(options);
            if (decoded != null) {
                Rect sRect = new Rect(0, 0, dmax, dmin);
                // Now create a bitmap of the proper size:
                bitmap = Bitmap.createBitmap(dmax, dmin, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Try to draw the bitmap:
                canvas.drawBitmap(decoded, null, sRect, null);
            }
            // Only the failure case sets errorCode here; success leaves the previous value.
            if (bitmap == null) {
            	errorCode = Integer.valueOf(2);
            }
        } else {
            // Subsamples by the floor of the larger ratio: a 4000x3000 picture on a 1080x1920
            // display gives ratios 3.70 and 1.56, so inSampleSize is 3. BitmapFactory rounds that
            // down to a power of two, 2, decoding at 2000x1500 before the stretch to 1440x1080.
            if (xes > 1 || xev > 1f) {
                if (xev > xes) {
                    derate = FloatMath.floor(xev);
                } else {
                    derate = FloatMath.floor(xes);
                }
                options.inSampleSize = (int) derate;
            }
            Bitmap nbitmap = null;
            try {
                options.inJustDecodeBounds = false;
                nbitmap = decodeBitmap(options);
            } catch (OutOfMemoryError e) {
                // 内存不足时按解码失败处理
            }
            if (nbitmap == null) {
            	errorCode = Integer.valueOf(2);
            } else {
                Rect sRect = new Rect(0, 0, dmax, dmin);
                // Now create a bitmap of the proper size:
                bitmap = Bitmap.createBitmap(dmax, dmin, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Try to draw the bitmap:
                canvas.drawBitmap(nbitmap, null, sRect, null);
                // A successful decode clears any earlier error code.
                errorCode = Integer.valueOf(0);
            }
        }
        return bitmap;
    }
    
    private Bitmap decodeBitmap(BitmapFactory.Options options) {
        InputStream openInputStream;
        Bitmap nbitmap;
        try {
            ContentResolver cr = getContentResolver();
            // Reopens the Uri because the bounds pass has already consumed and closed its stream.
            openInputStream = cr.openInputStream(uri);
            BufferedInputStream bi = new BufferedInputStream(openInputStream);
            // Forces a real decode whatever options the caller passed. Every failure, including
            // OutOfMemoryError, returns null.
            options.inJustDecodeBounds = false;
            nbitmap = BitmapFactory.decodeStream(bi, null, options);
            bi.close();
        } catch (StreamCorruptedException e1) {
            nbitmap = null;
        } catch (IOException e1) {
            nbitmap = null;
        } catch (OutOfMemoryError e) {
            nbitmap = null;
        } catch (Exception e) {
            nbitmap = null;
        }
        return nbitmap;
    }
    
    private Bitmap getBitmapFromPath(String filePath, CropOffset c) {
        Bitmap bitmap = null;
        // A null or missing path is error 1, and null is returned.
        if (filePath == null) {
	        errorCode = Integer.valueOf(1);
	    } else if (!(new File(filePath).exists())) {
	        errorCode = Integer.valueOf(1);
	    } else {
            int dw = getWindowManager().getDefaultDisplay().getWidth();
            int dh = getWindowManager().getDefaultDisplay().getHeight();
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only pass. The sizing, subsampling and error codes then follow the same rules
            // as getBitmapFromUri, with the results written into c.
            BitmapFactory.decodeFile(filePath, options);
            
            float xes = options.outWidth * 1f / dw;
            float xev = options.outHeight * 1f / dh;
            int dmax = 0;
            int dmin = 0;
            if (options.outWidth > options.outHeight) {
                dmax = options.outWidth * dw / options.outHeight;
                dmin = dw;
            } else {
                dmin = options.outHeight * dw / options.outWidth;
                dmax = dw;
            }
            c.offsetY = dmin;
            c.offsetX = dmax;
            float derate = 1;
            if ((int) xes == 0 || (int) xev == 0) {
                // 尺寸小于屏幕尺寸的情况
                try {
                    Bitmap decoded = BitmapFactory.decodeFile(filePath);
                    if (decoded == null) {
                        errorCode = Integer.valueOf(2);
                    } else {
                        Rect sRect = new Rect(0, 0, dmax, dmin);
                        // Now create a bitmap of the proper size:
                        bitmap = Bitmap.createBitmap(dmax, dmin, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Try to draw the bitmap:
                        canvas.drawBitmap(decoded, null, sRect, null);
                    }
                } catch (OutOfMemoryError e) {
                	// Running out of memory here returns null without setting errorCode.
                	bitmap = null;
                }
            } else {
                if (xes > 1 || xev > 1f) {
                    if (xev > xes) {
                        derate = FloatMath.floor(xev);
                    } else {
                        derate = FloatMath.floor(xes);
                    }
                    options.inSampleSize = (int) derate;
                }
                Bitmap nbitmap = null;
                try {
                    options.inJustDecodeBounds = false;
                    nbitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError e) {
                    // 内存不足时按解码失败处理
                }
                if (nbitmap == null) {
                    bitmap = null;
                    errorCode = Integer.valueOf(2);
                } else {
                    Rect sRect = new Rect(0, 0, dmax, dmin);
                    // Now create a bitmap of the proper size:
                    bitmap = Bitmap.createBitmap(dmax, dmin, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Try to draw the bitmap:
                    canvas.drawBitmap(nbitmap, null, sRect, null);
                    errorCode = Integer.valueOf(0);
                }
            }
        }
        return bitmap;
    }
    
    final CropRect getImageRect() {
        // Maps the bitmap's own bounds through imageMatrix, so the result is the bitmap's current
        // on-screen rectangle; each call returns a new object.
        CropRect tR = new CropRect(this);
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = sourceBitmap.getWidth();
        rectF.bottom = sourceBitmap.getHeight();
        imageMatrix.mapRect(rectF);
        tR.left = rectF.left;
        tR.right = rectF.right;
        tR.top = rectF.top;
        tR.bottom = rectF.bottom;
        return tR;
    }

    /**
     * Width of the band the image is clamped to horizontally when orientation is 0. For a
     * 1440x1080 landscape bitmap and cropSize 1080, this is 1080 x 1080 / 1440 = 810. In any other
     * case it is cropSize.
     */
    private float getLW() {
        if (landscape == 1) {
            if (orientation == 0) {
                return sourceBitmap.getHeight() * 1f / (sourceBitmap.getWidth() * 1f / cropSize);
            } else {
                return cropSize * 1f;
            }
        } else {
            if (orientation == 0) {
                return sourceBitmap.getWidth() * 1f / (sourceBitmap.getHeight() * 1f / cropSize);
            } else {
                return cropSize * 1f;
            }
        }
    }

    /**
     * Counterpart of getLW for the vertical band when orientation is 1: the same 1440x1080 bitmap
     * gives 810, and any other case gives cropSize.
     */
    private float getLH() {
        if (landscape == 1) {
            if (orientation == 1) {
                return sourceBitmap.getHeight() * 1f / (sourceBitmap.getWidth() * 1f / cropSize);
            } else {
                return cropSize * 1f;
            }
        } else {
            if (orientation == 1) {
                return sourceBitmap.getWidth() * 1f / (sourceBitmap.getHeight() * 1f / cropSize);
            } else {
                return cropSize * 1f;
            }
        }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CropRect oeR = null;
        if (view == highLightView) {
            HighLightView imageView = (HighLightView) view;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Later moves are applied to this snapshot, so a drag measures from where the
                    // finger went down, not from the previous move event.
                    savedMatrix.set(imageMatrix);// 记录此时图片的变换矩阵
                    lastPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    startDistance = getPointerDistance(event);
                    // A pinch starts only when the fingers are more than 10 pixels apart, which
                    // keeps the later division by startDistance away from tiny values.
                    if (startDistance > 10f) {
                        savedMatrix.set(imageMatrix);
                        // The midpoint between the two fingers becomes the fixed point of the
                        // zoom.
                        midPoint.set((event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                        touchMode = 2;
                    }
                }
                    break;
                case MotionEvent.ACTION_UP: {
                    oeR = getImageRect();
                    // On lift, the image is translated back so it covers the allowed band again.
                    // With orientation 1, the sides are pinned to 0 and cropSize, and the top and
                    // bottom to a band of height getLH centred in the area: areaHeight 1500 and
                    // getLH 810 give 345 to 1155.
                    if (orientation == 1) {
                    	LogUtil.logVerbose("INFO " + areaHeight + " " + getLH());
                        int offS = (areaHeight - Math.round(getLH())) / 2;
                        int offE = (areaHeight + Math.round(getLH())) / 2;
                        LogUtil.logVerbose(offS + " " + offE);
                        LogUtil.logVerbose(oeR.left + " " + oeR.top + " " + oeR.right + " " + oeR.bottom);
                        if (oeR.left > 0) {
                            imageMatrix.postTranslate(-oeR.left, 0);
                        }
                        if (oeR.top > offS) {
                            imageMatrix.postTranslate(0, -(oeR.top - offS));
                        }
                        if (oeR.right < cropSize) {
                            imageMatrix.postTranslate((cropSize - oeR.right), 0);
                        }
                        if (oeR.bottom < offE) {
                            imageMatrix.postTranslate(0, (offE - oeR.bottom));
                        }
                    } else if (orientation == 0) {
                        int offS = (cropSize - Math.round(getLW())) / 2;
                        int offE = (cropSize + Math.round(getLW())) / 2;
                        if (oeR.left > offS) {
                            imageMatrix.postTranslate(offS - oeR.left, 0);
                        }
                        if (oeR.top > cropOffsetY) {
                            imageMatrix.postTranslate(0, -(oeR.top - cropOffsetY));
                        }
                        if (oeR.right < offE) {
                            imageMatrix.postTranslate(offE - oeR.right, 0);
                        }
                        if (oeR.bottom < cropOffsetY + cropSize) {
                            imageMatrix.postTranslate(0,
                                    ((cropOffsetY + cropSize) - oeR.bottom));
                        }
                    }
                    touchMode = 0;
                }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    oeR = getImageRect();
                    // Rebuilds the fit state: the centred translation, rotated by rotation and
                    // scaled so the long side equals cropSize, both about the area centre.
                    // fitMatrix and fitRotatedMatrix are built the same way.
                    fitMatrix.set(baseFitMatrix);
                    fitMatrix.postRotate(rotation, cropSize / 2, areaHeight / 2);
                    fitRotatedMatrix.set(baseFitMatrix);
                    fitRotatedMatrix.postRotate(rotation, cropSize / 2, areaHeight / 2);
                    if (orientation == 1) {
                        float scale = 1f;
                        if (landscape == 1) {
                            scale = (cropSize * 1f / sourceBitmap.getWidth());// 横
                        } else {
                            scale = (cropSize * 1f / sourceBitmap.getHeight());// 竖
                        }
                        fitMatrix.postScale(scale, scale, cropSize / 2, areaHeight / 2);
                        fitRotatedMatrix.postScale(scale, scale, cropSize / 2, areaHeight / 2);
                    } else {
                        float scale = 1f;
                        if (landscape == 1) {
                            scale = (cropSize * 1f / sourceBitmap.getWidth());// 横
                        } else {
                            scale = (cropSize * 1f / sourceBitmap.getHeight());// 竖
                        }
                        fitMatrix.postScale(scale, scale, cropSize / 2, areaHeight / 2);
                        fitRotatedMatrix.postScale(scale, scale, cropSize / 2, areaHeight / 2);
                    }
                    // If the pinch left any gap inside the band, the zoom and pan are dropped and
                    // the fitted matrix is restored; otherwise the pinched matrix stays.
                    if (orientation == 1) {
                        int offS = (areaHeight - Math.round(getLH())) / 2;
                        int offE = (areaHeight + Math.round(getLH())) / 2;
                        if (oeR.left > 0 || oeR.top > offS || oeR.right < cropSize || oeR.bottom < offE) {
                            imageMatrix.set(fitMatrix);
                        }
                    } else {
                        int offS = (cropSize - Math.round(getLW())) / 2;
                        int offE = (cropSize + Math.round(getLW())) / 2;
                        if (oeR.left > offS || oeR.top > cropOffsetY || oeR.right < offE
                                || oeR.bottom < cropOffsetY + cropSize) {
                            imageMatrix.set(fitRotatedMatrix);
                        }
                    }
                    // Clearing the mode means the remaining finger does not drag until a new
                    // ACTION_DOWN takes a fresh snapshot.
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postTranslate((event.getX() - lastPoint.x), event.getY()
                                - lastPoint.y);
                    } else if (touchMode == 2) {
                        float newDist = getPointerDistance(event);
                        LogUtil.logDebug("newDist=" + newDist);
                        if (newDist > 10f) {
                            imageMatrix.set(savedMatrix);
                            // Zoom is the ratio of the current spacing to the spacing at pinch
                            // start: 300 px growing to 450 px scales by 1.5 around midPoint.
                            float scale = newDist / startDistance;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Every handled event pushes the matrix to the view and refreshes imageRect, which
            // initCropMatrix reads later.
            imageView.setImageMatrix(imageMatrix);
            oeR = getImageRect();
            imageRect = oeR;
            // Consuming the event keeps the following events of the gesture coming to this
            // listener; other views are not handled.
            return true;
        }
        return false;
    }
    
    /**
     * Straight-line distance between the first two pointers; callers invoke it only for events
     * with at least two pointers.
     */
    private static float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * The cast to the erased type T lets a checked exception escape without a throws clause. The
     * method never returns normally, and its return type only lets callers write throw in front of
     * the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T {
        throw (T) t;
    }

}
