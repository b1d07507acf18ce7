/*
 * Builds a grid of member avatars plus trailing invite and edit buttons inside a container that
 * must be a RelativeLayout. setUsers keeps a copy of the list, derives how many 68 dp cells fit
 * across the screen, centres the grid with the leftover width as padding and rebuilds every child.
 * Each child gets an id equal to its index plus one, and layoutItem chains children with
 * RelativeLayout rules against those ids. The package-private editing flag is shared with the
 * click listeners: EditToggleTask flips it and calls refresh, AddClickListener clears it, and
 * exitEditing resets it with a redraw. While editing, every avatar except the current account's
 * shows a delete button, and the action buttons turn invisible.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一个提供添加/删除成员操作的头像视图<br>
 * 当可用添加成员时，视图中会有一个添加成员按钮，当允许删除成员时
 * 视图中可能会有一个编辑按钮，点击后，视图中每个头像右下角会有一个删除按钮
 */
public final class MemberGrid {
    /**
     * 显示上下文
     */
    private Context context;

    /**
     * 显示此视图的Activity实例
     */
    BaseActivity activity;
    /**
     * Must be a RelativeLayout, because layoutItem casts the params it gets from the children
     * added here to RelativeLayout.LayoutParams.
     */
    private ViewGroup container;

    /**
     * 成员列表
     */
    private List users = new ArrayList();

    /**
     * 是否显示编辑成员按钮
     */
    private boolean showAddButton = false;

    /**
     * 是否只用于显示
     */
    boolean readOnly = false;
    
    /**
     * 当前的用户实例
     */
    private Account currentAccount = AccountDao.getCurrentAccount();
    
    /**
     * 当前是否处于编辑状态
     */
    boolean editing = false;
    
    /**
     * 为群组设置控制视图并传入必要的参数
     * @param context 显示上下文
     * @param activity 显示此视图的Activity实例
     * @param container 显示的容器
     * @param showAddButton 是否显示编辑成员的按钮
     * @param readOnly 只用于显示
     */
    public MemberGrid(Context context, BaseActivity activity, ViewGroup container, boolean showAddButton, boolean readOnly) {
        this.context = context;
        this.activity = activity;
        this.container = container;
        this.showAddButton = showAddButton;
        this.readOnly = readOnly;
    }
    
