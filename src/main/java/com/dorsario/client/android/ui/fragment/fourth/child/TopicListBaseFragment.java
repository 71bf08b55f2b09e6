/*
 * Shows a pull-to-refresh list of topics, and each row's button either follows or marks a topic
 * familiar, depending on `type`. `onCreate` stores the context. `initData` reads the token and the
 * current user. `initView` builds the adapter from `topics`, `userProfile` and `type`.
 * `initListener` then attaches the scroll, refresh and click handlers, and it needs the adapter,
 * so `initView` must run first. A row-button tap goes through `onItemAction` to the presenter. The
 * result comes back through one of four callbacks, which flips the topic's flag and restyles the
 * tapped button.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TopicListAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.Topic;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.helper.AvatarTransition;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.fragment.postDetail.TopicAndPostsFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

// follow/familiar topics list
public class TopicListBaseFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.ItemActionBaseView {

    /**
     * Filled in `onCreate` and used for preferences, the current user, logout calls and toasts.
     */
    protected Context mContext;
    protected PreferenceHelper prefs;
    /**
     * Read once in `initData`. It is sent with every follow or familiar request.
     */
    protected String token;
    protected String accountKey;
    protected int currentPage = 1;
    protected int pageSize = 20;
    protected TopicListAdapter adapter;
    /**
     * Gates paging. While true, reaching the list end or pulling to refresh calls `loadMore`; once
     * false, both only stop the refresh spinner.
     */
    protected boolean hasMore = true;
    /**
     * Points at this fragment. Detail screens are started through it, with or without a
     * shared-element transaction.
     */
    protected SupportFragment supportFragment;
    /**
     * Holds the rows. Positions from the list and from the row buttons index into it, so it must
     * stay in step with what the adapter shows.
     */
    protected List<Topic> topics = new ArrayList<>();
    protected UserProfile userProfile = new UserProfile();
    /**
     * Selects which flag and which presenter calls the row button uses. A null value makes the row
     * button send nothing.
     */
    protected TOPIC_FRAGMENT_TYPE type;

    public enum TOPIC_FRAGMENT_TYPE implements Serializable {
        FOLLOWING,
        FAMILIAR
    }

    @BindView(R.id.recycle_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        supportFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
        // follow/familiar topic list
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void initListener() {
        // follow/familiar topic list
        mSwipeRefresh.setOnRefreshListener(() -> refresh());
        // Checks for load-more only when scrolling changes state, not on every scrolled pixel.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Takes the last child that is currently laid out. With no children it is null and
                // the check ends early.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastChildView == null) {
                    return;
                }
                int lastChildBottom = lastChildView.getBottom();
                // Uses the visible bottom edge, excluding bottom padding, so that padding does not
                // delay the trigger.
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

                //加载更多功能的代码
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Requires all three conditions: the list is idle, the last laid-out child
                    // reaches within `loadMoreMargin` of that edge, and that child is the
                    // adapter's final item. With an edge of 1000 and a margin of M, a final row
                    // ending at 1000 − M or lower qualifies.
                    if (hasMore) {
                        loadMore();
                    } else {
                        // Stops any refresh spinner that is still showing, since no further page
                        // will arrive.
                        mSwipeRefresh.setRefreshing(false);
                    }

                }
            }
        });

        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            openTopicDetail(recyclerView, position, v);
        });

        adapter.setItemClickListener((position, view, viewHolder) -> {
            onItemAction(position, view, viewHolder);
        });
    }

    /**
     * Empty here, so paging and refresh do nothing further unless a subclass overrides it.
     */
    public void loadMore() {
    }

    /**
     * A pull-down asks for the next page instead of reloading from page one. When there is nothing
     * more, the spinner is cleared so it does not keep spinning.
     */
    private void refresh() {
        if (hasMore) {
            loadMore();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Opens the detail screen for the tapped row's topic id, so `position` must be a valid index
     * into `topics`.
     */
    private void openTopicDetail(RecyclerView parent, int position, View view) {
        TopicAndPostsFragment topicAndPostsFragment = TopicAndPostsFragment.newInstance(topics.get(position).getId());
        // On API 22 and above, the tapped row shares a named transition with the detail screen.
        // Older versions use a plain start.
        if (Build.VERSION.SDK_INT > 21) {
            topicAndPostsFragment.setSharedElementReturnTransition(new AvatarTransition());
            topicAndPostsFragment.setSharedElementEnterTransition(new AvatarTransition());
            view.setTransitionName(getString(R.string.topic_transition));

            supportFragment.extraTransaction()
                    .addSharedElement(view, getString(R.string.topic_transition))
                    .start(topicAndPostsFragment);
        } else {
            supportFragment.start(topicAndPostsFragment);
        }
    }

    /**
     * Chooses the request from `type` and the topic's current flag. For example, on a FOLLOWING
     * list a topic already followed sends an unfollow. Position, view and holder are passed along
     * so the response callback can update that same row.
     */
    private void onItemAction(int position, View view, RecyclerView.ViewHolder viewHolder) {
        Topic topic = topics.get(position);
        if (type == TOPIC_FRAGMENT_TYPE.FOLLOWING) {
            if (topic.isFollowedByReader()) {
                presenter.unfollowTopicItem(position, view, viewHolder, token, topic.getId());
            } else {
                presenter.followTopicItem(position, view, viewHolder, token, topic.getId());
            }
        } else if (type == TOPIC_FRAGMENT_TYPE.FAMILIAR) {
            if (topic.isFamiliaredByReader()) {
                presenter.unfamiliarTopicItem(position, view, viewHolder, token, topic.getId());
            } else {
                presenter.familiarTopicItem(position, view, viewHolder, token, topic.getId());
            }
        }
    }

    @Override
    public void initView() {
        // follow/familiar topic list
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        adapter = new TopicListAdapter(_mActivity, topics, userProfile, type);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the follow result. Code 0 marks the topic followed and restyles the tapped view,
     * which must be a `Button`. Code 8019 calls `logoutExpired`, 8006 calls `logoutRequireLogin`,
     * and any other code shows the server's message.
     */
    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder viewHolder, ApiResponse<Boolean> response) {
        // topic follow response
        int responseCode = response.getCode();
        if (responseCode == 0) {
            Topic topic = topics.get(position);
            topic.setFollowedByReader(true);
            Button btn = (Button) view;
            updateFollowButton(topic, btn);
        } else if (responseCode == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (responseCode == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Chooses the selected background and label when followed, and the default ones otherwise.
     */
    private void updateFollowButton(Topic topic, Button button) {
        if (topic.isFollowedByReader()) {
            button.setBackgroundResource(R.drawable.button_with_border_selected);
            button.setText("已关注");
        } else {
            button.setBackgroundResource(R.drawable.button_with_border_default);
            button.setText("关注");
        }
    }

    private void updateFamiliarButton(Topic topic, Button button) {
        if (topic.isFamiliaredByReader()) {
            button.setBackgroundResource(R.drawable.button_with_border_selected);
            button.setText("已添加");
        } else {
            button.setBackgroundResource(R.drawable.button_with_border_default);
            button.setText("添加");
        }
    }

    /**
     * Handles the unfollow result. Code 0 clears the followed flag. The error codes are handled as
     * in `onItemClick`.
     */
    @Override
    public void onItemLongClick(int position, View view, RecyclerView.ViewHolder viewHolder, ApiResponse<Boolean> response) {
        // topic un-follow response
        int responseCode = response.getCode();
        if (responseCode == 0) {
            Topic topic = topics.get(position);
            topic.setFollowedByReader(false);
            Button btn = (Button) view;
            updateFollowButton(topic, btn);
        } else if (responseCode == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (responseCode == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Handles the add-familiar result. Code 0 sets the familiar flag and restyles the button with
     * the familiar labels.
     */
    @Override
    public void onItemSwipe(int position, View view, RecyclerView.ViewHolder viewHolder, ApiResponse<Boolean> response) {
        // add topic to familiar response
        int responseCode = response.getCode();
        if (responseCode == 0) {
            Topic topic = topics.get(position);
            topic.setFamiliaredByReader(true);
            Button btn = (Button) view;
            updateFamiliarButton(topic, btn);
        } else if (responseCode == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (responseCode == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Handles the remove-familiar result. Code 0 clears the familiar flag. The other codes are
     * handled as in the other callbacks.
     */
    @Override
    public void onItemDrag(int position, View view, RecyclerView.ViewHolder viewHolder, ApiResponse<Boolean> response) {
        // remove topic from familiar response
        int responseCode = response.getCode();
        if (responseCode == 0) {
            Topic topic = topics.get(position);
            topic.setFamiliaredByReader(false);
            Button btn = (Button) view;
            updateFamiliarButton(topic, btn);
        } else if (responseCode == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (responseCode == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
