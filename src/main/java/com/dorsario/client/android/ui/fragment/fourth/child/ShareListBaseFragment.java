/*
 * Shows posts in a scrolling list with pull-to-refresh, and routes taps to post, answer, question
 * or topic screens. initView builds a PostListAdapter over posts with itemType. initListener
 * attaches refresh, scroll, item, question and topic handlers to that adapter, so initView must
 * run first. Reaching the list end while idle, or swiping to refresh, calls loadMore when hasMore
 * is true and otherwise stops the spinner; loadMore has an empty body here. A topic screen opens
 * for a result, and a reported follow change makes the adapter refresh the user profile and
 * redraw.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.PostListAdapter;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;
import com.dorsario.client.android.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class ShareListBaseFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.PostListBaseView {
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_empty_tip)
    protected TextView tvEmptyTip;
    protected SupportFragment routingFragment;
    protected SHARE_FRAGMENT_TYPE fragmentType;
    protected int currentPage = 1;
    /**
     * Together with currentPage and hasMore this is paging state, and nothing in this class
     * advances it.
     */
    protected int pageSize = 10;
    protected boolean hasMore = true;
    protected List<PostDetail> posts = new ArrayList<>();
    /**
     * Passed to the adapter in initView, so any other item type must be set before then.
     */
    protected PostListItemType itemType = PostListItemType.NORMAL;
    protected PostListAdapter adapter;
    protected String title;

    private void logError(String err) {
        Log.e("ShareListBaseFragment", "######" + err);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Topic screens are started from this instance, so their results land in its
        // onFragmentResult.
        routingFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View lastChild =
                        recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                // If no row is laid out, the callback stops here.
                if (lastChild == null) return;
                int lastChildBottom = lastChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);

                //加载更多功能的代码
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager()
                        .getItemCount() - 1) {
                    if (hasMore) {
                        loadMore();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener(this::onItemClick);
        // A question tap on a post opens the question that the post belongs to.
        adapter.setQaClickListener((position, view, viewHolder) -> {
            onQuestionClick(position, view, viewHolder);
        });
        adapter.setTopicClickListener((position, view, viewHolder) -> {
            onTopicClick(position, view, viewHolder);
        });
    }

    /**
     * Pull-to-refresh reuses loadMore instead of reloading from page one.
     */
    private void onRefresh() {
        if (hasMore) {
            loadMore();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onItemClick(RecyclerView recyclerView, int position, View view) {
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        PostDetail post = posts.get(position);
        // A post whose question id is empty by AppUtils.isEmpty opens as POST, otherwise as
        // ANSWER. The post's own id is sent in both cases.
        TargetCategory category = AppUtils.isEmpty(post.getQuestionId()) ? TargetCategory.POST : TargetCategory.ANSWER;
        intent.putExtra("id", post.getId());
        intent.putExtra("category", category);
        mContext.startActivity(intent);
    }

    private void onQuestionClick(int position, View view, RecyclerView.ViewHolder holder) {
        PostDetail post = posts.get(position);
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("category", TargetCategory.QUESTION);
        // The id sent is the post's questionId, not the post's own id.
        intent.putExtra("id", post.getQuestionId());
        mContext.startActivity(intent);
    }

    private void onTopicClick(int position, View view, RecyclerView.ViewHolder holder) {
        PostDetail post = posts.get(position);
        List<TopicBrief> topics = post.getTopicList();
        if (topics.size() > 0) {
            TopicAndPostsFragment topicAndPostsFragment =
                    TopicAndPostsFragment.newInstance(topics.get(0).getId());
            // Only the first topic opens, with request code 12, which onFragmentResult checks. A
            // post without topics only logs.
            routingFragment.startForResult(topicAndPostsFragment, 12);
        } else {
            logError("This post has no topic");
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Handles only request 12 with RESULT_OK (-1); an absent followingChanged key is read as
        // false.
        if (requestCode == 12 && resultCode == -1) {
            boolean followingChanged = data.getBoolean("followingChanged", false);
            if (followingChanged) {
                adapter.refreshUserProfile();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        adapter = new PostListAdapter(_mActivity, posts, itemType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public void loadMore() {

    }

    public enum SHARE_FRAGMENT_TYPE implements Serializable {
        MY_SHARES, FAVORATE, SEARCH
    }
}
