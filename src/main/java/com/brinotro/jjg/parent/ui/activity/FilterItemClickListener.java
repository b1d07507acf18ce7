/*
 * On a grid tap, shows the filter's label and starts FilterThumbnailTask on the current
 * previewBitmap, with its result going to the activity's filterCallback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.TaskRunner;

/**
 * @usage 滤镜选择监听
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
  final FilterImageActivity activity;

  FilterItemClickListener(FilterImageActivity activity) {
    this.activity = activity;
  }

  /**
   * 点击滤镜后，显示滤镜名称并应用滤镜
   */
  @Override
  public final void onItemClick(AdapterView parent, View view, int position,
                                long id) {
    activity.filterLabel.setText(activity.photoHelper.getFilter(position)
        .getLabel());

    activity.loadTask = TaskRunner.run(new FilterThumbnailTask(
        activity, activity.previewBitmap, position), activity.filterCallback);
    activity.addThread(activity.loadTask);
    activity.postTask(R.string.filter_click_text, activity.loadTask);

    // selectedFilter is recorded after the task starts; the back button later reads it, where 0
    // means no filter.
    activity.selectedFilter = position;
  }
}
