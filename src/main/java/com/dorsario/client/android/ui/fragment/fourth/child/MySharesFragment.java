/*
 * Shows the articles screen for the user given as destId, with two tabbed pages: that user's own
 * articles and their favorites. onCreateView reads destId and passes it to initViews. initViews
 * sets the toolbar, creates one MySharesTabFragment per list type, and places both in a
 * TwinPagerFragmentAdapter on the child fragment manager. The two pages are kept in fields so
 * onFragmentResult can pass results on to them.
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
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MySharesTabFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MySharesFragment extends BaseBackFragment {

    private static final String DEST_ID = "destId";

    public static MySharesFragment newInstance(String destId) {
        Bundle args = new Bundle();
        args.putString(DEST_ID, destId);

        MySharesFragment fragment = new MySharesFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public Toolbar mToolbar;
    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Both are assigned in initViews before the pager is shown, so onFragmentResult can reach
     * them.
     */
    SupportFragment myFragment, favoriteFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {View view = inflater.inflate(R.layout.fragment_view_pager_with_toolbar, container, false);

        Bundle args = getArguments();
        String destId = args.getString(DEST_ID);

        initViews(view, destId);
        return view;
    }

    private void setupToolbar() {
        mToolbar.setTitle("文章");
        setupToolbar(mToolbar);

    }

    private void initViews(View view, String destId) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager= (ViewPager) view.findViewById(R.id.viewPager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        List<String> list_title=new ArrayList<>();  //页卡标题集合
        list_title.add("我的文章");
        list_title.add("我的收藏");

        for (int i = 0; i < list_title.size()-1; i++) {
            mTab.addTab(mTab.newTab());
        }

        myFragment = MySharesTabFragment.newInstance(destId, ShareListBaseFragment.SHARE_FRAGMENT_TYPE.MY_SHARES);
        // Both pages use the same destId and differ only in the share type.
        favoriteFragment = MySharesTabFragment.newInstance(destId, ShareListBaseFragment.SHARE_FRAGMENT_TYPE.FAVORATE);

        FragmentManager fragmentManager= getChildFragmentManager();
        // The two-slot title array matches the two titles above. The fragment order puts own
        // articles on page 0 and favorites on page 1.
        TwinPagerFragmentAdapter adapter = new TwinPagerFragmentAdapter(fragmentManager ,
                myFragment, favoriteFragment,
                list_title.toArray(new String[2]));
        mViewPager.setAdapter(adapter);

        mTab.setupWithViewPager(mViewPager);


    }

    /**
     * Every result goes to both pages, whatever its request or result code. Unlike the question
     * screen, there is no filter here.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        ((SupportFragment)myFragment).onFragmentResult(requestCode, resultCode, data);
        ((SupportFragment)favoriteFragment).onFragmentResult(requestCode, resultCode, data);

    }


}
