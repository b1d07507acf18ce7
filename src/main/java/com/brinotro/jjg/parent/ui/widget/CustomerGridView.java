/*
 * A GridView that swallows every move event before the grid sees it, so the grid never scrolls,
 * while down and up events still reach the items.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 滑动事件不再分发, 使网格本身不滚动
 */
public class CustomerGridView extends GridView{

	public CustomerGridView(Context context) {
		super(context);
	}
	
	public CustomerGridView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public CustomerGridView(Context context, AttributeSet attr, int defStyle){
		super(context, attr, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
