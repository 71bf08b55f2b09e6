/*
 * Lists the user's direct downline members in a four-column grid, fetching them page by page from
 * the presenter. initLoad requests the first page, and both the scroll listener and
 * pull-to-refresh ask for the next page while more remain. fetchUsers appends each reply to
 * members, which the adapter displays. currentPage and hasMore are shared by all of these, and
 * only fetchUsers changes them. Tapping a member opens that user's profile.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.UserAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.widget.GridRecyclerView;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 直接下线成员列表页面
 */

public class AllDownlineMembersFragment extends BaseBackFrameFragment<MainPresenter, MainModel>
        implements MainContract.UserListView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.grv_recycler)
    public GridRecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;

    /**
     * Page to request next, starting at 1. hasMore turns false after the last page and is never
     * set back.
     */
    private int currentPage = 1;
    private boolean hasMore = true;

    private UserAdapter adapter;

    /**
     * The same list object the adapter shows, so appending and notifying updates the grid; click
     * positions index into it.
     */
    List<UserBrief> members = new ArrayList<>();

    public static AllDownlineMembersFragment newInstance() {
        Bundle args = new Bundle();
        AllDownlineMembersFragment fragment = new AllDownlineMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initToolbar() {
        mToolbar.setTitle("直接下线");
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();

        adapter = new UserAdapter(mContext, members);

        int columnNum = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, columnNum);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMembers();
    }

    /**
     * Sends no request once hasMore is false; the token is inherited from the base fragment.
     */
    private void loadMembers() {
        if (hasMore) {
            presenter.loadDownlines(token, currentPage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_member);
        ButterKnife.bind(this, getContentView());
    }

    @Override
    public void initListener() {
        super.initListener();

        mSwipeRefresh.setOnRefreshListener(this::refreshMembers);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //当前列表中最后一个可见的子view
                View lastVisibleChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                // No child is laid out, as with an empty list, so there is no bottom to measure.
                if (lastVisibleChild == null) {
                    return;
                }
                // A load starts on an idle stop when the last laid-out child is the final item and
                // its bottom reaches at least the list's inner bottom minus
                // AppConfig.loadMoreMargin. With 20 items, stopping with item 19 last visible
                // qualifies. Stopping with item 18 last does not, however near the edge it sits.
                int lastChildBottom = lastVisibleChild.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                //子view的位置
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastVisibleChild);

                //列表中最后一个元素底部距离父布局底部距离小于loadMoreMargin，
                // 且最后一个item已到达列表中的最后一项
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin &&
                        lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (hasMore) {
                        loadMembers();
                    } else {
                        // Nothing is left to load, so only the refresh spinner is cleared.
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        ItemClickSupport.get(recyclerView).setOnItemClickListener(
                (recyclerView, position, v) -> onMemberClick(recyclerView, position, v)
        );
    }

    /**
     * Pull-to-refresh does not clear or reload the list. It asks for the next page while one
     * remains, and otherwise just stops the spinner.
     */
    private void refreshMembers() {
        if (hasMore) {
            loadMembers();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onMemberClick(RecyclerView parent, int position, View view) {
        // Position indexes members directly; a member without an id opens nothing.
        String userId = members.get(position).getId();
        if (AppUtils.isEmpty(userId)) {
            return;
        }

        start(UserProfileFragment.newInstance(userId));
    }


    @Override
    public void fetchUsers(ApiResponse<Page<UserBrief>> response) {
        // The spinner stops before any check, so it also stops on an error code or a null page.
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() != 0) {
            ToastUtil.show(mContext, response.getMessage());
            return;
        }
        Page<UserBrief> page = response.getObject();
        if (page == null) {
            return;
        }

        // Advances the page only while more remain. With page 1 of 3 the next request asks for
        // page 2; at page 3 of 3, hasMore turns false.
        if (page.getCurrentPage() < page.getTotalPage()) {
            currentPage++;
        } else {
            hasMore = false;
        }

        List<UserBrief> rows = page.getRows();
        if (rows != null && rows.size() > 0) {
            members.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }
}
