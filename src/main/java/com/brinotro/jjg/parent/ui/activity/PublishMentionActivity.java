/*
 * Lets the user choose members of a group to mention; the group is looked up from a number in the
 * intent extras. Members are loaded page by page into a MentionAdapter in a pull-to-refresh list,
 * and the chosen ones appear in a ContactAdapter strip. A search box either queries the server or
 * filters members already loaded. `hasMore`, `page` and the adapter's `filtering` flag together
 * decide, in updateRefreshState, whether the list may load more. Group types 1, 2, 3 and 5 turn
 * off both paging and remote search.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.adapter.ContactAdapter;
import com.brinotro.jjg.parent.ui.adapter.MentionAdapter;
import com.brinotro.jjg.parent.ui.widget.PullToRefreshListView;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;
import com.brinotro.jjg.parent.util.DisplayUtil;
import com.brinotro.jjg.parent.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishMentionActivity extends BaseActivity
        implements
            TitleZoneListener
{
    /**
     * Seeded from the "mention" extra, so an earlier selection carries into this screen.
     */
    public List<String> mentions = new ArrayList<String>();

    private HorizontalScrollView selectedScroll;

    LinearLayout selectedContainer;

    GridView selectedGrid;

    PullToRefreshListView listView;

    ContactAdapter selectedAdapter;

    MentionAdapter memberAdapter;

    public Jgroup group;

    ProgressBar progressBar;

    Button confirmButton;

    /**
     * Static and public, so the value is shared by every instance.
     */
    public static int maxMentions = 100;

    private TitleActionBar titleBar;

    TextView hintView;

    /**
     * Read only by showHintIfNoResults; null there means the no-results hint is shown.
     */
    List results;

    View searchPanel;

    EditText searchInput;

    ImageView clearButton;

    /**
     * Whether the server may still have more pages; starts true so the first updateRefreshState
     * can enable load-more.
     */
    boolean hasMore = true;

    /**
     * Index of the last page loaded; loadNextPage asks for page + 1.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_mention_activity);

        Bundle b = getIntent().getExtras();
        String groupUUID = null;
        if (null != b)
        {
            List<String> arrayList = b.getStringArrayList("mention");
            if (null != arrayList)
            {
                mentions.addAll(arrayList);
            }
            // The group number is read under the same extra key other screens use for a student
            // id.
            groupUUID = b.getString("com.brinotro.jjg.medal_grid.student_id");
            group = JgroupDao.findByNum(groupUUID);
        }

        // A missing number or unknown group closes the screen before any view is set up, so the
        // later code can rely on group being non-null.
        if (null == groupUUID || null == group)
        {
            finish();
            return;
        }

        subtitle = getString(R.string.n_mention_someone);
        titleBar = (TitleActionBar) findViewById(R.id.mention_title_bar);
        titleBar.setOnZoneClickListener(this);
        titleBar.setup(3, getResources().getString(R.string.n_done),
                titlePicId, subtitle, null);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // Pulling to refresh is off; the registered listener serves the load-more footer.
        listView.setPullRefreshEnabled(false);
        listView.setOnRefreshListener(new PublishMentionListener(this));
        memberAdapter = new MentionAdapter(this);
        // With hasMore still true and no filter, this enables load-more only for group types that
        // allow mentions.
        updateRefreshState();

        listView.setAdapter(memberAdapter);
        listView.setOnItemLongClickListener(new MentionItemLongClickListener(this));
        listView.setOnItemClickListener(new MentionItemClickListener(this));
        listView.setOnTouchListener(new MentionTouchListener(this));

        hintView = (TextView) findViewById(R.id.text_hint);

        confirmButton = (Button) findViewById(R.id.btn_done);
        confirmButton.setOnClickListener(new MentionDoneClickListener(this));

        selectedScroll = (HorizontalScrollView) findViewById(R.id.selected_scroll);
        selectedContainer = (LinearLayout) findViewById(R.id.selected_container);
        selectedGrid = (GridView) findViewById(R.id.grid_selected);
        selectedScroll.setVisibility(View.VISIBLE);
        selectedAdapter = new ContactAdapter(this);
        selectedGrid.setAdapter(selectedAdapter);
        selectedGrid.setOnItemClickListener(new MentionSelectedItemClickListener(this));

        searchPanel = findViewById(R.id.serach_selection);
        searchPanel.setVisibility(View.VISIBLE);
        searchInput = (EditText) findViewById(R.id.editg_keyword);
        searchInput.setHint(R.string.n_seek_someone);
        searchInput.addTextChangedListener(new MentionSearchTextWatcher(this));
        searchInput.setOnClickListener(new ShowKeyboardClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progress);
        clearButton = (ImageView) findViewById(R.id.clear_keywords);
        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        // The first page uses MAIN, the only mode that shows a loading indicator.
        loadPage(0, MentionLoadMode.MAIN);
    }

    @Override
    public final void onZoneClick(TitleZone zone)
    {
        switch (zone)
        {
        case LEFT:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    private void loadPage(int p, MentionLoadMode mode)
    {
        MentionUserLoadTask task = new MentionUserLoadTask(this, p, mode);
        RequestTask rtask = TaskRunner.run(task, new PublishMentionLoadCallback(this, mode));
        if (mode == MentionLoadMode.MAIN)
        {
            // Only MAIN loads post the progress task; BACK loads for further pages run without it.
            postTask(R.string.s_load, rtask);
        }
    }

    void loadNextPage()
    {
        loadPage(page + 1, MentionLoadMode.BACK);
    }

    // searches remotely after a delay while more members can be loaded, otherwise filters the loaded ones
    void filterMembers(String keyword)
    {
        // Each keystroke schedules a remote search 1000 ms later and turns load-more off.
        // Otherwise a local filter runs, and the list state is refreshed only when filterUsers
        // reports true.
        if (isMentionEnabled() && hasMore)
        {
            DelayUtil.postDelayed(1000L, new SearchTextRunnable(this, keyword));
            if (listView.isLoadMoreEnabled())
            {
                listView.setLoadMoreEnabled(false);
            }
        }
        else if (memberAdapter.filterUsers(keyword))
        {
            updateRefreshState();
        }
    }

    void searchRemote(String keyword)
    {
        // The search is limited to this group's members by its num.
        GroupRequest request = GroupRequest.searchMembers(group.num, keyword);
        TaskRunner.run(request, new MentionSearchCallback(this, keyword, request));
    }

    // widens the selection strip so each selected member gets one column
    void refreshSelectedGrid()
    {
        int count = selectedAdapter.getCount();
        ViewGroup.LayoutParams params = selectedContainer.getLayoutParams();
        // 42 dp per selected member plus 2 dp, e.g. 3 members give 128 dp, converted to pixels so
        // the strip scrolls horizontally.
        params.width = DisplayUtil.dipToPx(this, count * 42 + 2);
        selectedContainer.setLayoutParams(params);
        selectedContainer.setGravity(Gravity.CENTER_VERTICAL);
        selectedGrid.setNumColumns(count);
        selectedAdapter.notifyDataSetChanged();
    }

    void updateConfirmButton()
    {
        // The count shown is one less than the adapter's items, e.g. 4 items show the label
        // followed by "(3)"; 1 or fewer show the plain label.
        if (selectedAdapter.getCount() <= 1)
        {
            confirmButton.setText(R.string.n_confirm);
        }
        else
        {
            String text = getResources().getString(R.string.n_confirm) + "("
                    + (selectedAdapter.getCount() - 1) + ")";
            confirmButton.setText(text);
        }
    }

    void hideKeyboard()
    {
        InputMethodManager imm =
                (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    void clearSearch()
    {
        searchPanel.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The flag is cleared before updateRefreshState so load-more can be enabled again.
        memberAdapter.filtering = false;
        memberAdapter.clearFilter();
        memberAdapter.notifyDataSetChanged();
        updateRefreshState();
    }

    void showHintIfNoResults()
    {
        if (results == null)
        {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    final void updateRefreshState()
    {
        // Load-more is enabled only when mentions are allowed, no filter is active and hasMore is
        // true.
        if (!isMentionEnabled())
        {
            listView.setLoadMoreEnabled(false);
        }
        else
        {
            if (memberAdapter.filtering)
            {
                listView.setLoadMoreEnabled(false);
            }
            else if (!hasMore)
            {
                listView.setLoadMoreEnabled(false);
            }
            else
            {
                listView.setLoadMoreEnabled(true);
            }
        }
    }

    final boolean isMentionEnabled()
    {
        // Types 1, 2, 3 and 5 disable mentions; any other type enables them.
        return !(group.type == 1 || group.type == 3
                || group.type == 5 || group.type == 2);
    }
}
