/*
 * Shows two topic lists, familiar and following, as swipeable pages under a toolbar whose add
 * action opens a dialog for adding a topic. The destination id comes in through the arguments, is
 * read in initData, and is passed to both page fragments and to the dialog. The pager's current
 * page decides which topic mode the dialog is opened in. When a result with request code 9 comes
 * back, it posts an event on the activity-scoped bus naming the current page's type.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TwinPagerFragmentAdapter;
import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.event.ModeEvent;
import com.dorsario.client.android.ui.fragment.fourth.child.viewPager.MyTopicsTabFragment;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class MyTopicsFragment extends BaseBackFragment {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.viewPager)
    public ViewPager mViewPager;

    @BindView(R.id.tab)
    public TabLayout mTab;
    /**
     * Destination id read from the arguments; it is passed on to both tab fragments and to the
     * add-topic dialog.
     */
    private String destId;
    MenuItem addMenuItem;

    public static MyTopicsFragment newInstance(String destId) {

        Bundle args = new Bundle();
        args.putString("destId", destId);
        MyTopicsFragment fragment = new MyTopicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_view_pager_with_toolbar);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initData() {
        // newInstance stored the id under "destId"; getArguments() returns null when the fragment
        // is created without setArguments, so use newInstance.
        destId = getArguments().getString("destId");
    }

    private void setupToolbar() {
        setupToolbar(toolbar);
        toolbar.setTitle("我的话题");

        toolbar.inflateMenu(R.menu.menu_my_topics);
        // Keeps a reference to the first item inflated from menu_my_topics.
        addMenuItem = toolbar.getMenu().getItem(0);
        /// 设置右上角的填充菜单
        toolbar.setOnMenuItemClickListener(item -> onMenuItemClicked(item));
    }

    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            showAddTopicDialog();

        }
        // Returns true for every item, so every menu click counts as handled, not only action_add.
        return true;
    }

    private void showAddTopicDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("destId", destId);
        // The mode follows the visible page: on the second tab getCurrentItem() is 1, so the
        // dialog gets followingTopicMode.
        if (mViewPager.getCurrentItem() == 0) {
            bundle.putInt("mode", AppConfig.familiarTopicMode); // 擅长添加
        } else {
            bundle.putInt("mode", AppConfig.followingTopicMode); // 关注
        }
        AddTopicDialogFragment dialogFragment = AddTopicDialogFragment
                .getInstance();
        dialogFragment.setArguments(bundle);
        // Makes this fragment the dialog's target, with request code 6.
        dialogFragment.setTargetFragment(this, 6);
        dialogFragment.show(getFragmentManager(), "AddTopicDialogFragment");

    }

    @Override
    public void initView() {
        setupToolbar();
        String[] tabTitles = {"我擅长的话题", "我关注的话题"};

        int tabCount = tabTitles.length;
        for (int i = 0; i < tabCount - 1; i++) {
            mTab.addTab(mTab.newTab());
        }


        // Page 0 holds the FAMILIAR list and page 1 the FOLLOWING list; showAddTopicDialog and
        // onActivityResult depend on this order.
        MyTopicsTabFragment fragmentFamiliarTopic = MyTopicsTabFragment.newInstance(destId, TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FAMILIAR);
        MyTopicsTabFragment fragmentFollowingTopic = MyTopicsTabFragment.newInstance(destId, TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FOLLOWING);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The adapter gets the child fragment manager, because its pages are nested inside this
        // fragment.
        TwinPagerFragmentAdapter topicPagerFragmentAdapter = new TwinPagerFragmentAdapter(fragmentManager, fragmentFamiliarTopic, fragmentFollowingTopic, tabTitles);
        mViewPager.setAdapter(topicPagerFragmentAdapter);
        // Links the tabs and pager so that selecting a tab and swiping a page each move the other.
        mTab.setupWithViewPager(mViewPager);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Posts the current page's type (page 0 familiar, page 1 following) as the ordinal the tabs
        // match, on the activity-scoped bus, so only subscribers in this activity receive it.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            int pos = mViewPager.getCurrentItem();
            EventBusActivityScope.getDefault(_mActivity).post(new ModeEvent((pos == 0 ? TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FAMILIAR : TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FOLLOWING).ordinal()));


        }
    }
}
