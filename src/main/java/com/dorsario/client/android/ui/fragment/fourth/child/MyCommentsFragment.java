/*
 * Hosts two MyCommentsTabFragment pages, one for received and one for sent comments, both for the
 * destId given to newInstance. onCreateView inflates the layout, reads destId and builds the
 * toolbar, the pager adapter and the tabs. setupWithViewPager then ties the TabLayout to the
 * pager, so switching tabs and swiping pages stay in step.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TwinPagerFragmentAdapter;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyCommentsTabFragment;

public class MyCommentsFragment extends BaseBackFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;

    private String destId;

    /**
     * This is the only path shown that puts "destId" into the arguments, and onCreateView depends
     * on it being there.
     */
    public static MyCommentsFragment newInstance(String destId) {
        Bundle args = new Bundle();
        args.putString("destId", destId);
        MyCommentsFragment fragment = new MyCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public
    Toolbar mToolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager_with_toolbar, container, false);
        // This needs the bundle from newInstance; a fragment built without arguments would throw
        // here.
        destId=getArguments().getString("destId");
        initViews(view);
        return view;
    }
    private void initToolbar() {
        mToolbar.setTitle("评论");
        setupToolbar(mToolbar);

    }
    private void initViews(View view) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The toolbar has to be found before initToolbar sets its title.
        mToolbar=(Toolbar)view.findViewById(R.id.toolbar);
        initToolbar();
        final String[] mTitles = new String[]{"收到的评论", "发出的评论"};

        // Add Tabs
        for (int i = 0; i < mTitles.length - 1; i++)
            mTab.addTab(mTab.newTab());

        // Both pages share the same destId and differ only by CommentPageType.
        MyCommentsTabFragment mainTab1 = MyCommentsTabFragment.newInstance(destId,CommentPageType.RECEIVED);
        MyCommentsTabFragment mainTab2 = MyCommentsTabFragment.newInstance(destId, CommentPageType.SENT);

        // The child fragment manager nests the tab fragments under this fragment, so they follow
        // its lifecycle.
        FragmentManager fm = getChildFragmentManager();
        final TwinPagerFragmentAdapter mPagerAdapter = new TwinPagerFragmentAdapter(fm, mainTab1, mainTab2, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mTab.setupWithViewPager(mViewPager);

    }


}
