/*
 * Shows a confirmation dialog on long press for two item types and hands the choice to
 * ConfirmClickListener or CancelClickListener. Those listeners read this object's package-private
 * fields. Type 2 and type 4 each get their own message; any other type shows no dialog.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.VideoFileCache;
import com.brinotro.jjg.parent.ui.BaseActivity;

/**
 * 
 * 长按后弹出确认对话框
 * 
 */
public final class ConfirmLongClickListener implements View.OnLongClickListener {

    //VideoFileCache对象
    VideoFileCache dataStore = VideoFileCache.getInstance();
    //Activity对象
	BaseActivity context;
	//类别
	int type;
	//图片对应的URL
	String target;
	//图片名称（可为null）
	String name;

    private final int modeOne = 1;
    private final int modeTwo = 2;
	
	public ConfirmLongClickListener(BaseActivity activity, int type, String target, String name) {
		super();
		this.context = activity;
		this.type = type;
		this.target = target;
		this.name = name;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Only type 2 and type 4 (modeOne + 3) pick a message; other types return early.
		int msg;
		if (type == modeTwo) {
			msg = R.string.confirm_long_click_text;
		} else if (type == modeOne + 3) {
			msg = R.string.confirm_long_click_text_2;
		} else {
			// Returning true still consumes the long press, so no click follows even though no
			// dialog is shown.
			return true;
		}

        // Both button listeners receive this object so the confirm action can read type, target
        // and name.
        SafeAlertDialogBuilder ctx = new SafeAlertDialogBuilder(context);
        ctx.setTitle(R.string.confirm_long_click_title);
        ctx.setMessage(msg);

        ConfirmClickListener confirmListener = new ConfirmClickListener(this);
        CancelClickListener cancelListener = new CancelClickListener(this);

        ctx.setPositiveButton(R.string.group_profile_ok, confirmListener);
        ctx.setNegativeButton(R.string.group_profile_cancel, cancelListener);
        ctx.show();
		return true;
	}
}
