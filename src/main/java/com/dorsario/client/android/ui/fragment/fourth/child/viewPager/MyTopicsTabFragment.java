/*
 * Shows a paged list of topics for an account, either followed topics or familiar ones, chosen by
 * the type argument. It builds on TopicListBaseFragment for the topic list, adapter, paging
 * fields, presenter and token. It registers with the activity-scoped event bus for its lifetime,
 * so a ModeEvent can make it reload from page one. Both topic-page presenter callbacks route into
 * handleTopicsPage.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Topic;
import com.dorsario.client.android.event.ModeEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.TopicListBaseFragment;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class MyTopicsTabFragment extends TopicListBaseFragment implements
        MainContract.TopicListView {

    public static MyTopicsTabFragment newInstance(String accountKey, TOPIC_FRAGMENT_TYPE type) {
        Bundle args = new Bundle();
        args.putString("destId", accountKey);
        args.putSerializable("fragmentType", type);
        MyTopicsTabFragment fragment = new MyTopicsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());
        // The parent must be a SupportFragment. It is kept for the base class to navigate from.
        this.supportFragment = (SupportFragment)getParentFragment();
        EventBusActivityScope.getDefault(_mActivity).register(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads back what newInstance stored: the type and the account key passed to the
        // presenter.
        this.type = (TOPIC_FRAGMENT_TYPE) getArguments().getSerializable("fragmentType");
        this.accountKey = getArguments().getString("destId");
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


    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    @Override
    public void loadMore() {
        // FOLLOWING loads followed topics, and every other type, including a null one, loads
        // familiar topics.
        if(hasMore){
            if(type == TOPIC_FRAGMENT_TYPE.FOLLOWING) {
                presenter.loadFollowingTopics(this.token, this.accountKey, currentPage, pageSize);
            } else {
                presenter.loadFamiliarTopics(this.token, this.accountKey, currentPage, pageSize);
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }

    @Override
    public void onTopicPage(ApiResponse<Page<Topic>> response){
        handleTopicsPage(response);
    }

    @Override
    public void onFamiliarTopicPage(ApiResponse<Page<Topic>> response) {
        handleTopicsPage(response);
    }

    /**
     * Unlike the other tabs, this one hides the empty tip again once rows arrive, so a reload that
     * finds topics clears an earlier empty state.
     */
    private void handleTopicsPage(ApiResponse<Page<Topic>> response) {
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<Topic> page = response.getObject();
            if (page != null) {
                // Example: page 1 of 2 moves currentPage to 2, and page 2 of 2 clears hasMore.
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<Topic> topics = page.getRows();
                if (topics != null && topics.size() > 0) {
                    this.topics.addAll(topics);
                    adapter.notifyDataSetChanged();
                    tvEmptyTip.setVisibility(View.GONE);
                } else if (this.topics.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("啥也没关注");
                }
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Subscribe
    public void onTopicDataRefreshEvent(ModeEvent event) {
        if(event.mode == type.ordinal()){
            // hasMore and currentPage must be reset before loadMore. Otherwise it would skip the
            // request or fetch a later page into the cleared list.
            this.hasMore = true;
            currentPage = 1;
            this.topics.clear();
            adapter.notifyDataSetChanged();
            loadMore();
        }
    }
}
