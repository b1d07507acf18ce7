/*
 * Pop-up menu for one message that shows who visited it as paged grids of avatars with emotion
 * badges, plus delete and details buttons. bindMessage is the entry point. It loads the message's
 * visitors and emotions, splits the ordered ids into up to three GridView pages for the ViewPager,
 * rebuilds the indicator dots, and sets up the buttons by permission. Only after all that does it
 * call open. The grid adapter and click listeners read the package fields (avatarUrls, emotions,
 * hiddenCount, messageId, userId, readOnly, callback) when they run, so these fields must be set
 * first.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.CircularImage;
import com.brinotro.jjg.parent.ui.widget.animation.AnimationDirection;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VisitorPanel extends ExpandMenu {
    /**
     * These are cumulative slot limits: page one holds list positions 0 to 11, page two 12 to 23,
     * and page three 24 to 35.
     */
    private final int firstPageLimit = 12;
    private final int secondPageLimit = 24;
    private final int thirdPageLimit = 36;
    private final String placeholderId = "userInserttemp";
    /**
     * Number of visitors not shown, displayed in the placeholder cell.
     */
    int hiddenCount;
    private final List pages = new ArrayList();// 数据源
    private final ViewPager emotionPager;
    /**
     * Maps user id to emotion index. It is refilled for each message and read by
     * VisitorGridAdapter to draw badges.
     */
    final Map emotions = new HashMap();
    private final Account account = AccountDao.getCurrentAccount();// 获取当前账户
    private final TextView countText;
    private final View deleteButton;
    private final View detailsButton;
    private final View draftView;
    private List visits;
    protected final String getUserId() {
        return userId;
    }

    ResultCallback callback;
    /**
     * Maps user id to avatar URL. It is supplied by bindMessage's caller and read by the grid and
     * long-click handlers.
     */
    HashMap avatarUrls;
    String messageId;
    /**
     * Id passed to bindMessage; it is reported with delete and emotion results.
     */
    String userId;
    private Jmessage message;
    Boolean readOnly = false;

    private final LinearLayout pageIndicator;

    /**
     * All dots are reset to the default color, then the dot at position is made white if it is in
     * range. An out-of-range position leaves every dot at the default.
     */
    final void highlightIndicator(int position) {
      int count = pageIndicator.getChildCount();
      for (int i2 = 0; i2 < count; i2++) {
        ImageView icon = (ImageView) pageIndicator.getChildAt(i2);
        if (icon != null) {
          icon.setImageResource(R.color.page_default);
        }
      }
      if (position >= 0 && position < count) {
        ImageView icon2 = (ImageView) pageIndicator
            .getChildAt(position);
        if (icon2 != null) {
          icon2.setImageResource(R.color.white);
        }
      }
    }

    private void rebuildIndicators() {
      int pageNum;
      // The dot count follows message.visitCount, not the size of the visits list. A count of 12
      // or fewer hides the row (8 is GONE), 13 to 24 shows two dots, and more than 24 shows three;
      // for example, visitCount 30 gives three dots.
      int statusSize = this.message.visitCount;
      int i = 0;
      this.pageIndicator.removeAllViews();
      if (statusSize <= this.firstPageLimit) {
        i = 8;
        this.pageIndicator.setVisibility(i);
        pageNum = 0;
      } else {
        i = 0;
        this.pageIndicator.setVisibility(i);
        if (statusSize > this.secondPageLimit) {
          pageNum = 3;
        } else {
          pageNum = 2;
        }
      }
      for (int i2 = 0; i2 < pageNum; i2++) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            DisplayUtil.dipToPx(this.activity, 8.0f),
            DisplayUtil.dipToPx(this.activity, 8.0f));
        // Each dot is 8dp square with a 10dp left margin, converted to pixels for this screen.
        params.leftMargin = DisplayUtil.dipToPx(this.activity, 10.0f);
        CircularImage c = new CircularImage(this.activity);
        c.setLayoutParams(params);
        this.pageIndicator.addView(c);
      }
      highlightIndicator(0);
    }

    private void addPage(List items) {
      // Each page is full width (-1) with wrap-content height (-2) and has six columns.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      GridView pick = new GridView(this.activity);
      VisitorGridAdapter adapter = new VisitorGridAdapter(this);
      adapter.setItems(items);
      pick.setAdapter(adapter);
      pick.setLayoutParams(params);
      pick.setGravity(17);
      pick.setNumColumns(6);
      pick.setHorizontalSpacing(1);
      pick.setVerticalSpacing(1);
      pick.setStretchMode(2);
      this.pages.add(pick);
    }

    @Override
    public final Animation createOpenAnimation() {
      // Opening has duration 0, so the panel shows at once. Closing fades and slides out over a
      // duration of 300.
      return new PanelAnimation(AnimationDirection.IN, 0);
    }

    @Override
    public final Animation createCloseAnimation() {
      return new PanelAnimation(AnimationDirection.OUT, 300);
    }

    @Override
    public void setRadius(int i) {
    }

    @Override
    public void prepareClose() {
    }

    @Override
    public final int[] computeOffset(View v) {
      // The anchor view's location is shifted 206dp left. The y value is moved 26dp up and then
      // down by half the anchor's layout-params height.
      int[] off = DisplayUtil.getViewLocation(v, this.activity);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
          .getLayoutParams();
      off[0] = off[0]
          + DisplayUtil.dipToPx(this.activity.getApplicationContext(),
          -206.0f);
      int height = params.height;
      off[1] = DisplayUtil.dipToPx(this.activity.getApplicationContext(),
          -26.0f)
          + off[1] + height / 2;
      return off;
    }

    public VisitorPanel(BaseActivity activity, ResultCallback callback2, Boolean readOnlyParam) {
      super(activity, R.drawable.visitor_panel_icon);
      this.callback = callback2;
      this.readOnly = readOnlyParam;
      // Views are looked up once in the container; bindMessage configures them again for each
      // message.
      this.emotionPager = (ViewPager) this.container
          .findViewById(R.id.emotion_view);
      this.emotionPager.setOnPageChangeListener(new PageChangeListener(
          this));
      this.countText = (TextView) this.container.findViewById(R.id.text_count);
      this.draftView = this.container.findViewById(R.id.draft_view);
      this.pageIndicator = (LinearLayout) this.container
          .findViewById(R.id.page_indicator);

      this.detailsButton = this.container.findViewById(R.id.text_msg_detail_btn);
      this.deleteButton = this.container.findViewById(R.id.del_msg_btn);
    }

    public final void bindMessage(View window, Jmessage message2,
        String userID, HashMap url, int hideBackground) {
      this.avatarUrls = url;
      this.userId = userID;
      this.messageId = message2.id;
      this.message = message2;
      // This counts visitors beyond the 35 real slots of three pages. For example, visitCount 50
      // gives 50 - 36 + 1 = 15.
      this.hiddenCount = (message2.visitCount - this.thirdPageLimit) + 1;
      // State from the previous message is dropped so that its badges and visitors do not carry
      // over.
      if (this.visits != null) {
        this.visits.clear();
      }
      if (this.emotions != null) {
        this.emotions.clear();
      }
      this.visits = new ArrayList(message2.visits);
      if (message2.emotions != null && message2.emotions.size() > 0) {
        Iterator it = message2.emotions.iterator();
        while (it.hasNext()) {
          Jmessage.Emotion em = (Jmessage.Emotion) it.next();
          this.emotions.put(em.userId, em.emotion);
        }
      }
      // pageNum is the number of visitor ids and is used only to choose the page split below.
      int pageNum = this.visits.size();
      EmotionPagerAdapter adapter = new EmotionPagerAdapter(this);
      this.emotionPager.setAdapter(adapter);
      // Users who left an emotion come first, in emotion-list order. The remaining visitors follow
      // in their original order, each added only if not already listed.
      List newVisitList = new ArrayList();
      if (this.message.emotions != null
          && this.message.emotions.size() > 0) {
        Iterator it2 = this.message.emotions.iterator();
        while (it2.hasNext()) {
          newVisitList.add(((Jmessage.Emotion) it2.next()).userId);
        }
      }
      if (newVisitList.size() > 0) {
        Iterator it3 = this.visits.iterator();
        while (it3.hasNext()) {
          String u = (String) it3.next();
          if (!newVisitList.contains(u)) {
            newVisitList.add(u);
          }
        }
      } else {
        newVisitList.addAll(this.visits);
      }
      this.pages.clear();
      // The split depends on visitor count: up to 12 gives one page holding the whole ordered
      // list, 13 to 24 gives two pages, and more than 24 gives three.
      if (pageNum <= this.firstPageLimit) {
        addPage(newVisitList);
        adapter.setPages(this.pages);
      } else if (pageNum > this.secondPageLimit) {
        List l1 = new ArrayList();
        List l2 = new ArrayList();
        List l3 = new ArrayList();
        // Positions 0 to 11 go to page one, 12 to 23 to page two, and 24 to 34 to page three.
        // Position 35 becomes the placeholder, and the loop stops at 36. With 30 ids, page three
        // holds six users and no placeholder; with 50 ids, it holds eleven users plus the
        // placeholder.
        for (int i = 0; i < newVisitList.size(); i++) {
          if (i < this.firstPageLimit) {
            l1.add(newVisitList.get(i));
          } else if (i < this.secondPageLimit) {
            l2.add(newVisitList.get(i));
          } else if (i >= this.thirdPageLimit) {
            break;
          } else if (i == this.thirdPageLimit - 1) {
            l3.add("userInserttemp");
          } else {
            l3.add(newVisitList.get(i));
          }
        }
        addPage(l1);
        addPage(l2);
        addPage(l3);
        adapter.setPages(this.pages);
      } else {
        List l12 = new ArrayList();
        List l22 = new ArrayList();
        // The first 12 ids go to page one and all others to page two.
        for (int i2 = 0; i2 < newVisitList.size(); i2++) {
          if (i2 < this.firstPageLimit) {
            l12.add(newVisitList.get(i2));
          } else {
            l22.add(newVisitList.get(i2));
          }
        }
        addPage(l12);
        addPage(l22);
        adapter.setPages(this.pages);
      }
      rebuildIndicators();
      // A draft shows the draft hint. Otherwise a positive visitCount is formatted into the
      // singular string for 1 or the plural string for more, and zero leaves the text empty.
      if (this.message != null && this.message.isDraft()) {
        this.countText
            .setText(this.activity.getString(R.string.draft_msg_hint));
      } else if (this.message != null
                 && this.message.visitCount > 0) {
        int id = R.string.newMsg_visitCount;
        if (this.message.visitCount > 1) {
          id = R.string.newMsg_visitsCount;
        }
        this.countText
            .setText(String.format(
                this.activity.getString(id),
                Integer.valueOf(this.message.visitCount)));
      } else {
        this.countText.setText("");
      }
      ViewGroup.LayoutParams params = this.container.getLayoutParams();
      assert (params != null);
      ViewGroup.MarginLayoutParams delParams = (ViewGroup.MarginLayoutParams) this.deleteButton.getLayoutParams();
      assert (delParams != null);
      Jgroup group = JgroupDao.findByNum(message2.groupNum);
      int delButtonMarginLeft;
      // Members allowed to comment get a taller panel, 190dp high with the delete button 140dp
      // down. Others get 160dp and 127dp.
      if (group.isOkToComment(AccountDao.getAccountNum())) {
        params.height = DisplayUtil.dipToPx(this.activity, 190.0f);
        delParams.topMargin = DisplayUtil.dipToPx(this.activity, 140.0f);
      } else {
        params.height = DisplayUtil.dipToPx(this.activity, 160.0f);
        delParams.topMargin = DisplayUtil.dipToPx(this.activity, 127.0f);
      }
      this.container.setLayoutParams(params);
      this.deleteButton.setLayoutParams(delParams);
      ViewGroup.LayoutParams param2 = this.detailsButton.getLayoutParams();
      assert (param2 != null);
      if (message2.isDraft()) {
        this.draftView.setVisibility(View.VISIBLE);
      } else {
        this.draftView.setVisibility(View.GONE);
      }
      // Delete is offered to the message's sender or to anyone the group allows to delete
      // messages.
      boolean showDelete = false;
      if (AccountDao.getAccountNum().equals(message2.senderId)
          || group.isOkToDelMsg(AccountDao.getAccountNum())) {
        showDelete = true;
      }
      if (showDelete) {
        this.deleteButton
            .setOnClickListener(new DeleteClickListener(this));
        this.deleteButton.setVisibility(View.VISIBLE);
        // This value is used below as the details button width in dp: 175 when the delete button
        // sits beside it, and 202 when delete is hidden.
        delButtonMarginLeft = 175;
      } else {
        this.deleteButton.setVisibility(View.GONE);
        delButtonMarginLeft = 202;
      }
      boolean showDetail = false;
      if (message2.isSupported()) {
        showDetail = true;
      }
      if (showDetail) {
        this
            .detailsButton
            .setOnClickListener(new DetailsClickListener(this));
        param2.width = DisplayUtil.dipToPx(this.activity
            .getApplicationContext(), delButtonMarginLeft);
        this.detailsButton.setLayoutParams(param2);
        this.detailsButton.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        this.detailsButton.setVisibility(View.INVISIBLE);
      }
      // Opening comes last so the panel appears with every view already configured.
      super.open(window, hideBackground);
    }
}
