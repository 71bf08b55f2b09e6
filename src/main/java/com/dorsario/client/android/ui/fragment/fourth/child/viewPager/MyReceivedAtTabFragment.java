/*
 * Shows the mentions the signed-in user received, in a pager tab that keeps its own paging state
 * instead of inheriting it. loadData requests the page at currentPage only while hasMore is true
 * and no request is in flight. onAtList clears the loading flag, advances paging and appends rows
 * to atDetails. Requests come from three places: initLoad, pull-to-refresh and scrolling to the
 * end. The adapter's title, reply and name clicks use the clicked position to index atDetails and
 * open a post detail, a message dialog or a user profile.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class MyReceivedAtTabFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.AtView {


    /*********************************** View Binding *******************************/
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    /*********************************** Properties ****************************************/
    private int currentPage = 1;

    /**
     * Sent with every request as the page size.
     */
    private int pageSize = 10;

    /**
     * Becomes false once a reply reports the last page, and nothing here sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * Set by loadData and cleared only in onAtList, so at most one request is outstanding.
     */
    private boolean loading = false;

    /**
     * Handed to the adapter in initView. Click positions index into it, so it must follow the
     * adapter's order.
     */
    List<AtDetail> atDetails = new ArrayList<>();


    /**
     * Created in initView; initListener dereferences it, so initView must have run first.
     */
    private AtDetailAdapter adapter;



    /******************************* Instantiation *********************************/
    public static MyReceivedAtTabFragment newInstance() {
        Bundle args = new Bundle();
        MyReceivedAtTabFragment fragment = new MyReceivedAtTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /***************************** Fragment Life Cycle **********************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /****************************** Listener  **********************************/

    @Override
    public void initListener() {

        // A named reference lets the lambdas below reach the fragment's private handlers.
        MyReceivedAtTabFragment self = this;

        // Pull-to-refresh does not clear the list or reset paging; it goes through refreshData.
        mSwipeRefresh.setOnRefreshListener(self::refreshData);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Called on scroll-state changes, not on every scrolled pixel.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动过程中  滑动到底部
                View lastView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);//得到最后一个项的View

                // Returns when there is no last child view, such as when the list is empty.
                if (lastView == null) {
                    return;
                }

                // The next page loads only when two things hold. The last laid-out child's bottom
                // must be within AppConfig.loadMoreMargin pixels of the list bottom less padding.
                // That child must also be the adapter's last item.
                int bottom = lastView.getBottom();

                int listBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();

                int lastItemPosition = recyclerView.getLayoutManager().getPosition(lastView);
                //判断lastView是底部显示的子view && 最后一项位置是适配器中的最后一个子项
                if (bottom >= listBottom - AppConfig.loadMoreMargin && lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // At the end of the data, only the spinner is stopped. The loading flag inside
                    // loadData keeps repeated state changes from stacking requests.
                    if (hasMore) {
                        loadData();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }

                }
            }
        });

        // The listeners receive adapter positions, which the handlers use as indexes into
        // atDetails.
        adapter.setOnTitleClickListener((v, view, viewHolder) -> self.openPostDetail(v, view, viewHolder));
        adapter.setOnReplyClickListener((v, view, viewHolder) -> self.openChat(v, view, viewHolder));
        adapter.setOnNameClickListener((v, view, viewHolder) -> self.openUserProfile(v, view, viewHolder));
    }


    private void refreshData() {
        // After page 3 of 3, a pull only stops the spinner. While a request is in flight, loadData
        // ignores the call and the spinner runs until onAtList.
        if (hasMore) {
            loadData();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /****************************** AtListener  **********************************/

    private void openPostDetail(int position, View view, RecyclerView.ViewHolder viewHolder) {
        // Passes the category and target id as the "category" and "id" extras for
        // PostDetailActivity.
        AtDetail atDetail = atDetails.get(position);
        TargetCategory targetCategory = atDetail.getCategory();
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("category", targetCategory);
        intent.putExtra("id", atDetail.getTargetId());
        mContext.startActivity(intent);
    }


    private void openChat(int position, View view, RecyclerView.ViewHolder viewHolder) {
        AtDetail atDetail = atDetails.get(position);
        // Opens the send-message dialog addressed to the mention's author id and name.
        DialogUtil.showSendMessageDialog(this, atDetail.getAterId(), atDetail.getAterName());
    }

    private void openUserProfile(int position, View view, RecyclerView.ViewHolder viewHolder) {
        AtDetail atDetail = atDetails.get(position);
        UserProfileFragment userProfileFragment = UserProfileFragment.newInstance(atDetail.getAterId());
        // Started on the parent's stack, like the comment tab: a pager child has no container.
        ((SupportFragment) getParentFragment()).start(userProfileFragment);
    }

    /******************************* Data &View Initialization *******************************/

    @Override
    public void initView() {
        Bundle args = new Bundle();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The adapter gets the current user's id along with the list; currentUser must already be
        // set here.
        adapter = new AtDetailAdapter(_mActivity, atDetails, currentUser.getId());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        // The manager must be attached before the scroll listener, which reads the last child
        // through it.
        mRecyclerView.setLayoutManager(layoutManager);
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

    /**
     * ****************************** Data processing ***************************************
     */

    public void loadData() {
        // A call while a request is pending, or after the last page, is dropped.
        if (hasMore && !loading) {
            loading = true;
            presenter.loadReceivedAt(token, currentPage, pageSize);
        }
    }

    @Override
    public void onAtList(ApiResponse<Page<AtDetail>> apiResponse) {
        // Cleared before anything else so an error reply still permits the next loadData.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (apiResponse.getCode() == 0) {

            Page<AtDetail> page = apiResponse.getObject();

            if (null != page) {

                // Page 1 of 4 moves currentPage to the next page; page 4 of 4 clears hasMore and
                // stops further loads.
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }

                List<AtDetail> rows = page.getRows();

                // Rows are appended after earlier pages. An empty page shows the tip only when
                // nothing has been listed yet.
                if (null != rows && rows.size() > 0) {
                    atDetails.addAll(rows);
                    adapter.notifyDataSetChanged();
                }else if (atDetails.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("空！");
                }

            }

        } else {
            // Paging state is kept, so the next trigger retries the same page.
            ToastUtil.show(mContext, apiResponse.getMessage());
        }
    }
}
