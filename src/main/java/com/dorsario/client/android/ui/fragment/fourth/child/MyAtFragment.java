/*
 * Shows a paged list of received @ entries (AtDetail rows). The presenter loads them and they are
 * appended page by page to atDetails, which the adapter renders. loadNextPage sends a request only
 * while more pages remain and none is in flight. onAtList clears the in-flight flag, advances
 * currentPage or ends paging, appends rows and shows an empty tip. Pull-to-refresh and scrolling
 * to the last item both ask for the next page rather than reloading. initListener dereferences
 * adapter, so initView must run before it.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.AtDetailAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.AtDetail;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAtFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.AtView {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    /**
     * Pages are 1-based. currentPage is the next page to request, and it advances only after a
     * successful response that reports more pages.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /**
     * While true, any further loadNextPage call is ignored, so scroll and refresh events cannot
     * start overlapping requests.
     */
    private boolean loading = false;
    private AtDetailAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);
        ButterKnife.bind(this, getContentView());
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("我收到的@");
        setupToolbar(mToolbar);
    }

    /**
     * This list is handed to the adapter in initView. The click handlers read it using the clicked
     * position, so the list and the adapter's rows must stay in the same order.
     */
    List<AtDetail> atDetails = new ArrayList<AtDetail>();

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The first page is requested on the initial load, and later pages come from scroll or
        // refresh.
        loadNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(() -> MyAtFragment.this.onRefresh());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滚动到最底部时加载下一页
                View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                // With no attached children there is nothing to measure, so an empty list triggers
                // no load from scrolling.
                if (view == null) return;

                int lastItemBottom = view.getBottom();
                int rvBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                // This is the adapter position of the last laid-out child, compared below with the
                // final index getItemCount() - 1.
                int lastPosition = recyclerView.getLayoutManager().getPosition(view);

                // Loads only when the last attached child is the adapter's final item and its
                // bottom is within the AppConfig.loadMoreMargin margin of the padded bottom edge.
                if (lastItemBottom >= rvBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // When paging has ended, this branch only stops any running refresh spinner.
                    if (hasMore) {
                        loadNextPage();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }

                }
            }
        });
        adapter.setOnTitleClickListener((position, v, holder) -> MyAtFragment.this.openPost(position, v, holder));
        adapter.setOnReplyClickListener((position, v, holder) -> MyAtFragment.this.openChat(position, v, holder));
        adapter.setOnNameClickListener((position, v, holder) -> MyAtFragment.this.openUserProfile(position, v, holder));
    }

    /**
     * Pull-to-refresh neither clears nor reloads the list; it fetches the next page. While a
     * request is in flight, loadNextPage ignores the call and the spinner runs until onAtList
     * stops it.
     */
    private void onRefresh() {
        if (hasMore) {
            loadNextPage();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 查看帖子动态
     */
    private void openPost(int position, View view, RecyclerView.ViewHolder holder) {
        // Passes the entry's TargetCategory (an enum, so it goes in as a Serializable extra) and
        // its target id as the "category" and "id" extras.
        AtDetail atDetail = atDetails.get(position);
        TargetCategory category = atDetail.getCategory();
        Intent i = new Intent(mContext, PostDetailActivity.class);
        i.putExtra("category", category);
        i.putExtra("id", atDetail.getTargetId());
        // Started from mContext without asking for a result, so nothing returns to this fragment.
        mContext.startActivity(i);
    }

    private void openChat(int position, View view, RecyclerView.ViewHolder holder) {

        AtDetail atDetail = atDetails.get(position);
        // The message dialog is addressed to the ater's id and name taken from the tapped entry.
        DialogUtil.showSendMessageDialog(this,atDetail.getAterId(),atDetail.getAterName());
    }

    private void openUserProfile(int position, View view, RecyclerView.ViewHolder holder) {
        UserProfileFragment fragment = UserProfileFragment.newInstance(atDetails.get(position).getAterId());
        start(fragment);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void initView() {
        Bundle args = new Bundle();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // currentUser comes from the base class, and its id is given to the adapter.
        adapter = new AtDetailAdapter(_mActivity, atDetails, currentUser.getId());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadNextPage() {
        if (hasMore && !loading) {
            loading = true;
            // The inherited token goes with the page request, and the reply arrives in onAtList.
            presenter.loadReceivedAt(token, currentPage, pageSize);
        }
    }

    @Override
    public void onAtList(ApiResponse<Page<AtDetail>> response) {
        // The loading flag and spinner are reset before the code is checked, so a failed or empty
        // response still lets a later scroll retry.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<AtDetail> objectPage = response.getObject();
            if (objectPage != null) {
                // Example: page 1 of 3 moves currentPage to 2; page 3 of 3 sets hasMore to false
                // and no further request is sent. A null page changes nothing, so the same page is
                // asked for again.
                if (objectPage.getCurrentPage() < objectPage.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<AtDetail> newAtDetails = objectPage.getRows();
                // A null or empty row list shows the empty tip, but not when earlier pages already
                // filled the list.
                if (newAtDetails != null && newAtDetails.size() > 0) {
                    atDetails.addAll(newAtDetails);
                    adapter.notifyDataSetChanged();
                } else if (atDetails.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("空！");
                }

            }
        } else {
            // A non-zero code only shows the server message; currentPage and hasMore stay as they
            // were.
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
