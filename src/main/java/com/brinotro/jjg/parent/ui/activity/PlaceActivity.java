/*
 * Shows a map image for a location passed as a string extra, fitted to the screen below the title
 * bar and scaled so that neither side exceeds 640 pixels. In mode 1 the string is only the title
 * and no coordinates are set. Otherwise the first four characters are dropped, the text before the
 * comma is read as latitude, and the text after the comma is split at "?": the part before it is
 * the longitude and the part after it, minus its first two characters, is the title. onCreate ends
 * by starting PlaceLoadTask with PlaceLoadCallback; the package-visible fields share the computed
 * state with them, and onDestroy recycles mapBitmap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

import java.lang.reflect.Field;

public class PlaceActivity extends BaseActivity {
    Bitmap mapBitmap;
    ImageView mapView;
    int mapWidth;
    int mapHeight;
    int mode;
    String locationUri;

    private String title4;
    /**
     * 地图定位的结果的纬度
     */
    Float latitude;
    /**
     * 地图定位的结果的经度
     */
    Float longitude;
    /**
     * The upper bound, in pixels, for each map dimension.
     */
    private final int maxSize = 640;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_activity);
        Bundle extras = getIntent().getExtras();
        boolean isBackOnly = false;
        if (extras != null) {
            locationUri = extras.getString("com.brinotro.jjg.parent.String");
            mode = extras.getInt("com.brinotro.jjg.parent.flag");
            isBackOnly = extras.getBoolean("com.brinotro.jjg.parent.Type",
                    false);
        }

        // Without a location string there is nothing to show.
        if (locationUri == null) {
            finish();
        } else {
            if (mode == 1) {
                title4 = locationUri;
                this.latitude = null;
                this.longitude = null;
            } else {
                // For "geo:12.5,45.25?xxHome" this yields latitude 12.5, longitude 45.25 and title
                // "Home". The input must contain a comma and a "?", or an index or parse exception
                // escapes onCreate.
                String tUri = locationUri.substring(4);// sub:geo:
                // A string of exactly four characters leaves the title and the coordinates null.
                if (tUri != null && tUri.length() > 0) {

                    String[] tUris = tUri.split(",");
                    String tlatContent = tUris[0];
                    String[] pas3 = tUris[1].split("\\?");
                    String tlongContent = pas3[0];

                    this.latitude = Float.parseFloat(tlatContent);
                    this.longitude = Float.parseFloat(tlongContent);
                    this.title4 = pas3[1].substring(2);
                }
            }

            mapView = (ImageView) findViewById(R.id.mapView);
            mapView.setOnClickListener(new PlaceMapOpenListener(this));
            subtitle = title4;
            TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.placeTitleBar);
            // Back-only mode uses title mode 1 with a back label; otherwise mode 3 uses the
            // inherited title.
            if (isBackOnly) {
                titleBar.setup(1, getResources()
                        .getString(R.string.label_back), 0, subtitle,
                        getResources().getString(R.string.btn_has_back));
            } else {
                titleBar.setup(3, title, titlePicId,
                        subtitle, null);
            }
            titleBar.setOnZoneClickListener(new PlaceTitleBarListener(this));

            // 减一下状态栏高度
            int statusBarHeight = 0;
            // Reads the status bar height by reflection. Any failure leaves it at 0.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
            }
            Display display = getWindowManager().getDefaultDisplay();
            int titleHeight = titleBar.getLayoutParams().height;
            // The map fills the display minus the status bar and the title bar's layout height.
            mapHeight = display.getHeight() - statusBarHeight - titleHeight;
            mapWidth = display.getWidth();
            // The longer side is set to 640 and the other side scaled by the same ratio. For
            // example, 720x1184 becomes a height of 640 and a width of (int)(640/1184*720) = 389.
            if (mapHeight > maxSize || mapWidth > maxSize) {
                if (mapHeight > mapWidth) {
                    int tempH = mapHeight;
                    mapHeight = maxSize;
                    mapWidth = (int) (maxSize / ((float) tempH) * mapWidth);
                } else {
                    int tempW = mapWidth;
                    mapWidth = maxSize;
                    mapHeight = (int) (maxSize / ((float) tempW) * mapHeight);
                }
            }
            // The load is shown with the place_text message and registered with addThread.
            RequestTask task = TaskRunner.run(new PlaceLoadTask(this),
                    new PlaceLoadCallback(this));

            postTask(R.string.place_text, task);
            addThread(task);
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap is set to null after recycling so the recycled object is not kept.
        if (mapBitmap != null && !mapBitmap.isRecycled()) {
            mapBitmap.recycle();
            mapBitmap = null;
        }
        super.onDestroy();
    }

}
