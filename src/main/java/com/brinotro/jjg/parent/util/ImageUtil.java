package com.brinotro.jjg.parent.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.ui.filter.FilterBitmap;
import com.brinotro.jjg.parent.ui.filter.ImageFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/*** Represents image utilities ***/
public final class ImageUtil {
	/**
	 * This field is separate from the initDensity() method and from density.
	 */
	public static int initDensity = 0;
	
    /**
     * Needs JJGApp.appContext to be set. Until this runs, density stays 0.
     */
    public static void initDensity() {
    	density = DisplayUtil.getDensity(JJGApp.appContext);
    }
    
    public static int density = 0;
    
    private static DisplayMetrics displayMetrics;

    static {
        // Metrics are read once, when the class loads. JJGApp.appContext must be set before
        // ImageUtil is first touched, and later display changes are not picked up.
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) JJGApp.appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }
    
    public static int getDisplayMetrics = 0;
    
    public static DisplayMetrics getDisplayMetrics() {
    	return displayMetrics;
    }
    

    /**
     * Computes the fit size of given the designed size and screen resolution.
     * should ensure either width and height equals screen width and screen height or implements
     * it bases on screen resolution.
     *
     * @param w the w
     * @param h the h
     * @param outSize the out [width, height] array
     */
    public static void computeFitSize(int w, int h, int[] outSize) {
        // outSize must have at least two slots: [0] is width and [1] is height.
        if (outSize == null) {
            throw new IllegalArgumentException("outResized must be initialized.");
        }

        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // A design that already matches the screen exactly is returned unchanged.
        if (w == screenWidth && h == screenHeight) {
            outSize[0] = w;
            outSize[1] = h;
            return;
        }

        float scaleY = (float) screenHeight / h;
        float scaleX = (float) screenWidth / w;
        // If the screen is larger than the design on either axis, the smaller scale is used;
        // otherwise the larger one. Example: screen 1080x1920, design 540x1200 gives scaleX 2.0
        // and scaleY 1.6. 1.6 wins, so the result is 864x1920.
        float maxScale = (scaleY > 1 || scaleX > 1) ? Math.min(scaleY, scaleX) : Math.max(scaleY, scaleX);

        // The other side is derived with integer arithmetic, so it truncates: 1920*540/1200 = 864.
        if (maxScale == scaleX) {
            outSize[0] = screenWidth;
            outSize[1] = screenWidth * h / w;
        } else {
            outSize[1] = screenHeight;
            outSize[0] = screenHeight * w / h;
        }
    }

    /**
     * Decodes the bitmap.
     *
     * @param imageFile the image file
     * @param targetSize the target size
     * @param scaleMode the scale mode
     * @return the bitmap
     */
    public static Bitmap decodeBitmap(String imageFile, int targetSize, ScaleMode scaleMode) {
        // A null or empty path yields null rather than an exception.
        if (imageFile == null || imageFile.length() <= 0) {
            return null;
        }
        Bitmap tmpBitmap = null;
        try {
            BitmapFactory.Options optDecode1 = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth/outHeight without allocating pixels.
            optDecode1.inJustDecodeBounds = true;
            decodeFromFile(imageFile, optDecode1);
            // If the target is larger than either side, the image is decoded at full size with no
            // sampling.
            if (targetSize > optDecode1.outWidth || targetSize > optDecode1.outHeight) {
                tmpBitmap = decodeFromFile(imageFile, null);
            } else {
                // Example: 4000x3000 with target 1000 gives w_scale 4 and h_scale 3. MAX_SIZE
                // samples by 4 (about 1000x750); otherwise by 3 (about 1333x1000).
                int w_scale = (int) Math.ceil(((float) optDecode1.outWidth) / targetSize);
                int h_scale = (int) Math.ceil(((float) optDecode1.outHeight) / targetSize);
                if (w_scale > 1 || h_scale > 1) {
                    if (scaleMode == ScaleMode.MAX_SIZE) {
                        optDecode1.inSampleSize = Math.max(w_scale, h_scale);
                    } else {
                        optDecode1.inSampleSize = Math.min(w_scale, h_scale);
                    }
                }
                // Must be cleared, or the second decode would again return only bounds.
                optDecode1.inJustDecodeBounds = false;
                
                tmpBitmap = decodeFromFile(imageFile, optDecode1);
            }
            return tmpBitmap;
        } catch (Exception e) {
            // Any failure, including a missing file, surfaces as error code 40000.
            throw new ErrorCodeException(40000, e);
        }
    }

    private static Bitmap decodeFromFile(String imageFile, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new FileInputStream(imageFile)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    /**
     * Decodes and resizes the bitmap.
     *
     * @param imageFile the image file
     * @param targetSize the target size
     * @param scaleMode the scale mode
     * @return the bitmap
     */
    public static Bitmap decodeAndResizeBitmap(String imageFile, int targetSize, ScaleMode scaleMode) {
        if (imageFile == null || imageFile.length() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options optDecode1 = new BitmapFactory.Options();
            optDecode1.inJustDecodeBounds = true;
            decodeFromFile(imageFile, optDecode1);
            if (targetSize > optDecode1.outWidth || targetSize > optDecode1.outHeight) {
                bitmap = decodeFromFile(imageFile, null);
            } else {
                int w_scale = (int) Math.ceil(((float) optDecode1.outWidth) / targetSize);
                int h_scale = (int) Math.ceil(((float) optDecode1.outHeight) / targetSize);
                if (w_scale > 1 || h_scale > 1) {
                    if (scaleMode == ScaleMode.MAX_SIZE) {
                        optDecode1.inSampleSize = Math.max(w_scale, h_scale);
                    } else {
                        optDecode1.inSampleSize = Math.min(w_scale, h_scale);
                    }
                }
                optDecode1.inJustDecodeBounds = false;
                bitmap = decodeFromFile(imageFile, optDecode1);
            }

            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // MAX_SIZE scales so the longer side equals targetSize; MIN_SIZE so the shorter
                // side does. Example: 1000x750 with target 800 gives 800x600 for MAX_SIZE and
                // about 1067x800 for MIN_SIZE.
                float scale = (scaleMode == ScaleMode.MAX_SIZE) ? Math.min((float) targetSize
                            / width, (float) targetSize / height) : Math.max(
                            (float) targetSize / width, (float) targetSize / height);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                        height, matrix, true);
                // createBitmap can hand back the source itself. Recycling it then would destroy
                // the returned bitmap.
                if (resizedBitmap != bitmap) {
                    bitmap.recycle();
                } else {
                    LogUtil.logDebug("Same bitmap object, shouldn't recycle");
                }
                return resizedBitmap;
            } catch (Exception e) {
                throw new ErrorCodeException(40000, e);
            }
        } catch (Exception e) {
            // The ErrorCodeException thrown above, or a null bitmap after a failed decode, also
            // lands here, so this method reports failure only by returning null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calculate inSampleSize.
     *
     * @param options the options of {@link BitmapFactory}, it should contains {@link BitmapFactory.Options.outWidth} and {@link BitmapFactory.Options.outHeight}.
     * @param minSideLength the min side length of bitmap
     * @param maxNumOfPixels the max number of bitmap's pixels
     * @return the sample size, rounded up to a power of 2 when at most 8 and to a multiple of 8 otherwise
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        // Returns a sample factor for BitmapFactory.Options. It needs outWidth/outHeight from a
        // bounds-only decode. Either limit may be -1 to disable it.
        int width  = options.outWidth;
        double sampleSize;
        // Images more than three times taller than wide always get 2, whatever the limits.
        if ((double) options.outHeight / width > 3) {
            sampleSize = 2;
        } else {
            double wh = (double) width * options.outHeight;
            // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
            int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
                    .ceil(Math.sqrt(wh / maxNumOfPixels));
            // upperBound divides the larger side by minSideLength; 128 when that limit is
            // disabled.
            int upperBound = (minSideLength == -1) ? 128 : (int) Math.max(Math.floor((double) width
                    / minSideLength), Math.floor((double) options.outHeight / minSideLength));

            // Example with compressImage's limits on 4000x3000: lowerBound
            // ceil(sqrt(12000000/2560000)) = 3 and upperBound max(2, 1) = 2. They do not overlap,
            // so 3 is used and then rounded to 4.
            if (upperBound < lowerBound) {
                // return the larger one when there is no overlapping zone.
                sampleSize = lowerBound;
            } else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                sampleSize = 1;
            } else if (minSideLength != -1) {
                sampleSize = upperBound;
            } else {
                sampleSize = lowerBound;
            }
        }

        int roundedSize;
        // Up to 8 the factor rounds up to a power of two (3 -> 4, 5 -> 8). Above 8 it rounds up to
        // a multiple of 8 (9 -> 16).
        if (sampleSize <= 8) {
            roundedSize = 1;
            while (roundedSize < sampleSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (int) (Math.floor((sampleSize + 7) / 8) * 8);
        }
        return roundedSize;
    }

    private static final Uri externalImageUri=Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Save image to image gallery.
     *
     * @param filename the absolute path file name of image.
     */
    public static void saveImageToGallery(String filename) throws IOException {
        if (filename == null) {
            return;
        }
        // Current Android refuses a row pointing at the app's file (DATA): the row takes the
        // file's name and the gallery its own copy of the bytes. The MIME type is always JPEG.
        ContentValues values = new ContentValues(4);
        ContentResolver contentResolver = JJGApp.appContext.getContentResolver();
        long currentTimeMillis = System.currentTimeMillis();
        values.put(Images.Media.TITLE, currentTimeMillis);
        values.put(Images.Media.DATE_TAKEN, Long.valueOf(currentTimeMillis));
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.Media.DISPLAY_NAME, new File(filename).getName());
        Uri uri = contentResolver.insert(externalImageUri, values);
        try (InputStream in = new FileInputStream(filename);
                OutputStream out = contentResolver.openOutputStream(uri)) {
            IoUtil.copyStream(in, out);
        }
    }

    /**
     * Save {@link Bitmap} to specified file as JPEG, applying the filter first if given.
     *
     * @param bitmap the {@link Bitmap} instance.
     * @param filter the filter to apply, or null
     * @param targetFile the absolute path file name to store the bitmap
     * @return the stored filename.
     */
    public static String saveBitmap(final Bitmap bitmap, final ImageFilter filter, final String targetFile) {
        Bitmap bmp = bitmap;
        File imageFile;
        FileOutputStream outStream = null;

        // A filter failure becomes error 100000 without the original cause.
        if (filter != null) {
            try {
                FilterBitmap fBitmap = new FilterBitmap(bmp);
                filter.apply(fBitmap);
                bmp = fBitmap.getBitmap();
            } catch (Exception e) {
                throw new ErrorCodeException(100000);
            }
        }
        imageFile = new File(targetFile);
        try {
            // Parent directories are created only when the target does not already exist.
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
            }

            outStream = FileUtil.openOutput(imageFile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 75, outStream);

            // With no filter, bmp is the caller's bitmap, so the caller must not use it after this
            // returns.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
            return imageFile.getAbsolutePath();
        } catch (Exception e) {
            throw new ErrorCodeException(40000, e);
        } finally {
            IoUtil.closeQuietly(outStream);
        }
    }

    /**
     * Compress image until it's smaller than specified file size.
     *
     * @param imagePath the image path
     * @param maxFileSize maximum file size
     * @return the compressed image, or null on failure.
     */
    public static FileRange compressImage(String imagePath, long maxFileSize) {
    	
    	// Collects intermediate temp files. They are deleted only after the loop finishes
    	// normally.
    	List<String> deleteList = new ArrayList<String>();
    	
        String filePath;
        File imageFile = new File(imagePath);
        // A missing source gives null. A file already under maxFileSize is returned as is, with
        // its own dimensions.
        if (!imageFile.exists()) {
            return null;
        }
        long length = imageFile.length();
        int i = 0;
        filePath = imagePath;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        while (length >= maxFileSize) {

            Bitmap bitmap = null;
            try {
                // The first pass samples the original by calculateInSampleSize; it is never queued
                // for deletion.
                if (i == 0) {
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    opts.inSampleSize = calculateInSampleSize(opts, 1600, 2560000);
                    opts.inJustDecodeBounds = false;
                } else {
                    // Later passes decode the previous temp output, which is already reduced, with
                    // a factor one larger. The reduction therefore compounds.
                    opts.inSampleSize++;
                    deleteList.add(filePath);
                }

                bitmap = BitmapFactory.decodeFile(filePath, opts);
            } catch (Exception e) {
                return null;
            }

            
            FileOutputStream outStream = null;
            String tempDir = ImageCache.getTempDir();
            // Name is unique per millisecond and pass; the content is JPEG at quality 75.
            File compressFile = new File(tempDir, Long.toString(System.currentTimeMillis()) + "_temp_file_" + (i) + "_upload.png");
            try {
                outStream = FileUtil.openOutput(compressFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                filePath = compressFile.getAbsolutePath();
                length = compressFile.length();
            } catch (Exception e) {
                return null;
            } finally {
                IoUtil.closeQuietly(outStream);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            i++;

            // Caps the work at 101 passes even if the size target is never met.
            if (i > 100) {
            	break;
            }
        }

        if (deleteList.size() > 0) {
        	for (String deleteFile : deleteList) {
        		FileUtil.deleteFile(deleteFile);
        	}
        }
        
        // Dimensions are read back from the final file with a bounds-only decode.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        return new FileRange(filePath, opt.outWidth, opt.outHeight);
    }
}
