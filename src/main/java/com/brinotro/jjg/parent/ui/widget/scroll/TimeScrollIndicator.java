/*
 * Scroll listener for a message list that floats a date header beside the list and animates clock
 * hands to the time of the message under it. onScroll moves the header down in proportion to how
 * far the list has scrolled, picks the message whose bottom passes the header's middle, and queues
 * paired hour and minute rotations toward that message's time. RotationEndListener plays the queue
 * one pair at a time and starts the fade when it drains, and HeaderFadeListener hides the header
 * afterwards. When scrolling goes idle, onScrollStateChanged fades the header if nothing is
 * queued, posts the ids of visible messages the current profile has not visited, and passes the
 * image addresses near the visible window to the image cache. List positions are offset by one
 * from adapter message indices.
 */
package com.brinotro.jjg.parent.ui.widget.scroll;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.MessageRequest;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;
import com.brinotro.jjg.parent.util.NetworkUtil;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 用于对消息界面中列表滚动时提供时间提示
 */
public final class TimeScrollIndicator implements OnScrollListener {
    /**
     * 当前的列表消息显示
     */
    private ListView listView;
    /**
     * 当前的家长群组
     */
    private Jgroup group;
    /**
     * 构造时传入的显示标志
     */
    private boolean showHeader;
    /**
     * 消息提示头
     */
    RelativeLayout headerView;
    /**
     * 消息提示的相对布局参数
     */
    private RelativeLayout.LayoutParams headerParams;

    /**
     * 当前的消息列表的适配器
     */
    private MessageListAdapter adapter;

    /**
     * 所在的Activity
     */
    private BaseActivity activity;

    /**
     * Kept from the constructor; nothing in this class calls it.
     */
    private StringPairCallback chatPage;
    /**
     * 日期文本视图
     */
    private TextView dateText;
    /**
     * 星期文本视图
     */
    private TextView weekdayText;

    /**
     * 是否已经显示提示信息
     */
    private boolean hintShown = false;
    /**
     * 当前滚动状态
     */
    private int scrollState = 0;

    /**
     * 是否侦听此次的滚动
     */
    private boolean forceShow = false;

    /**
     * 底部空出的距离
     */
    private int bottomPadding = 0;

    /**
     * 是否允许自动标记消息的已读状态
     */
    private boolean autoMarkRead = true;

    /**
     * 上一次滚动到的消息索引
     */
    private int lastTimeIndex = -1;
    /**
     * 是否已经开始运行淡出动画
     */
    boolean animationStarted = false;

    /**
     * 表盘时针视图
     */
    ImageView hourHand;
    /**
     * 表盘分针视图
     */
    ImageView minuteHand;

    /**
     * 动画已经重复执行的次数
     */
    int repeatCount = 0;

    /**
     * 顶部拉动时取消触摸的距离阈值
     */
    private int touchThreshold = 0;

    /**
     * 消息列表滚动经过消息时按时针角度执行的旋转动画队列
     */
    List hourAnimations;

    /**
     * 按分针角度执行的旋转动画队列
     */
    List minuteAnimations;

    /**
     * 渐隐渐现的淡出动画
     */
    Animation fadeAnimation;

    /**
     * 对时间滚动提示的构造函数，传入构造需要参数
     * @param activity 所在的Activity
     * @param chatPage 消息处理列表
     * @param adapter 当前消息适配器
     * @param listView 当前的消息列表
     * @param group 所在群组
     * @param showHeader 显示标志
     */
    public TimeScrollIndicator(BaseActivity activity, StringPairCallback chatPage,
                               MessageListAdapter adapter, ListView listView,
                               Jgroup group, Boolean showHeader) {
        // All views are looked up in the activity's own layout, so that layout must contain the
        // time indicator, both texts and both clock hands.
        this.listView = listView;
        this.group = group;
        this.showHeader = showHeader;
        this.adapter = adapter;
        this.activity = activity;
        this.chatPage = chatPage;

        headerView = (RelativeLayout)activity.findViewById(R.id.layout_time_indicator);
        // The header starts hidden and becomes visible on the first scroll that passes the checks
        // in onScroll.
        headerView.setVisibility(View.GONE);
        headerParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
        //日期文本视图
        dateText = (TextView)activity.findViewById(R.id.time_text);
        weekdayText = (TextView)activity.findViewById(R.id.weekday_text);

        hourHand = (ImageView)activity.findViewById(R.id.hour_hand);
        minuteHand = (ImageView)activity.findViewById(R.id.minute_hand);
        hourAnimations = new ArrayList();
        minuteAnimations = new ArrayList();

        // Fades from opaque to transparent over one second, after a one-second wait.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setStartOffset(1000);
        fadeAnimation.setAnimationListener(new HeaderFadeListener(this));
    }

