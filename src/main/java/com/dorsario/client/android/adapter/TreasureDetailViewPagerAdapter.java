/*
 * Makes one TreasureDetailTabFragment per TreasureDetail. getItem builds a fresh fragment from the
 * entry at that position whenever FragmentStatePagerAdapter needs one for a page.
 */
package com.dorsario.client.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.ui.fragment.postDetail.child.TreasureDetailTabFragment;

import java.util.List;

/**
 * 宝贝详情的 ViewPager 适配器：每个宝贝一页 TreasureDetailTabFragment。
 */
public class TreasureDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<TreasureDetail> treasureList;

    public TreasureDetailViewPagerAdapter(FragmentManager fm, List<TreasureDetail> treasureList) {
        super(fm);
        // The list is held by reference, so the pager only sees a changed count after
        // notifyDataSetChanged.
        this.treasureList = treasureList;
    }

    @Override
    public Fragment getItem(int position) {
        return TreasureDetailTabFragment.newInstance(treasureList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return treasureList == null ? 0 : treasureList.size();
    }
}
