/*
 * Page view for one picture url. setUrl resets retryCount and starts a load: the spinner shows and
 * TaskRunner runs a BitmapLoadTask with an ImageLoadListener, both given this view. retry
 * increments retryCount and starts another load. A loaded bitmap arrives through setBitmap, and
 * fitBitmap hands it to the ZoomImageView once the view has a non-zero size, either at once or
 * from the next onLayout.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.widget.ZoomImageView;
import com.brinotro.jjg.parent.ui.widget.ZoomTouchListener;

/**
 * Shows the medium-size picture of a url in a ZoomImageView (drag and pinch zoom), fitted to the
 * view, with a spinner while it loads. A failed load is retried twice.
 */
public class UrlTouchImageView extends RelativeLayout {
    final ZoomImageView imageView;
    final ProgressBar progressBar;
    String url;
    int retryCount;
    Bitmap bitmap;
    /**
     * Size the current bitmap was last fitted to; a width of 0 means it is not fitted yet.
     */
    private int fittedWidth;
    private int fittedHeight;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ZoomImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(progressBar, lp);
    }

    public final void setUrl(String url) {
        this.url = url;
        // A new url starts its retry count again from 0.
        retryCount = 0;
        load();
    }

    final void retry() {
        retryCount++;
        load();
    }

    private void load() {
        progressBar.setVisibility(VISIBLE);
        TaskRunner.run(new BitmapLoadTask(this), new ImageLoadListener(this));
    }

    /**
     * Hands a loaded picture to the zoom view, which fits it once it has its size.
     */
    final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing fittedWidth makes fitBitmap run initImage for the new bitmap even when the view
        // size has not changed.
        fittedWidth = 0;
        fitBitmap();
    }

    /**
     * initImage fits the picture to the view's width and resets the zoom, so it runs again only
     * for a new picture or a new view size. Touches are taken once the view is initialised.
     */
    private void fitBitmap() {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Before the first layout the size is 0, so fitting waits for onLayout; an unchanged size
        // skips the refit, which would otherwise reset the zoom on every layout pass.
        if (bitmap == null || width <= 0 || height <= 0 || (width == fittedWidth && height == fittedHeight)) {
            return;
        }
        fittedWidth = width;
        fittedHeight = height;
        imageView.initImage(width, height, bitmap);
        // A fresh ZoomTouchListener replaces any earlier one, so its touch state starts at
        // STATE_NONE for the new fit.
        imageView.setOnTouchListener(new ZoomTouchListener(imageView));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are placed, so imageView's width and height are current here.
        fitBitmap();
    }
}