    /**
     * 强制下一次滚动时刷新时间提示
     */
    public final void forceShowHeader() {
        forceShow = true;
    }

    /**
     * 检查是否查看过当前消息
     * @param message 当前的消息
     * @param userId 当前的用户id
     * @return true表示当前用户已经查看了此消息
     *         false表示当前的用户未查看过此消息
     */
    private static Boolean hasVisited(Jmessage message, String userId) {
        // A message with no visits list, or an empty one, counts as unvisited.
        if(message.visits == null || message.visits.size() == 0) {
            return false;
        }
        for (Iterator it = message.visits.iterator(); it.hasNext();) {
            String id = (String)it.next();
            if (id.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Idle is the only state that triggers the fade, the read marking and the preloading.
        if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

            //停止滚动,启动渐隐渐现的动画
            if (hourAnimations.size() == 0 && minuteAnimations.size() == 0) {
                // With rotations still queued, the fade is left to RotationEndListener, which
                // starts it when the queue empties.
                headerView.startAnimation(fadeAnimation);
            }

            // 标记为已读
            // 计算当前显示的消息
            if (NetworkUtil.isConnected()) {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int childCount = listView.getChildCount();
                int nitems = listView.getCount();
                // Exclusive end, so the loop covers exactly the children currently laid out.
                int lastVisiblePosition = (firstVisiblePosition + childCount);
                List messages = new ArrayList();
                for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
                    //处理滚动到顶时的问题
                    if(i == 0) {
                        continue;
                    }
                    //处理滚动到底部时的问题
                    if(i == nitems - 1) {
                        break;
                    }
                    Jmessage message = adapter.getMessage(i - 1);
                    if(message == null) {
                        continue;
                    }
                    // Only messages whose visits list lacks the current profile's num are
                    // collected, so ids that are already visited are not sent again.
                    if (!hasVisited(message, ProfileDao.getCurrentProfile().num)) {
                        messages.add(message.id);
                    }
                }
                // An empty batch sends no request.
                if (messages.size() != 0) {
                    //默认自动标记为已读
                    if(autoMarkRead) {
                        //提交未读消息的id
                        TaskRunner.run(MessageRequest.postIds(messages), null);
                    }
                }
            }

            // Preloading is skipped once the activity is gone or no longer running.
            if (activity != null && activity.isRunning()) {
                //尝试预加载图片
                preloadImages();
            }
        }
        // Reset on every state change, so the top-of-list fade in onScroll can fire again during
        // the next fling.
        hintShown = false;
    }

