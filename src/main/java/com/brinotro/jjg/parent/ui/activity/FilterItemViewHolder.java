/*
 * Caches one grid cell's thumbnail and label views, looked up once at construction, so
 * FilterGridAdapter can refill recycled cells without calling findViewById again.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.brinotro.jjg.parent.R;

/**
 * @usage 滤镜选择适配器缓存项，包含图标和名称
 */
final class FilterItemViewHolder {
  final FilterImageActivity activity;
  public TextView                 label;
  public ImageView                thumbnail;

  public FilterItemViewHolder(FilterImageActivity activity, View view) {
    this.activity = activity;
    this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
    this.label = (TextView) view.findViewById(R.id.label);
  }
}
