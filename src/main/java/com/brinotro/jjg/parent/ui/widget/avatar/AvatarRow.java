/*
 * Fills a RelativeLayout with a grid of user avatars, as many 40dp cells per row as fit across the
 * screen, and can append one extra cell that counts visitors beyond a limit. Users not found by
 * UserDao are skipped without using a cell. Each avatar opens the user's profile on click and the
 * full photo on long press, and gets a visit-type icon when the map has an entry. arrangeInGrid
 * chains each cell to the previous one by view id.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.List;
import java.util.Map;

public final class AvatarRow {

	/**
	 * Passed to each UserProfileClickListener; when true, a click acts only on the current
	 * account's own number.
	 */
	private Boolean profileEnabled = false;
	// 超出显示范围的访问人数
	private int overflowCount = 0;

	BaseActivity activity;

	String userNum;

	private LayoutInflater inflater;

	public AvatarRow(BaseActivity activitiy, Boolean profileEnabled, String userNum) {
		super();
		this.activity = activitiy;
		this.profileEnabled = profileEnabled;
		this.userNum = userNum;
	}
	
	/**
	 * Ids are index + 1, so the previous cell always has id index and the cell above has id index
	 * + 1 - gridWidth. Example with gridWidth 8: index 0 gets id 1 at the top left, index 3 gets
	 * id 4 right of id 3, and index 8 gets id 9 below id 1 at the left edge. gridWidth must be
	 * above zero, and the view must already hold RelativeLayout params.
	 */
	private static void arrangeInGrid(View avatar, int index, int gridWidth) {
        int id = index + 1;
        avatar.setId(id);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        if (index % gridWidth == 0) {
            if (index == 0) {
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                p.addRule(RelativeLayout.BELOW, id - gridWidth);
                p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            p.addRule(RelativeLayout.ALIGN_TOP, index);
            p.addRule(RelativeLayout.RIGHT_OF, index);
        }
        avatar.setLayoutParams(p);
    }

	/**
	 * num2typeMap maps a user number to a visit type; userList holds user number strings.
	 */
	public final void showAvatars(BaseActivity activity, ViewGroup view, List userList,
			Map num2typeMap, int visitorCount) {
		inflater = activity.getLayoutInflater();
		View avatarContainer = view.findViewById(R.id.avatar_container);
		RelativeLayout avatarRowContainer = (RelativeLayout) view.findViewById(R.id.avatar_row_container);

		RelativeLayout.LayoutParams avatarContainerParams = (RelativeLayout.LayoutParams) avatarContainer.getLayoutParams();
		// Horizontal space taken by the container margins and the row padding.
		int avatarContainerMargin = avatarContainerParams.leftMargin + avatarContainerParams.rightMargin
				+ avatarRowContainer.getPaddingLeft() + avatarRowContainer.getPaddingRight();

		int totalMargin = avatarContainerMargin + avatarContainerParams.width;
		// Example: a 1080 px screen, 80 px of margins and width, and 40dp at 120 px give (1080 -
		// 80) / 120 = 8 avatars per row.
		int numPerRow = (DisplayUtil.getScreenWidth(this.activity) - totalMargin)
				/ DisplayUtil.dipToPx(this.activity, 40f);

		avatarRowContainer.removeAllViews();
		int addedNum = 0;
		int rowNum = 0;
		// At most two rows are used, and a longer list leaves one cell free: 20 users with 8 per
		// row show 15.
		if (userList.size() > numPerRow * 2) {
			rowNum = numPerRow * 2 - 1;
		} else {
			rowNum = userList.size();
		}
		for (int i = 0; i < rowNum; i++) {
			String userNum = (String) userList.get(i);
			User u = UserDao.getUser(userNum);

			// A user missing from UserDao leaves no gap, because addedNum, not i, positions the
			// cell.
			if (u != null) {
				Integer type = null;
				if (num2typeMap != null && !num2typeMap.isEmpty()) {
					type = (Integer) num2typeMap.get(u.num);
				}

				View cell = inflater.inflate(R.layout.seenit_row_photo, null);
				if (AccountDao.getCurrentAccount().num.equals(u.num)) {
					selfAvatar = cell;
				}

				View avatarContentView = cell;
				ImageView avatarView = (ImageView) avatarContentView.findViewById(R.id.avatar_content);
				avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.displayUserAvatar(avatarView, activity, u);
				avatarView.setOnClickListener(new UserProfileClickListener(activity, u.num,
						profileEnabled));
				avatarView.setOnLongClickListener(new PhotoLongClickListener(u.icon, activity));
				if (type != null) {
					int visitType = type;
					ImageView typeView = (ImageView) cell.findViewById(R.id.visit_type_icon);
					typeView.setImageResource(IconTable.getSelectedIcon(visitType));
				}
				avatarRowContainer.addView(cell);
				// Rules are added after addView, when the cell holds RelativeLayout params from
				// its new parent.
				arrangeInGrid(cell, addedNum, numPerRow);
				addedNum++;
			}
		}

		// The extra cell appears only when visitorCount exceeds six times the per-row count; with
		// 8 per row, 60 visitors give an overflow of 60 - 48 - 1 = 11.
		if (visitorCount > numPerRow * 2 * 3) {
			overflowCount = visitorCount - numPerRow * 2 * 3 - 1;
			View overflowCell = inflater.inflate(R.layout.message_visitor_more, null);

			View avatarContentView = overflowCell;
			ImageView avatarView = (ImageView) avatarContentView.findViewById(R.id.avatar_content);
			avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
			avatarView.setImageResource(R.drawable.avatar_row_icon);
			overflowCell.setOnClickListener(new VisitorClickListener(this));

			TextView countView = (TextView) overflowCell.findViewById(R.id.visitor_count);

			// Counts above 99 are shown as "99+".
			if (overflowCount > 99) {
				countView.setText("99+");
			} else {
				countView.setText(String.valueOf(overflowCount));
			}
			avatarRowContainer.addView(overflowCell);
			// Takes the next free grid slot after the last avatar.
			arrangeInGrid(overflowCell, addedNum, numPerRow);
		}
	}

	private View selfAvatar;
}
