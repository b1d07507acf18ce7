/*
 * Feeds the filter grid from the activity's photoHelper: the count is its filter count, items and
 * ids are just the position, and each cell shows that filter's icon and label.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.brinotro.jjg.parent.R;

/**
 * @usage 滤镜选择适配器
 */
final class FilterGridAdapter extends BaseAdapter {
  final FilterImageActivity activity;

  FilterGridAdapter(FilterImageActivity activity) {
    this.activity = activity;
  }

  /**
   * 滤镜数量
   */
  @Override
  public final int getCount() {
    return activity.photoHelper.getCount();
  }

  @Override
  public final Object getItem(int position) {
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  /**
   * 获取对应位置的滤镜项目
   */
  @Override
  public final View getView(int rawPosition, View cachedView,
                            ViewGroup group) {
    int position = rawPosition;
    FilterItemViewHolder holder;
    // A new cell is inflated and its FilterItemViewHolder stored as the tag; a recycled cell
    // reuses that tag, so every cell handed back must have come from this branch.
    if (cachedView == null) {
      cachedView = activity.getLayoutInflater().inflate(
          R.layout.common_gallery_pic_text_item, group, false);
      holder = new FilterItemViewHolder(activity, cachedView);
      cachedView.setTag(holder);
    } else {
      holder = (FilterItemViewHolder) cachedView.getTag();
    }

    holder.thumbnail.setImageResource(activity.photoHelper.getFilter(position)
        .getIconRes());
    holder.label.setText(activity.photoHelper.getFilter(position).getLabel());

    return cachedView;
  }
}
