/*
 * Lets the user pick a place to attach to a post. On creation it starts a background location
 * task, the search box runs place searches on worker threads, and the chosen point is returned to
 * the caller. Static helpers take the activity as an argument so other classes can work on its
 * fields. showProgress and hideProgress share a counter guarded by pendingLock, so the bar hides
 * only after the last query in flight. Latitude and longitude start at 10000, outside any real
 * coordinate, and updateFooter uses this to tell whether a location is known.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.PointsOfInterest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.LocationResolver;

/**
 * 用于选择发布说说时要添加的当前位置
 * 
 */
public class PublishPlaceActivity extends BaseActivity {
    /**
     * 搜索框
     */
    EditText searchInput;

    /**
     * 查询结果列表
     */
    private ListView resultList;

    /**
     * 查询进度条
     */
    ProgressBar progressBar;

    /**
     * 查询结果列表的适配器
     */
    PlaceAdapter adapter;

    /**
     * 数据加载线程
     */
    RequestTask loadTask;

    /**
     * 列表的缩略信息
     */
    TextView footerText;

    /**
     * 列表缩略信息视图
     */
    View footerView;

    /**
     * 定位服务提供者
     */
    LocationResolver locationProvider;

    /**
     * 当前地点信息
     */
    PointsOfInterest pointOfInterest;

    /**
     * Bundle key under which pointOfInterest survives recreation; onSaveInstanceState writes it
     * only when it is non-null, so onRestoreInstanceState can read back null.
     */
    private final String poiKey = "com.brinotro.jjg.PublishPlaceActivity.POI";

    String placeName;

    /**
     * 纬度，经度
     */
    float latitude = 10000, longitude = 10000;

    Object loadLock = new Object();

    boolean dataLoaded = false;

    Object tokenLock = new Object();

    long timestamp = 0;

    Object pendingLock = new Object();

    /**
     * 上一次参与了查询的线程
     */
    RequestTask searchThread;

    /**
     * 尚未完成的查询次数，归零时隐藏进度条
     */
    int pendingCount = 0;

    Object searchLock = new Object();

    /**
     * onStop interrupts a live loadTask only while this is true; onCreate sets it to false.
     */
    boolean searching = false;