    /**
     * 在消息列表滚动时更新时间提示的位置与表盘
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        //响应滚动事件
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == OnScrollListener.SCROLL_STATE_FLING
                || forceShow) {
            // A forced refresh applies to a single scroll callback only.
            forceShow = false;

            if (adapter.getCount() > 0) {
                // A fling that reaches the top while the header already sits at margin 0 only
                // fades the header, at most once per fling and only with no rotations queued, and
                // then skips the rest of the update.
                if (firstVisibleItem == 0
                        && scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    // 快速滑动到顶部时淡出提示
                    if (headerParams.topMargin == 0) {
                        if (!hintShown && hourAnimations.size() == 0 && minuteAnimations.size() == 0) {
                            hintShown = true;
                            headerView.startAnimation(fadeAnimation);
                        }
                        return;
                    }
                }

                // stop animation
                if (animationStarted) {
                    // A running fade is cancelled so the header stays visible while the user keeps
                    // scrolling.
                    headerView.clearAnimation();
                    animationStarted = false;
                }

                float headerHeight = headerView.getHeight();
                float listHeight = listView.getHeight();
                float listPaddingTop = listView.getPaddingTop();

                //首行文本的top与列表的top之间的差距
                float marginTopDiff = listPaddingTop;
                // marginTopDiff ends up as how far the first child has scrolled past the list's
                // top. For example, with no padding, a child top of −30 and height 120 gives 30,
                // which adds 0.25 of a row below.
                if(listView.getChildAt(0).getTop() > 0) {
                    marginTopDiff -= listView.getChildAt(0).getTop() - listView.getDividerHeight();
                } else {
                    marginTopDiff -= listView.getChildAt(0).getTop();
                }

                //条目不超过6条时分母取1，否则取总数减6
                int hackCount = 6;
                // This shrinks the amount subtracted until it is below the item count, so the
                // divisor stays at least 1. With 4 items it stops at 3, giving a divisor of 1;
                // with 10 items it stays 6, giving 4.
                while (totalItemCount <= hackCount) {
                    hackCount--;
                }

                // The header's top margin is the scroll progress in rows times the free track
                // height. For example, an 800 px track, row 2 plus 0.5 and 10 items gives 800 ×
                // 2.5 / 4 = 500.
                float margin = (listHeight - headerHeight - listPaddingTop - bottomPadding)
                                * (firstVisibleItem + marginTopDiff
                                    / listView.getChildAt(0).getHeight())
                                / (totalItemCount - hackCount);
                // At the bottom of the list the header is pinned to the end of the track, and
                // elsewhere it is capped at that same value.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //滚动到底部
                    margin = listHeight - headerHeight - listPaddingTop - bottomPadding;
                } else if (margin > listHeight - headerHeight - listPaddingTop
                                - bottomPadding) {
                    //当前未滚动到底部
                    margin = listHeight - headerHeight - listPaddingTop - bottomPadding;
                }
                headerParams.topMargin = (int)margin;
                headerView.setLayoutParams(headerParams);
                headerView.setVisibility(View.VISIBLE);

                // If no visible child passes the header's middle, this stays 0 and the current
                // time is shown.
                int timeIndex = 0;
                //这里获取当前可见的消息，找到第一个底部越过时间提示中线的消息，
                //以该消息的时间进行时针表盘显示
                for (int i = 0; i < visibleItemCount; i++) {
                    // The child's bottom is compared in header coordinates at the header's
                    // vertical middle, with half a divider removed.
                    float indicatorTop = listView.getChildAt(i).getBottom()
                            - listPaddingTop - headerHeight / 2.0F
                            - listView.getDividerHeight() / 2;

                    //当前消息已经超过时间提示顶部线
                    if (indicatorTop > headerParams.topMargin) {
                        timeIndex = firstVisibleItem + i;
                        // Clamped so that the message lookup at timeIndex − 1 stays within the
                        // adapter's count.
                        if(timeIndex > adapter.getCount()) {
                            //尝试纠正
                            timeIndex = adapter.getCount();
                        }
                        break;
                    }
                }

                //当前第一个可见的消息有更新
                if (timeIndex != lastTimeIndex || lastTimeIndex == 0) {
                    //获取当前消息
                    Calendar todayTime = Calendar.getInstance();
                    Calendar messageTime = null;
                    //当前时间设置为显示时间的时针/分针角度
                    if (timeIndex <= 0) {
                        messageTime = todayTime;
                    } else {
                        Jmessage message = adapter.getMessage(timeIndex - 1);
                        if (message != null) {
                            //当前的消息
                            messageTime = message.createdAt;
                        } else {
                            messageTime = todayTime;
                        }
                    }

                    //当前显示的时针和分针指向的时间
                    //钟表单位为12小时制
                    int curHourDot = messageTime.get(Calendar.HOUR);//当前显示的消息时数
                    int curMinuteDot = messageTime.get(Calendar.MINUTE);//当前显示的消息分数
                    
                    //上一次显示的时针和分针指向的时间
                    int preHourDot = todayTime.get(Calendar.HOUR);
                    int preMinuteDot = todayTime.get(Calendar.MINUTE);
                    
                    //上一次显示的消息索引需要有效
                    if (lastTimeIndex > 0) {
                        //索引超出范围时进行修正
                        if (lastTimeIndex > adapter.getCount()) {
                            lastTimeIndex = adapter.getCount();
                        }
                        Jmessage lastMessage = adapter.getMessage(lastTimeIndex - 1);
                        if (lastMessage != null && lastMessage.createdAt != null) {
                            //当前的表盘上显示的时间
                            preHourDot = lastMessage.createdAt.get(Calendar.HOUR);
                            preMinuteDot = lastMessage.createdAt.get(Calendar.MINUTE);
                        }
                    }
                    Animation hourAnimation = null;
                    Animation minuteAnimation = null;

                    //当前显示的时间超过了最新间隔的消息时间
                    if (timeIndex > lastTimeIndex) {//向前进
                        // Each hour is 30° plus half a degree per minute, using integer division,
                        // so 3:45 gives 90 + 22 = 112°.
                        float fromHourAngle = preHourDot * 30 + preMinuteDot / 2;
                        float toHourAngle = curHourDot * 30 + curMinuteDot / 2;
                        // Moving forward always turns the hands counter-clockwise. From 90° to
                        // 150°, for example, the target becomes −210°, a turn of −300°.
                        if (toHourAngle > fromHourAngle) {
                            toHourAngle -= 360;
                        }

                        hourAnimation = createRotation(fromHourAngle, toHourAngle);

                        // Each minute is 6° on the dial.
                        float fromMinuteAngle = preMinuteDot * 6;
                        float toMinuteAngle = curMinuteDot * 6;
                        if (toMinuteAngle > fromMinuteAngle) {
                            toMinuteAngle -= 360;
                        }

                        minuteAnimation = createRotation(fromMinuteAngle, toMinuteAngle);

                    //当前显示的时间已经落后于最新间隔的消息时间
                    } else if (timeIndex < lastTimeIndex) {//向后走
                        float fromHourAngle = preHourDot * 30 + preMinuteDot / 2;
                        float toHourAngle = curHourDot * 30 + curMinuteDot / 2;

                        // Moving back always turns the hands clockwise, so the start is shifted
                        // down 360° whenever the target lies below it.
                        if (toHourAngle < fromHourAngle) {
                            fromHourAngle -= 360;
                        }

                        hourAnimation = createRotation(fromHourAngle, toHourAngle);

                        float fromMinuteAngle = preMinuteDot * 6;
                        float toMinuteAngle = curMinuteDot * 6;
                        if (toMinuteAngle < fromMinuteAngle) {
                            fromMinuteAngle -= 360;
                        }

                        minuteAnimation = createRotation(fromMinuteAngle, toMinuteAngle);
                    }

                    // Equal indices produce no rotation, and only the text below is updated.
                    if (hourAnimation != null && minuteAnimation != null) {
                        hourAnimations.add(hourAnimation);
                        minuteAnimations.add(minuteAnimation);
                        // The new pair starts immediately only if the queue was empty. Otherwise
                        // RotationEndListener starts it when the pairs ahead of it finish.
                        if (hourAnimations.size() == 1 && minuteAnimations.size() == 1) {

                            //立即执行一次
                            minuteHand.startAnimation(minuteAnimation);
                            hourHand.startAnimation(hourAnimation);
                        }
                    }

                    String dateText = null;
                    String weekdayText = null;

                    dateText = TimeFormatter.getTimeFormat().format(messageTime.getTime());
                    int yearDif = todayTime.get(Calendar.YEAR)
                            - messageTime.get(Calendar.YEAR);
                    int dayDif = todayTime.get(Calendar.DAY_OF_YEAR)
                            - messageTime.get(Calendar.DAY_OF_YEAR);

                    boolean shown = true;

                    // The weekday line shows "yesterday" for one day back, is hidden for today,
                    // shows the weekday name for 2–6 days back, shows month and day for older
                    // dates within the same year, and shows the medium date across years. Dates
                    // just over the new year, such as 31 December seen on 2 January, fall into the
                    // yearly case.
                    if (yearDif == 0) {
                        if (dayDif < 7 && dayDif >= 0) {
                            if (dayDif == 1) {
                                weekdayText = activity.getString(R.string.yesterday);
                            } else if (dayDif == 0) {
                                shown = false;
                                weekdayText = "";
                            } else {
                                weekdayText = new SimpleDateFormat("EEEE").format(messageTime
                                        .getTime());
                            }
                        } else {
                            weekdayText = new SimpleDateFormat("MMM dd").format(messageTime.getTime());
                        }
                    } else {
                        weekdayText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(messageTime.getTime());
                    }

                    this.dateText.setText(dateText);
                    this.weekdayText.setText(weekdayText);
                    this.weekdayText.setVisibility(shown ? View.VISIBLE : View.GONE);

                    // Recorded only after the update, so the next call compares against the index
                    // the hands now show.
                    lastTimeIndex = timeIndex;
                }
            }
        }
        
        // During a fling at the top of a list with more than two items, the current gesture is
        // cancelled once the first child is within touchThreshold of fully shown. A fully shown
        // first child gives height − bottom + paddingTop = 0.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                && touchThreshold != 0
                && listView.getFirstVisiblePosition() == 0
                && listView.getCount() > 2) {
            if (listView.getChildAt(0).getHeight() - listView.getChildAt(0).getBottom()
                    + listView.getPaddingTop() <= touchThreshold) {
                // 拉到顶部阈值内时取消当前触摸
                try {
                    listView.dispatchTouchEvent(MotionEvent.obtain(
                            SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0, 0, 0));

                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * 动态创建一个旋转动画，作为一个动画组成部分
     * @param fromDegrees 起始角度
     * @param toDegrees 终止角度
     * @return 生成的动画
     */
    private Animation createRotation(float fromDegrees, float toDegrees) {
        Animation animation = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The duration is 2 ms per degree, with the angle truncated before doubling, so a 300°
        // turn lasts 600 ms.
        animation.setDuration((int)Math.abs(toDegrees - fromDegrees) * 2);
        animation.setFillEnabled(true);
        // Fill-after keeps each hand at its end angle, so the next rotation in the queue starts
        // where this one stopped.
        animation.setFillAfter(true);
        // Each rotation gets its own listener, all sharing this indicator's repeatCount.
        animation.setAnimationListener(new RotationEndListener(this));
        return animation;
    }

