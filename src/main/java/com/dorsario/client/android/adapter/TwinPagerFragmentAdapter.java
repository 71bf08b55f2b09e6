/*
 * Serves two fragments to a ViewPager. getCount is fixed at 2, and getItem maps position 0 to
 * first and any other position to second.
 */
package com.dorsario.client.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 两页的 ViewPager 适配器，标题来自 titles，供 TabLayout.setupWithViewPager 使用。
 */
public class TwinPagerFragmentAdapter extends FragmentPagerAdapter {
    private Fragment first;
    private Fragment second;
    private String[] titles;

    public TwinPagerFragmentAdapter(FragmentManager fm, Fragment first, Fragment second, String[] titles) {
        super(fm);
        this.first = first;
        this.second = second;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? first : second;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least two entries; a shorter or null array throws when the tab
        // layout asks for a title.
        return titles[position];
    }
}
