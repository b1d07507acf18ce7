/*
 * Writes a captured JPEG to a new file from DownloadedImageCache, rotating it first when an angle
 * is given, then adds that file to the gallery. activity.outputFile is set before any writing
 * begins. Any failure while opening, decoding, rotating or encoding, including running out of
 * memory, is rethrown as ErrorCodeException 100000.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

final class PhotoSaveTask extends BackgroundTask {
    final CameraActivity activity;
    /**
     * Raw camera bytes. They are set to null in the finally block once execute has used them.
     */
    private byte[] jpegData;
    /**
     * Angle passed to Matrix.setRotate; 0 skips rotation.
     */
    int rotation = 0;

    public PhotoSaveTask(CameraActivity activity, byte[] data, int angle) {
        this.activity = activity;
        this.jpegData = data;
        this.rotation = angle;
    }

    @Override
    public final void execute(Bundle params) throws IOException {
        DownloadedImageCache.getInstance();
        activity.outputFile = DownloadedImageCache.newImageFile();
        FileOutputStream fos = null;
        Bitmap decoded = null;
        try {
            fos = new FileOutputStream(activity.outputFile);

            // decodeByteArray returns null for data it cannot decode. The compress call then
            // throws, and that is reported as 100000.
            decoded = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

            if (rotation != 0) {
                decoded = rotateBitmap(decoded, rotation);
            }

            // 100 is the highest JPEG quality setting.
            decoded.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            throw new ErrorCodeException(100000);
        } catch (OutOfMemoryError e) {
            throw new ErrorCodeException(100000);
        } finally {
            // The stream is closed and the bitmap recycled whether or not writing succeeded. An
            // IOException from close leaves execute as is.
            if (fos != null) {
                fos.close();
            }
            if (decoded != null) {
                decoded.recycle();
            }
            jpegData = null;
        }

        String target = activity.outputFile.getAbsolutePath();

        // Reached only after a successful write.
        ImageUtil.saveImageToGallery(target);
    }

    private static Bitmap rotateBitmap(Bitmap src, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        // If createBitmap fails, the original bitmap is returned, so the photo is saved unrotated
        // rather than lost.
        Bitmap rotated = src;
        try {
            rotated = Bitmap.createBitmap(
                    src,
                    0, 0,
                    src.getWidth(), src.getHeight(),
                    matrix,
                    true
            );
        } catch (Exception e) {
            LogUtil.logDebug(e.getMessage());
            LogUtil.logDebug("rotate bitmap fail!");
        } catch (OutOfMemoryError e) {
            LogUtil.logDebug(e.getMessage());
            LogUtil.logDebug("rotate bitmap fail!");
        }
        return rotated;
    }
}
