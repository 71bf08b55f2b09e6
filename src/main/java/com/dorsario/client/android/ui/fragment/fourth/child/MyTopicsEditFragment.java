/*
 * A topic list page with no toolbar of its own, configured by its arguments, that loads pages
 * through the presenter inherited from TopicListBaseFragment. initData reads the list type and the
 * account from the arguments. loadMore then sends the following-topics or the familiar-topics
 * request based on that type.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.dorsario.client.android.R;

import me.yokeyword.fragmentation.SupportFragment;

public class MyTopicsEditFragment extends TopicListBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());

        // Stores the parent fragment that hosts this page in the inherited supportFragment field.
        supportFragment = (SupportFragment) getParentFragment();

    }

    @Override
    public void initData() {

        super.initData();

        type = (TOPIC_FRAGMENT_TYPE)getArguments().getSerializable("fragmentType");
        // The destId argument becomes the accountKey sent with both kinds of request.
        accountKey = getArguments().getString("destId");

    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void loadMore() {
        // Any type other than FOLLOWING, including null, gets the familiar-topics request.
        if (hasMore) {
            if (type == TOPIC_FRAGMENT_TYPE.FOLLOWING) {
                presenter.loadFollowingTopics(token, accountKey, currentPage, pageSize);
            } else {
                presenter.loadFamiliarTopics(token, accountKey, currentPage, pageSize);

            }
        }
    }


}
