/*
 * Adapter over SystemCoversActivity.covers that shows each picture's thumbnail. Row views are
 * recycled, and each thumbnail may be shrunk to the activity's available height before the cached
 * image is bound. getItem returns the picture URL, which SystemCoversThumbTask also reads when it
 * preloads images.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Picture;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.SysImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.util.DisplayUtil;

final class SystemCoversAdapter extends BaseAdapter {
    private final SystemCoversActivity activity;
    
    SystemCoversAdapter(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.covers.size();
    }

    @Override
    public final Object getItem(int position) {
        // Items are URL strings, not Picture objects, and the position doubles as the id.
        return ((Picture) activity.covers.get(position)).url;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.system_cover_image_item, parent, false);
        }
        if (convertView != null) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
            // Shrink the thumbnail to the available height, but not below 80dp
            if (activity.availableHeight < imageViewParams.height) {
                int defaultHeight = DisplayUtil.dipToPx(activity, 80.0F);
                imageViewParams.height = activity.availableHeight > defaultHeight ? activity.availableHeight : defaultHeight;
                // Width follows height so the thumbnail stays square; e.g. if 80dp is 160px and
                // the layout height is 300px, an availableHeight of 100px gives 160x160 and one of
                // 200px gives 200x200.
                imageViewParams.width = imageViewParams.height;
                imageView.setLayoutParams(imageViewParams);
            }
            String imageUrl = (String) getItem(position);
            // Runs on every bind, recycled views included, using the thumbnail size from the
            // system image cache.
            ImageLoader.displayCachedImage(SysImageCache.getInstance(), imageUrl, ImageSize.THUMBNAIL, imageView);
        }
        return convertView;
    }
}
