/*
 * Supplies the home ViewPager's fragments from a list set by setFragments. Position n is the
 * fragment for tab n.
 */
package com.privavel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privavel.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen's ViewPager, one fragment per tab, in the order of the tabs.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragments) {
        // The list is replaced as a whole, and the pager is told its count changed.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when it has none for the position, so
        // pages it already created are not swapped by a new list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
