/*
 * Handles the panel's tab buttons. Tab 1 hides the panel, and asks the listener to dismiss with
 * keepEditing false only when the panel's tabType is 0. Any other tab highlights itself, switches
 * the adapter category to its id, returns to page 0 and installs a new indicator.
 */
package com.brinotro.jjg.parent.expression;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.ToggleLevelDrawable;

final class TabClickListener implements View.OnClickListener {

	final ExpressionPanel panel;
	/**
	 * 面板类型（创建面板时传入的 tabType）
	 */
	private int size;
	/**
	 * 哪个选项卡被选择
	 */
	private int type;

	public TabClickListener(ExpressionPanel panel, int type, int size) {
		this.panel = panel;
		this.type = type;
		this.size = size;
	}

	@Override
	public final void onClick(View view) {
		if (type == 1) {
			panel.hide();
			if (size == 0) {
				panel.listener.onDismissRequested(false);
			}
		} else {
			panel.selectTab(type);
			panel.adapter.category = type;
			panel.adapter.notifyDataSetChanged();
			panel.gallery.setSelection(0, true);
			// A new drawable is needed because the page count can change with the category.
			panel.levelDrawable = new ToggleLevelDrawable(panel.adapter.getCount());
			panel.levelDrawable.setLevel(0);
			panel.indicator.setImageDrawable(panel.levelDrawable);
		}
	}
}