    /**
     * Formats the geo URI with Locale.US so the coordinates always use a dot as decimal separator
     * (for example geo:31.200000,121.500000?q=name). It opens PlaceActivity with request code 12,
     * the only code onActivityResult treats as a confirmed pick.
     */
    static void openPlaceMap(PublishPlaceActivity activity, PointsOfInterest interest) {
        String geoUri = String.format(Locale.US, "geo:%f,%f?q=%s", interest.latitude,
                interest.longitude, interest.name);
        Intent intent = new Intent(activity, PlaceActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", geoUri);
        intent.putExtra("com.brinotro.jjg.parent.flag", 0);
        intent.putExtra("com.brinotro.jjg.parent.Type", true);
        activity.launchForResultWithTitleOrPic(intent, 12, activity.subtitle, activity.pictureId);
    }

    /**
     * Interrupts the previous search thread if it is still alive, then starts a new
     * PlaceSearchTask. The new thread is kept in searchThread for the next cancel and registered
     * through addThread.
     */
    static void search(PublishPlaceActivity activity, String keyword) {
        activity.cancelSearch();
        PlaceSearchTask task = new PlaceSearchTask(activity, keyword);
        activity.searchThread = TaskRunner.run(task, task.requestCallback);
        activity.addThread(activity.searchThread);
    }

    /**
     * Clears loadTask and always returns null; markDataLoaded below likewise sets its flag and
     * always returns true.
     */
    static RequestTask clearLoadTask(PublishPlaceActivity activity) {
        activity.loadTask = null;
        return null;
    }

    static boolean markDataLoaded(PublishPlaceActivity activity) {
        activity.dataLoaded = true;
        return true;
    }

    /**
     * Each call should be matched by one hideProgress, because the counter tracks queries in
     * flight; every increment makes the bar visible.
     */
    static void showProgress(PublishPlaceActivity activity) {
        synchronized (activity.pendingLock) {
            activity.pendingCount++;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    static void updateFooter(PublishPlaceActivity activity) {
        // 只有在取得有效纬度后才显示列表缩略信息
        if (activity.latitude <= 90.0F && activity.latitude >= -90.0F) {
            // With a non-empty placeName the footer shows the keyword format filled with that
            // name, otherwise the nearby text. The initial latitude of 10000 fails the range
            // check, so the footer stays hidden until a real latitude is stored.
            String text = activity.placeName != null && activity.placeName.length() > 0
                    ? String.format(activity.getResources().getString(R.string.place_search_keyword_format),
                            activity.placeName)
                    : activity.getString(R.string.place_search_nearby);
            activity.footerText.setText(text);
            activity.footerView.setVisibility(View.VISIBLE);
        } else {
            activity.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Decrements under pendingLock and clamps at zero, so an extra call cannot drive the count
     * negative; the bar is hidden only when the count reaches zero. Example: two queries in flight
     * give 2, the first finish leaves 1 with the bar still shown, and the second gives 0 and hides
     * it.
     */
    static void hideProgress(PublishPlaceActivity activity) {
        boolean idle = false;
        synchronized (activity.pendingLock) {
            activity.pendingCount--;
            if (activity.pendingCount < 0) {
                activity.pendingCount = 0;
            }
            if (activity.pendingCount == 0) {
                idle = true;
            }
        }
        if (idle) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_place_activity);

        subtitle = getResources().getString(R.string.place_page_title);
        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.place_action_bar);
        titleBar.setup(1, title, titlePicId, subtitle,
                0, getResources().getString(R.string.cmp_tpl_complete), 0);
        titleBar.setOnZoneClickListener(new TitleBarBackListener(this));

        searchInput = (EditText) this.findViewById(R.id.inp_search_box);
        searchInput.setHint(R.string.place_page_search_hint);
        searchInput.setOnEditorActionListener(new SearchActionListener(this));
        searchInput.addTextChangedListener(new PlaceSearchTextWatcher(this));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        LayoutInflater inflater = LayoutInflater.from(JJGApp.appContext);
        // Inflated without a parent view; the list becomes its parent through addFooterView below.
        footerView = inflater.inflate(R.layout.place_item_footer, null);
        footerText = (TextView) footerView
                .findViewById(R.id.footer_text_desc);
        footerView.setOnClickListener(new PlaceClickListener(this));
        footerView.setVisibility(View.GONE); // 没有数据时不显示

        adapter = new PlaceAdapter(this);
        resultList = (ListView) findViewById(R.id.lsv_place);
        // The footer is added before setAdapter, the order older ListView versions require for
        // footer views.
        resultList.addFooterView(footerView);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new PlaceItemClickListener(this));

        locationProvider = LocationResolver.getInstance();

        searching = false;
        synchronized (searchLock) {
            if (searching) {
                return;
            }
        }

        // The location lookup runs on a worker thread with no result callback. The thread is kept
        // in loadTask so onStop can interrupt it, and it is handed to postTask together with the
        // locating message.
        loadTask = TaskRunner.run(new LocationTask(this), null);

        postTask(R.string.msg_get_location, loadTask);
    }

    @Override
    protected void onStop() {
        // Interrupts the location task only while searching is true and the thread is still alive,
        // then clears the flag.
        synchronized (searchLock) {
            if (searching && loadTask != null && loadTask.isAlive()) {
                loadTask.interrupt();
                searching = false;
            }
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (pointOfInterest != null) {
            outState.putSerializable(poiKey, pointOfInterest);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        pointOfInterest = (PointsOfInterest) savedInstanceState
                .getSerializable(poiKey);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result for request code 12 from openPlaceMap. In that case it
        // returns the current pointOfInterest under the Object extra and finishes; any other code
        // or a cancelled result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 12:
                Intent intent = new Intent();
                intent.putExtra("com.brinotro.jjg.parent.Object", pointOfInterest);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
            }
        }
    }

    /**
     * An interrupt only sets the thread's interrupt flag, so the search stops early only if its
     * task checks that flag; a null or finished thread is left alone.
     */
    final void cancelSearch() {
        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }
    }
}
