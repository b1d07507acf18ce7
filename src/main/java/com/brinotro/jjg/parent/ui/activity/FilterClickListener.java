/*
 * Handles the filter screen's rotate-left, rotate-right and back buttons, all sharing one preview
 * Matrix taken from the activity. The first click of any kind switches the preview to matrix
 * scaling and centres the bitmap; rotations then pivot that matrix around the view centre. The
 * back button captures the chosen filter and starts FilterSaveTask, which reads filter and matrix
 * from this listener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.filter.ImageFilter;

/**
 * @usage 点击监听，应用滤镜、旋转照片
 */
final class FilterClickListener implements View.OnClickListener {
  final FilterImageActivity activity;
  private ImageView    imageView;
  Matrix                       matrix;
  private Bitmap               bitmap;
  private int                  scaleState;
  ImageFilter                  filter;

  FilterClickListener(FilterImageActivity activity) {
    this.activity = activity;
    this.imageView = activity.previewImage;
    this.matrix = activity.previewMatrix;
    this.bitmap = activity.previewBitmap;
    this.scaleState = 0;
  }

  /**
   * 旋转照片、应用滤镜
   */
  @Override
  public final void onClick(View view) {
    bitmap = activity.previewBitmap;
    if (scaleState == 0) {
      // 首次点击时切换为矩阵缩放并将图片居中
      imageView.setScaleType(ImageView.ScaleType.MATRIX);
      // For a 1080x1920 view and an 800x600 bitmap the offset is (140, 660); integer division
      // drops any odd half pixel.
      matrix.postTranslate((imageView.getWidth() - bitmap.getWidth()) / 2,
          (imageView.getHeight() - bitmap.getHeight()) / 2);
      scaleState++;
    }

    switch (view.getId()) {
      case R.id.xxx_filter_button_left: {
        matrix.postRotate(90, imageView.getWidth() / 2,
            imageView.getHeight() / 2);
        imageView.setImageMatrix(matrix);
        break;
      }
      case R.id.xxx_filter_button_center: {
        matrix.postRotate(270, imageView.getWidth() / 2,
            imageView.getHeight() / 2);
        imageView.setImageMatrix(matrix);
        break;
      }
      case R.id.xxx_filter_back: {
        int selected = activity.selectedFilter;
        // ready stays true until FilterSaveCallback clears it, so repeated back clicks during a
        // save start no second task.
        if (!activity.ready) {
          activity.ready = true;

          filter = selected > 0 ? activity.photoHelper
              .getFilter(selected).getFilter()
              : null;
          activity.loadTask = TaskRunner.run(new FilterSaveTask(this),
              activity.saveCallback);

          activity.addThread(activity.loadTask);
          activity.postTask(R.string.filter_click_text,
              activity.loadTask);
        }

        break;
      }
    }

  }
}
