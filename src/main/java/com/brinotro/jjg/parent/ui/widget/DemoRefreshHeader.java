/*
 * Holds a refresh header inflated from refresh_header_view. It is added at full width and zero
 * height, so it starts collapsed, and bottom gravity keeps its content against the lower edge. The
 * progress bar inside it is looked up once and kept in progressBar.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brinotro.jjg.parent.R;

public class DemoRefreshHeader extends LinearLayout{
	private LinearLayout headerView; 
	private ProgressBar progressBar;
	private int state = 0;
	private Boolean refreshing = false;
	public DemoRefreshHeader(Context context, AttributeSet attrs){
		super(context, attrs);		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0); 
		headerView = (LinearLayout)LayoutInflater.from(context).inflate(
                R.layout.refresh_header_view, null);
		addView(headerView, lp);
		this.setGravity(Gravity.BOTTOM);
		progressBar = (android.widget.ProgressBar) this.findViewById(R.id.progressBarRefreshHeader); 
	}

}
