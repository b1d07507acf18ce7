package com.brinotro.jjg.parent.ui.widget.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.task.runner.TaskRunner;

/**
 * Shows the medium-size picture of a url, fitted to the view and centred, with a spinner while it
 * loads. A failed load is retried twice.
 */
public class UrlTouchImageView extends RelativeLayout {
    final ImageView imageView;
    final ProgressBar progressBar;
    String url;
    int retryCount;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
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
     * Fits the picture into the view, centred, whenever the view or the picture changes size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        imageView.setImageMatrix(matrix);
    }
}
