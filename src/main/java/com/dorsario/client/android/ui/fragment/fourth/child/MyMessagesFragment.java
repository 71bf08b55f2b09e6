/*
 * Shows a toolbar screen with a three-page pager of message lists: received private messages, sent
 * private messages and received @-mentions. onCreateView inflates the shared pager layout and
 * loads the current user's profile before calling initViews. initViews sets the toolbar, builds
 * the three child fragments into a ThreePagerFragmentAdapter on the child fragment manager, picks
 * the opening page from the user's unread counters, and then links the tab strip to the pager.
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
import com.dorsario.client.android.adapter.ThreePagerFragmentAdapter;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyMessagesTabFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyReceivedAtTabFragment;
import com.dorsario.client.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessagesFragment extends BaseBackFragment {

    /**
     * Passes an empty argument bundle, because the fragment takes what it needs from the current
     * user when its view is created.
     */
    public static MyMessagesFragment newInstance() {
        Bundle args = new Bundle();

        MyMessagesFragment fragment = new MyMessagesFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public Toolbar mToolbar;
    private TabLayout mTab;
    private ViewPager mViewPager;

    protected UserProfile userProfile;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {View view = inflater.inflate(R.layout.fragment_view_pager_with_toolbar, container, false);

        Bundle args = getArguments();
        // The profile must be loaded before initViews, which reads its unread counters to choose
        // the opening page.
        userProfile = AppUtils.getCurrentUser(getContext());

        initViews(view);
        return view;
    }


    private void setupToolbar() {
        mToolbar.setTitle("私信");
        setupToolbar(mToolbar);

    }
    private void initViews(View view) {
        mTab = (TabLayout) view.findViewById(R.id.tab);
        mViewPager= (ViewPager) view.findViewById(R.id.viewPager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupToolbar();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        FragmentManager fragmentManager= getChildFragmentManager();

        List<String> list_title=new ArrayList<>();  //页卡标题集合
        list_title.add("收到的私信");
        list_title.add("发出的私信");
        list_title.add("收到的@");

        for (int i = 0; i < list_title.size()-1; i++) {
            mTab.addTab(mTab.newTab());
        }

        MyMessagesTabFragment receivedMessagesFragment = MyMessagesTabFragment.newInstance(MessageListBaseFragment.MESSAGE_FRAGMENT_TYPE.RECEIVED);
        MyMessagesTabFragment sentMessagesFragment = MyMessagesTabFragment.newInstance(MessageListBaseFragment.MESSAGE_FRAGMENT_TYPE.SENT);
        MyReceivedAtTabFragment receivedAtTabFragment = MyReceivedAtTabFragment.newInstance();

        // Page order follows the title list: index 0 is received messages, 1 is sent messages and
        // 2 is received @-mentions. The setCurrentItem calls below depend on this order.
        ThreePagerFragmentAdapter adapter = new ThreePagerFragmentAdapter(fragmentManager , receivedMessagesFragment, sentMessagesFragment, receivedAtTabFragment, list_title);

        mViewPager.setAdapter(adapter);

        // Unread private messages take priority over unread mentions. With 0 new messages and 3
        // new mentions the pager opens on page 2. With 2 new messages it opens on page 0 whatever
        // the mention count, and with neither it opens on page 0.
        int newReceivedMessagesNumber = userProfile.getNewReceivedMessagesNumber();
        int newReceivedAtNumber = userProfile.getNewReceivedAtNumber();
        if (newReceivedMessagesNumber > 0) {
            mViewPager.setCurrentItem(0);
        } else if (newReceivedAtNumber > 0) {
            mViewPager.setCurrentItem(2);
        } else {
            mViewPager.setCurrentItem(0);
        }

        // This runs after the adapter and current item are set, so the tabs are built from the
        // adapter's page titles and match the page already selected.
        mTab.setupWithViewPager(mViewPager);


    }

}
