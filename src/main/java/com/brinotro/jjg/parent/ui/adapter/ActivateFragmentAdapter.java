/*
 * Supplies a two-page pager: position 0 builds a new ActivateFragment, and every other position
 * builds an ActivateWayFragment.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinotro.jjg.parent.ui.fragment.ActivateFragment;
import com.brinotro.jjg.parent.ui.fragment.ActivateWayFragment;

public class ActivateFragmentAdapter extends FragmentPagerAdapter {

	public ActivateFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new ActivateFragment();
		default:
			return new ActivateWayFragment();
		}
	}

	@Override
	public int getCount() {
		// The count is fixed at two, so the default branch of getItem only ever serves position 1.
		return 2;
	}

}
