/*
 * Serves three fixed fragments to a ViewPager in the order they were passed. getCount is always 3
 * and getItem indexes the array, so positions 0 to 2 are the only valid ones. Titles are optional:
 * the four-argument constructor passes null, and getPageTitle then returns null for every page.
 */
package com.dorsario.client.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 三页的 ViewPager 适配器，页序即传入的顺序；有标题列表时供 TabLayout.setupWithViewPager 使用。
 */
public class ThreePagerFragmentAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;
    private List<String> titles;

    public ThreePagerFragmentAdapter(FragmentManager fm, Fragment first, Fragment second, Fragment third) {
        this(fm, first, second, third, null);
    }

    public ThreePagerFragmentAdapter(FragmentManager fm, Fragment first, Fragment second, Fragment third, List<String> titles) {
        super(fm);
        this.fragments = new Fragment[]{first, second, third};
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A given list must hold at least three entries, or get throws for the missing positions.
        return titles == null ? null : titles.get(position);
    }
}
