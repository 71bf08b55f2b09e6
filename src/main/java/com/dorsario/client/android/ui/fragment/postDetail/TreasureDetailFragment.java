/*
 * Shows a swipeable set of treasure detail pages that opens on a chosen index. newInstance packs
 * the start index and the list into the arguments. onCreateView reads them back and passes them to
 * setupViewPager, which builds the adapter on the child fragment manager, so the pages are nested
 * inside this fragment.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TreasureDetailViewPagerAdapter;
import com.dorsario.client.android.entity.TreasureDetail;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class TreasureDetailFragment extends SupportFragment {

    private ViewPager mViewPager;

    /**
     * The list is cast to Serializable, so a list type that does not implement it fails here with
     * ClassCastException. The keys must match the ones read in onCreateView.
     */
    public static TreasureDetailFragment newInstance(int firstItem, List<TreasureDetail> treasureList) {
        Bundle args = new Bundle();
        args.putInt("first", firstItem);
        args.putSerializable("treasureList", (Serializable) treasureList);
        TreasureDetailFragment fragment = new TreasureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pager, container, false);
        // 获取需要的数据
        Bundle arg = getArguments();
        int firstItem = arg.getInt("first");
        List<TreasureDetail> treasureList = (List<TreasureDetail>) arg.getSerializable("treasureList");
        setupViewPager(rootView, firstItem, treasureList);
        return rootView;
    }

    private void setupViewPager(View rootView, int firstItem, List<TreasureDetail> treasureList) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        FragmentManager fm = getChildFragmentManager();
        TreasureDetailViewPagerAdapter adapter = new TreasureDetailViewPagerAdapter(fm, treasureList);
        mViewPager.setAdapter(adapter);
        // ViewPager ignores setCurrentItem while it has no adapter, so this call must come after
        // setAdapter.
        mViewPager.setCurrentItem(firstItem);
    }
}