    /**
     * 预加载可见范围附近消息的图片
     */
    private void preloadImages() {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int childCount = listView.getChildCount();
        int nitems = listView.getCount();

        //计算首尾预先加载的索引
        int preloadHeader = (firstVisiblePosition - 3 > 0) ? firstVisiblePosition - 3 : 1;
        // The window reaches three rows past the visible ones on each side, with the start no
        // lower than 1 and the end no higher than the last position. For example, first 10, 5
        // children and 30 items give positions 7 to 17, which are messages 6 to 16.
        int preloadTail =
                (firstVisiblePosition + childCount + 3 <= nitems - 1) ? firstVisiblePosition
                        + childCount + 3 : nitems - 1;

        List images = new ArrayList();
        // The group cover goes first in the list so it is included alongside the message images.
        if (group != null) {
            //添加群组图片
            images.add(group.cover);
        }
        for (int i = preloadHeader; i < preloadTail; i++) {
            Jmessage message = adapter.getMessage(i - 1);
            // Only types 2 and 4 with a non-empty img are collected.
            if (message == null
                    || (message.type != 2
                            && message.type != 4)
                    || message.img == null || message.img.length() <= 0) {
                //跳过没有图片的消息
                continue;
            }
            if(message.type == 2) {
                //直接使用图片地址
                images.add(message.img);
            } else {
                //其他类型在地址后加 /i
                images.add(message.img + "/i");
            }
        }

        // The collected addresses are handed to the image cache with the medium size.
        DownloadedImageCache.getInstance().evictUnused(images, ImageSize.MEDIUM);
    }
}
