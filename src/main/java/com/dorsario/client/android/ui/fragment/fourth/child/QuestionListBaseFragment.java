/*
 * Shows questions as a scrolling list with pull-to-refresh, and opens detail screens when a
 * question or its topic is tapped. initView builds the adapter over questions, currentUser and
 * fragmentType. initListener then attaches refresh, scroll and click handlers to that adapter, so
 * initView must run first. Swiping, or an idle scroll that ends at the last item, calls loadMore
 * while hasMore is true and otherwise just stops the spinner; loadMore has an empty body here.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.adapter.QuestionListAdapter;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

public class QuestionListBaseFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.QuestionBaseView {
    protected Context mContext;
    protected SupportFragment routingFragment;
    /**
     * Handed to the adapter in initView, so it has to be set before that call.
     */
    protected QUESTION_FRAGMENT_TYPE fragmentType;
    protected int currentPage = 1;
    protected int pageSize = 20;
    /**
     * Both paging paths read this flag; when it is false they only stop the refresh spinner.
     * Nothing in this class changes it or currentPage.
     */
    protected boolean hasMore = true;
    protected String title;
    /**
     * Click positions are used directly as indexes into this list, so its order must match the
     * rows the adapter shows.
     */
    protected List<QuestionDetail> questions = new ArrayList<>();
    protected QuestionListAdapter adapter;
    @BindView(R.id.recycle_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;

    private void logError(String err) {
        Log.e("QListBaseFragment", "######" + err);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Topic screens are started from this instance, so their results come back to this
        // fragment's onFragmentResult.
        routingFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time this fragment stops, it posts a false BooleanEvent on the activity-scoped bus,
        // which reaches subscribers in the same activity.
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Takes the last child currently laid out, which is the lowest visible row and not
                // necessarily the last adapter item. If it is null, the callback returns.
                View lastChild =
                        recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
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

        adapter.setTopicClickListener((position, view, holder) -> {
            onTopicClick(position, view, holder);
        });
    }

    public void loadMore() {

    }

    /**
     * Pull-to-refresh goes through the load-more path instead of reloading from the first page.
     */
    private void onRefresh() {
        if (hasMore) {
            loadMore();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Opens the detail activity with category QUESTION and the question's id as extras.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View view) {
        QuestionDetail question = questions.get(position);
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("category", TargetCategory.QUESTION);
        intent.putExtra("id", question.getId());
        mContext.startActivity(intent);
    }

    /**
     * Only the first topic is opened, using request code 12 so that onFragmentResult can recognise
     * the reply. A question without topics only logs an error.
     */
    private void onTopicClick(int position, View view, RecyclerView.ViewHolder holder) {
        QuestionDetail question = questions.get(position);
        List<TopicBrief> topics = question.getTopicList();
        if (topics.size() > 0) {
            TopicAndPostsFragment topicAndPostsFragment =
                    TopicAndPostsFragment.newInstance(topics.get(0).getId());
            routingFragment.startForResult(topicAndPostsFragment, 12);
        } else {
            logError("This post has no topic");
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Acts only on request 12 with RESULT_OK (-1); a missing followingChanged key counts as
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
        adapter = new QuestionListAdapter(_mActivity, questions, currentUser, fragmentType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public enum QUESTION_FRAGMENT_TYPE implements Serializable {
        SENT,
        FOLLOWING,
        ALL
    }
}