    /**
     * 设置是否显示编辑群成员的按钮
     * @param showAddButton 是否显示
     */
    public final void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }
    
    /**
     * 退出编辑模式并刷新视图
     */
    public final void exitEditing() {
        // Redraws only when the mode actually changes, so calling this outside editing mode costs
        // nothing.
        if(editing) {
            editing = false;
            refresh();
        }
    }
    
    /**
     * 为视图添加一个用户头像
     * @param vg 目标视图容器
     * @param user 头像对应的用户实例
     * @param index 在所要添加头像的视图中的位置
     * @param columns 每行显示的网格数量
     */
    private void addUserView(ViewGroup vg, User user, int index, int columns) {
        // Inflated with no parent, so the view has no layout params until addView gives it the
        // container's defaults.
        View userView =
            activity.getLayoutInflater().inflate(R.layout.chat_setting_member_item, null);
        ImageView avatar = (ImageView)userView.findViewById(R.id.profile_icon);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayUserAvatar(avatar, activity, user);
        if (user != null) {
            UserClickListener listener = new UserClickListener(this, user.num);
            avatar.setOnClickListener(listener);
            TextView nameText = (TextView)userView.findViewById(R.id.profile_name_text_view);
            EmotionSpanner.setEmotionText(nameText, user.getDisplayName());
        }
        
        ImageView deleteButton = (ImageView)userView.findViewById(R.id.delete_button);
        // The delete button is shown only in editing mode and never for the current account's own
        // avatar. In every other case its listener is cleared along with hiding it, so a hidden
        // button holds no member id.
        if (this.editing && !user.num.equals(currentAccount.num)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new ChatSettingClickListener(this, user.num));
        } else {
            deleteButton.setOnClickListener(null);
            deleteButton.setVisibility(View.GONE);
        }

        // The view must be added before layoutItem runs, because layoutItem reads and casts the
        // layout params that addView assigned from the container.
        vg.addView(userView);
        //指定在视图中的布局位置
        layoutItem(userView, index, columns);
    }
    
    /**
     * 添加一个按钮到视图中
     * @param vg 目标视图容器
     * @param add true表示要添加的是一个加入好友的按钮
     *            false表示要添加的是一个编辑好友的按钮
     * @param index 在所要添加头像的视图中的位置
     * @param columns 每行显示的网格数量
     */
    private void addActionButton(ViewGroup vg, boolean add, int index, int columns) {
        // Both the invite and the edit button use this one layout, and the add flag picks only the
        // image and the listener.
        View addUserView =
            activity.getLayoutInflater().inflate(R.layout.chat_setting_btn_item, null);
        ImageView button = (ImageView)addUserView.findViewById(R.id.grid_add_button);
        if (add) {
            button.setImageResource(R.drawable.btn_group_add_selector);
            button.setOnClickListener(new AddClickListener(this));
        } else {
            button.setImageResource(R.drawable.btn_group_setting_selector);
            button.setOnClickListener(new EditClickListener(this));
        }
        // INVISIBLE rather than GONE keeps the button's grid cell, so the ids and the chain of
        // position rules stay the same while editing.
        if(editing) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        // Same order as for avatars: the view is added first so that layoutItem finds
        // container-generated params.
        vg.addView(addUserView);
        //指定在视图中的布局位置
        layoutItem(addUserView, index, columns);
    }
    
    /**
     * 当向Layout添加了一个View后，需要调用此函数指定该view的布局参数
     * @param view 需要指定布局参数的视图
     * @param index 所要指定布局参数的视图元素的索引
     * @param columns 每行显示的网格数量
     */
    private void layoutItem(View view, int index, int columns) {
        //ID从1开始以便RelativeLayout中的Rule值转换
        int ID = index + 1;
        // Avatars and buttons share one id sequence: the item at index n gets id n + 1. So the
        // previous item's id equals the current index, and the item one row up has id ID -
        // columns.
        view.setId(ID);
        //取得该视图原有的布局参数
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)view.getLayoutParams();
        
        // With columns 4, index 4 (id 5) goes below id 1 at the left edge, and index 5 (id 6)
        // goes right of id 5.
        if(index % columns == 0) {
            // Only index 0 has no earlier item to anchor to, so it is pinned to the parent's
            // top-left corner instead of going below a row.
            if(index == 0) {
                //返回到第一行
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                //靠左对齐
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                //每一行的头元素都靠左对齐
                params.addRule(RelativeLayout.BELOW, ID - columns);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            //将当前元素与上一个元素顶部对齐
            params.addRule(RelativeLayout.ALIGN_TOP, index);
            //将当前元素放在上一个元素的右侧
            params.addRule(RelativeLayout.RIGHT_OF, index);
        }
        
        // Each cell gets 3 dp on both sides, so neighbouring items sit 6 dp apart.
        params.leftMargin = DisplayUtil.dipToPx(context, 3.0F);
        params.rightMargin = DisplayUtil.dipToPx(context, 3.0F);
        
        //重新指定此视图的布局参数
        view.setLayoutParams(params);
    }
    
    /**
     * 为视图添加一组好友信息
     * @param userList 好友列表
     */
    public final void setUsers(List userList) {
        // A null list leaves the current members and views untouched.
        if (users == null || userList == null) {
            return;
        }
        // The copy kept in users is what refresh redraws from later, so editing-mode toggles show
        // the last list passed here.
        users.clear();
        users.addAll(userList);
        
        // The current padding is read so the vertical values can be kept and the horizontal ones
        // subtracted from the usable width.
        int top = container.getPaddingTop();
        int bottom = container.getPaddingBottom();
        int left = container.getPaddingLeft();
        int right = container.getPaddingRight();
        
        //屏幕宽度 - 需要留出20点空隙 - 左右Padding
        int usableWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 20.0F) - left - right;
        //单个元素宽度68点
        int singleWidth = DisplayUtil.dipToPx(context, 68.0F);
        //每行的元素数量
        int columns = usableWidth / singleWidth;
        
        // columns is an integer quotient. If the usable width is under one cell it is 0, and
        // layoutItem's index % columns then throws ArithmeticException. The remainder is split as
        // padding: with 1000 px usable and 204 px cells, columns is 4 and 184 px remain, so 92 px
        // is added to each side.
        int padding = usableWidth % singleWidth;
        container.setPadding(left + padding / 2, top, right + padding / 2, bottom);
        
        // All children are removed before rebuilding, because ids restart at 1 and old views would
        // otherwise carry duplicate ids.
        container.removeAllViews();
        
        // After the loop, count equals the number of members, so the invite button takes the next
        // cell and the edit button the one after it.
        int count = 0;
        //添加头像
        for (Iterator it = userList.iterator(); it.hasNext(); count++) {
            User user = (User)it.next();
            addUserView(container, user, count, columns);
        }
        //添加数据完成后，开始添加邀请按钮和编辑按钮
        if (!readOnly) {
            //邀请好友按钮在整个grid的尾部
            addActionButton(container, true, count, columns);
            //当不进行设置时，不显示编辑按钮
            //显示编辑成员按钮
            if (showAddButton && userList.size() > 1) {
                // The edit button appears only when it is enabled and there are at least two
                // members.
                addActionButton(container, false, count + 1, columns);
            }
        }
        
    }

    /**
     * 刷新视图
     */
    final void refresh() {
        // Unlike setUsers, this width is the screen width minus 20 dp only. The container's
        // current left and right padding is not subtracted, and the horizontal padding is set to
        // half the remainder directly instead of being added to it.
        int top = container.getPaddingTop();
        int bottom = container.getPaddingBottom();
        
        //屏幕宽度 - 需要留出20点空隙
        int usableWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 20.0F);
        //单个元素宽度68点
        int singleWidth = DisplayUtil.dipToPx(context, 68.0F);
        //每行的元素数量
        int columns = usableWidth / singleWidth;
        
        int padding = usableWidth % singleWidth;
        // Top and bottom padding are kept, and the left and right values are replaced.
        container.setPadding(padding / 2, top, padding / 2, bottom);
        
        container.removeAllViews();
        
        int count = 0;
        //添加头像
        for (Iterator it = users.iterator(); it.hasNext(); count++) {
            User user = (User)it.next();
            addUserView(container, user, count, columns);
        }
        //添加数据完成后，开始添加邀请按钮和编辑按钮
        //邀请好友按钮在整个grid的尾部
        addActionButton(container, true, count, columns);
        //显示编辑成员按钮
        if(showAddButton) {
            // Here the invite button is always added, and the edit button depends only on
            // showAddButton, with no readOnly or member-count check.
            addActionButton(container, false, count + 1, columns);
        }
    }

}
