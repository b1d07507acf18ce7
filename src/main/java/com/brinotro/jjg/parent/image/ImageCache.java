/*
 * Image cache built on FileCache that stores JPEG files per URL and size and keeps decoded bitmaps
 * in two maps of soft references, one for thumbnails and one for medium images. Remote URLs are
 * first mapped to a local file path through getCachedPath, and that path keys both maps; local
 * paths are used as they are. decodeBitmap is the main read path: it checks the maps, can build a
 * missing "-gray" variant from the original file, decodes the file scaled to a target size and
 * stores the result in the matching map. saveBitmap writes images to the same paths, and
 * evictUnused trims the medium map.
 */
package com.brinotro.jjg.parent.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.filter.GrayscaleFilter;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.ErrorReporter;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.IoUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class ImageCache extends FileCache {

    /**
     * Guards mediumCache only; the static lock is shared by every ImageCache instance, while
     * thumbnailCache is read and written without it.
     */
    private static Object lock = new Object();
    /**
     * Maps a local path to a SoftReference of a Bitmap; entries whose bitmap was reclaimed stay in
     * the map and read as misses.
     */
    private HashMap thumbnailCache = new HashMap();
    public HashMap mediumCache = new HashMap();

    @Override
    protected final String getExtension() {
        return ".jpeg";
    }

    @Override
    protected final String getTempFileName() {
        return "temp_pic_" + System.currentTimeMillis() + getExtension();
    }

    /**
     * Receives the generated file name, not the URL; the directory returned is joined with the
     * file name to form the cache path.
     */
    protected abstract String getCacheDir(String url);

    @Override
    protected String getSubDirectory() {
        return File.separator + "Images";
    }

    /**
     * Overwrites the JPEG at filePath with its centered square crop: the file is renamed to a .bak
     * copy, decoded, cropped if needed and written back at quality 100, then the copy is deleted.
     * Any failure becomes an ErrorCodeException with code 40000.
     */
    public static void cropToSquare(String filePath) {
        Bitmap mBitmap = null;
        Bitmap outputBitmap = null;
        FileOutputStream fos = null;
        File file = null;
        File newFile = null;
        try {
            String newPathString = filePath + ".bak";
            newFile = new File(newPathString);
            file = new File(filePath);
            file.renameTo(newFile);
            mBitmap = BitmapFactory.decodeFile(newPathString);
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            if (w != h) {
                // halfLen is the shorter side. For 400x300, halfLen is 300 and the source
                // rectangle runs from x 50 to 350 and y 0 to 300, cutting 50 pixels from each
                // side.
                int halfLen = w <= h ? w : h;
                outputBitmap =
                    Bitmap.createBitmap(halfLen, halfLen, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                final Rect src = new Rect();
                final RectF dst = new RectF();
                src.left = (w - halfLen) / 2;
                src.right = src.left + halfLen;
                src.top = (h - halfLen) / 2;
                src.bottom = src.top + halfLen;
                dst.left = 0;
                dst.right = halfLen;
                dst.top = 0;
                dst.bottom = halfLen;
                canvas.drawBitmap(mBitmap, src, dst, null);
            }
            else {
                // A square image is re-encoded unchanged; the isRecycled check in finally stops
                // the shared bitmap from being recycled twice.
                outputBitmap = mBitmap;
            }
            fos = FileUtil.openOutput(file);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            newFile.delete();
        }
        catch (Exception e) {
            throw new ErrorCodeException(40000, e);
        } finally {
            IoUtil.closeQuietly(fos);
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            if (outputBitmap != null && !outputBitmap.isRecycled()) {
                outputBitmap.recycle();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to the same path getCachedPath gives for this url
     * and size, creating the parent directories first; failures are rethrown as ErrorCodeException
     * 40000.
     */
    public final void saveBitmap(String url,
            ImageSize size,
            Bitmap bitmap) {

        FileOutputStream fos = null;
        try {
            String fileName = getFileName(url, size);
            String filePath = getCacheDir(fileName) + File.separator + fileName;

            File cacheFile = new File(filePath);
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            fos = FileUtil.openOutput(cacheFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        catch (Exception e) {
            throw new ErrorCodeException(40000, e);
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    private static String getFileName(String url, ImageSize imageSize) {
        // The size's string form is part of the name, so one URL gets a separate file for each
        // ImageSize.
        return MessageUtil.md5Hex(url) + imageSize.toString() + ".jpeg";
    }

    /**
     * 获得对应的Cache文件路径
     */
    public final String getCachedPath(String url, ImageSize imageSize) {
        String fileName = getFileName(url, imageSize);
        String filePath = getCacheDir(fileName) + File.separator + fileName;
        File file = new File(filePath);
        // Creates the directory even for a plain lookup, so a caller can write to the returned
        // path at once.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return filePath;
    }

    public final String findCachedPath(String url, ImageSize imageSize) {
        String path = getCachedPath(url, imageSize);
        if (!new File(path).exists()) {
            path = null;
        }
        return path;
    }

    /**
     * The URL-only lookups of FileCache are disabled here because image files are keyed by URL and
     * size; getCachedPath or findCachedPath take their place.
     */
    @Override
    public final String findFile(String url) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String getFilePath(String url) {
        throw new UnsupportedOperationException();
    }

    public static String getImageDir() {
        String filepath = SdCardUtil.getSdCardPath() + "Images";
        SdCardUtil.createDirectory(filepath);
        return filepath;
    }

    public static String getTempDir() {
        String filepath = SdCardUtil.getSdCardPath() + "Images" + File.separator + "Temp" + File.separator;
        SdCardUtil.createDirectory(filepath);
        return filepath;
    }

    public static String getImagePath(String id) {
        StringBuilder sb = new StringBuilder();
        String pathPrefix = SdCardUtil.getSdCardUriPrefix();
        if (pathPrefix != null) {
            sb.append(pathPrefix).append(id).append(".jpeg");
            return sb.toString();
        }
        return null;
    }

    /**
     * Names the file after the current time in milliseconds, inside the cache directory from
     * SdCardUtil.
     */
    private static String newTempPath() {
        String filename = String.valueOf(System.currentTimeMillis()) + ".jpeg";
        return SdCardUtil.getCacheDirPath()+filename;
    }

    public static Uri newImageUri() {
        return Uri.fromFile(new File(newTempPath()));
    }

    public static File newImageFile() {
        return new File(newTempPath());
    }

    /**
     * Drops each medium-cache entry whose key is not in remainingPaths, so the caller passes the
     * images still in use. Remote URLs in the list are turned into cache paths first, because the
     * map is keyed by local path. The key set is copied under the lock so entries can be removed
     * while looping. Thumbnails are left alone.
     */
    public final void evictUnused(List remainingPaths, ImageSize size) {
        if (mediumCache == null || remainingPaths == null || mediumCache.isEmpty()) {
            return;
        }

        List paths = new ArrayList();
        for (Object obj : remainingPaths) {
            String path = (String)obj;
            if (isRemote(path)) {
                path = getCachedPath(path, size);
            }
            paths.add(path);
        }

        Object[] keys = null;
        try {
            synchronized (lock) {
                keys = mediumCache.keySet().toArray();
            }
        }
        catch (NoSuchElementException e) {
            keys = null;
        }
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                boolean shouldDel = true;
                Iterator iterator = paths.iterator();
                while (iterator.hasNext()) {
                    String path = (String)iterator.next();
                    // 在给定list中，表示需要被保留
                    if (keys[i].equals(path)) {
                        shouldDel = false;
                        break;
                    }
                }

                if (shouldDel) {
                    if (mediumCache.containsKey(keys[i])) {
                        synchronized (lock) {
                            mediumCache.remove(keys[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 该url是否远程url
     */
    private static boolean isRemote(String url) {
        // Matches the scheme anywhere in the string, not only at the start.
        return url.contains("http://") || url.contains("https://");
    }

    /**
     * 获得缓存的图片，如果缓存中没有,返回null
     */
    public final Bitmap getCachedBitmap(String url, ImageSize size) {
        // Looks in memory only and never reads the disk; a cleared soft reference or a recycled
        // bitmap yields null.
        if (isRemote(url)) {
            url = getCachedPath(url, size);
        }

        if (size == ImageSize.THUMBNAIL &&
                thumbnailCache.containsKey(url)) {

            SoftReference ref =
                    (SoftReference)thumbnailCache.get(url);
            if (ref == null) {
                return null;
            }
            Bitmap bitmap = (Bitmap)ref.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }

        } else if (size == ImageSize.MEDIUM &&
                mediumCache.containsKey(url)) {

            SoftReference ref =
                    (SoftReference)mediumCache.get(url);
            if (ref == null) {
                return null;
            }
            Bitmap bitmap = (Bitmap)ref.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * Returns the bitmap for url at the given size, from memory if present, else decoded from its
     * file; null when no file exists, decoding fails or memory runs out.
     */
    public final Bitmap decodeBitmap(String url,
            ImageSize size,
            int requiredWidth,
            int requiredHeight,
            boolean defaultAsThumbSize) {

        String path = url;
        if (isRemote(url)) {
            path = getCachedPath(url, size);
        }

        if (size == ImageSize.THUMBNAIL &&
                thumbnailCache.containsKey(path)) {

            SoftReference ref =
                    (SoftReference)thumbnailCache.get(path);
            if (ref != null) {
                Bitmap bitmap = (Bitmap)ref.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }

        } else if (size == ImageSize.MEDIUM &&
                mediumCache.containsKey(path)) {

            SoftReference ref =
                    (SoftReference)mediumCache.get(path);
            if (ref != null) {
                Bitmap bitmap = (Bitmap) ref.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }

        Bitmap bitmap = null;
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            // 如果所取文件不存在，并且该文件是灰度文件
            if (ImageCache.isGrayscale(url)) {
                // Cutting "-gray" off the url gives the original image, whose cached file is
                // decoded at full size, filtered and saved at path, so the decode below reads the
                // new gray file.
                String origFilePath = stripGraySuffix(url);
                String origCachePath = getCachedPath(origFilePath, size);
                File origFile = new File(origCachePath);
                if (!origFile.exists()) {
                    // 原文件也不存在，返回null
                    return null;
                }
                else {
                    // 原文件已经存在，直接产生gray文件
                    Bitmap grayBitmap = decodeFullSize(origFilePath, size);
                    GrayscaleFilter grayFilter = new GrayscaleFilter();
                    ImageUtil.saveBitmap(grayBitmap, grayFilter, path);
                }
            }
            else {
                return null;
            }
        }

        DisplayMetrics dm = ImageUtil.getDisplayMetrics();
        BitmapFactory.Options o = new BitmapFactory.Options();
        boolean isSmallSizeImg = (size == ImageSize.THUMBNAIL);
        // Target size is a 60dp square for thumbnails when defaultAsThumbSize is set, the caller's
        // size when both sides are positive, and otherwise a square of the screen width. For
        // example, 0 by 0 becomes screen width by screen width.
        if (defaultAsThumbSize && isSmallSizeImg) {
            int pixels = DisplayUtil.dipToPx(JJGApp.appContext, 60f);
            requiredWidth = pixels;
            requiredHeight = pixels;
        } else if (requiredWidth > 0 && requiredHeight > 0) {
        } else {
            // 取屏幕宽度为缺省宽高
            requiredWidth = dm.widthPixels;
            requiredHeight = dm.widthPixels;
        }

        /* Decode image size */
        o.inJustDecodeBounds = true;
        try {
            // This first pass with inJustDecodeBounds only fills o with the image's dimensions and
            // allocates no pixels.
            BitmapFactory.decodeFile(path, o);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // dataSize is the target pixel count, for example 1080 by 1080 gives 1166400, handed with
        // the width to calculateInSampleSize to pick the sampling step.
        int dataSize = requiredWidth * requiredHeight;
        int scale = ImageUtil.calculateInSampleSize(o, requiredWidth, dataSize);

        try {
            /* Decode bitmap with inSampleSize set */
            o.inJustDecodeBounds = false;
            o.inScaled = true;
            // inDensity and inTargetDensity are set equal, so the decoder applies no density
            // scaling; the value is capped at 240.
            if (dm.densityDpi >= 240) {
                o.inDensity = 240;
                o.inTargetDensity = 240;
            }
            else {
                o.inDensity = dm.densityDpi;
                o.inTargetDensity = dm.densityDpi;
            }
            o.inSampleSize = scale;
            o.inPurgeable=true;
            o.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, o);
            // A file that cannot be decoded is deleted, so the next call finds no file and returns
            // null.
            if (bitmap == null) {
                FileUtil.deleteFile(path);
            }
            else {
                if (size == ImageSize.THUMBNAIL) {
                    thumbnailCache.put(path, new SoftReference(bitmap));
                }
                else {
                    synchronized (lock) {
                        mediumCache.put(path, new SoftReference(bitmap));
                    }
                }
            }
        }
        catch (OutOfMemoryError e) {
            // Out of memory is logged and reported, and the method returns null instead of
            // throwing.
            LogUtil.logError(getClass().getSimpleName(), "Out of memory!");
            System.gc();
            bitmap = null;
            ErrorReporter.report(e);
        }

        return bitmap;
    }

    /**
     * Decodes the whole file without sampling and leaves both maps untouched; out of memory is
     * rethrown as ErrorCodeException 70000.
     */
    final Bitmap decodeFullSize(String url, ImageSize size) {
        if (isRemote(url)) {
            url = getCachedPath(url, size);
        }
        File imageFile = new File(url);
        if (!imageFile.exists()) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(url);
            if (bitmap == null) {
                FileUtil.deleteFile(url);
            }
        }
        catch (OutOfMemoryError e) {
            LogUtil.logError(getClass().getSimpleName(), "Out of memory!");
            System.gc();
            throw new ErrorCodeException(70000);
        }
        return bitmap;
    }

    static boolean isGrayscale(String url) {
        return url.contains("-gray");
    }

    public static String stripGraySuffix(String url) {
        if (url.contains("-gray")) {
            // Removes the last five characters, the length of "-gray", so the suffix must be at
            // the end: "pic.jpg-gray" becomes "pic.jpg".
            return url.substring(0, url.length()-5);
        }
        else {
            return url;
        }
    }

    public final Bitmap loadBitmap(String url,
            ImageSize imageSize,
            ImageView imageView) {

        // Uses the view's current size; before layout both are 0, and decodeBitmap then falls back
        // to the screen width.
        int requiredWidth = imageView.getWidth();
        int requiredHeight = imageView.getHeight();
        return decodeBitmap(url, imageSize, requiredWidth, requiredHeight, false);
    }

}
