/*
 * Supplies a ViewPager with the main screen's three fragments and keeps a position-to-fragment map
 * so callers can reach live pages. The map is filled in instantiateItem rather than getItem
 * because getItem is skipped for pages the FragmentManager already holds.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brinotro.jjg.parent.ui.BaseFragment;

import java.util.HashMap;

/**
 * The three pages of the main screen: 0 chat sessions, 1 centre, 2 groups. Remembers the
 * fragment of each page once the pager has it, including fragments the manager restored.
 */
public final class HorizonFragmentAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();

    public HorizonFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
        case 0:
            return ChatSessionFragment.newInstance();
        case 1:
            return CenterFragment.newInstance();
        // Any position other than 0 or 1 yields a GroupFragment, and getCount keeps positions
        // within 0 to 2.
        default:
            return GroupFragment.newInstance();
        }
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // A page fragment that is not a BaseFragment makes this cast throw ClassCastException. A
        // later call for the same position replaces the entry.
        fragments.put(position, (BaseFragment) fragment);
        return fragment;
    }

    /**
     * The page's fragment, or null before the pager has created it.
     */
    public final BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Empties the map without touching the FragmentManager, so getFragment returns null for each
     * page until the pager instantiates it again.
     */
    public final void clearFragments() {
        fragments.clear();
    }
}
