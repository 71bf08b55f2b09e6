/*
 * Lists the answer invitations the signed-in user has received, loaded page by page through
 * MainPresenter. From the list the user can open a question, open the inviter's profile, or delete
 * an invitation. Setup is spread over lifecycle hooks: onCreate binds views, initData reads
 * destId, the token and the user, initView creates the adapter over mList, initListener attaches
 * handlers, and initLoad requests the first page. Results come back through onRequests and
 * onRequestRemoved, which update mList and the adapter. currentPage, hasMore and loading together
 * keep at most one page request pending and stop requests after the last page.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.RequestListAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.RequestDetail;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRequestsFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.RequestView {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    private String targetUserId;

    UserProfile userProfile;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    private RequestListAdapter adapter;

    private PreferenceHelper prefs;

    private String token;
    /**
     * Holds the invitation that a delete request was sent for. onRequestRemoved removes this
     * object from mList when the server confirms, so it must be set before the presenter call.
     */
    private RequestDetail removingRequest;

    /**
     * The 1-based number of the next page to request. It advances only after a page arrives that
     * is not the last one.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private boolean hasMore = true;

    /**
     * True while a page request is pending. loadData sets it and onRequests clears it, so repeated
     * scroll or refresh events do not send duplicate requests.
     */
    private boolean loading = false;

    /**
     * The backing list shared with RequestListAdapter. Positions from clicks and from the action
     * sheet index into it.
     */
    List<RequestDetail> mList = new ArrayList<>();
    private Context mContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);
        mContext = getContext();
        // Binding happens right after the content view is set, so mToolbar exists when
        // setupToolbar runs.
        ButterKnife.bind(this, getContentView());
        setupToolbar();
    }


    private void setupToolbar() {
        mToolbar.setTitle("我收到的回答邀请");
        setupToolbar(mToolbar);

    }

    @Override
    public void initData() {

        super.initData();
        // Requires the fragment to have arguments with a destId entry.
        targetUserId = getArguments().getString("destId");
        prefs = PreferenceHelper.getInstance(mContext);
        // Every presenter call in this class sends this token from preferences.
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadData();
    }

    @Override
    public void initListener() {

        mSwipeRefresh.setOnRefreshListener(() -> onRefresh());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //是最后一个可见的ITEM时才加载
                View lastVisibleItemView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                // With no attached children there is no last view to measure, so no load is
                // attempted.
                if (lastVisibleItemView == null) {
                    return;
                }

                int lastItemViewBottom = lastVisibleItemView.getBottom();
                int rvBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastItemPosition = recyclerView.getLayoutManager().getPosition(lastVisibleItemView);

                // A load starts only when two things hold. The bottom of the last attached child
                // must reach within AppConfig.loadMoreMargin of the RecyclerView's bottom minus
                // its bottom padding. That child must also be the last adapter item: with 10
                // items, it must be at position 9.
                if (lastItemViewBottom >= rvBottom - AppConfig.loadMoreMargin) {
                    if (lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (hasMore) {
                            loadData();
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                }
            }
        });

        // A title click opens the question, a click through the adapter's item listener opens the
        // inviter's profile, and a row click through ItemClickSupport opens the action sheet.
        adapter.setTitleClickListener((title, position, data) -> onItemClick( title, position, data));

        adapter.setItemClickListener((position, v, vh) -> openRequestorProfile(position, v, vh));

        ItemClickSupport.get(mRecyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> onRecyclerItemClick(recyclerView, position, v));

    }

    /**
     * Pull-to-refresh does not reset currentPage or clear mList. It asks for the next page when
     * one remains, and otherwise only stops the spinner.
     */
    private void onRefresh() {
        if (hasMore) {
            loadData();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onItemClick( int position,  View v, RecyclerView.ViewHolder vh) {
        RequestDetail requestDetail = mList.get(position);

        // Opens the question in a separate activity, identified by category QUESTION and the
        // invitation's question id.
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("category", TargetCategory.QUESTION);
        intent.putExtra("id", requestDetail.getQuestionId());
        mContext.startActivity(intent);


    }

    private void openRequestorProfile(int position, View v, RecyclerView.ViewHolder vh) {
        RequestDetail requestDetail = mList.get(position);

        // The profile is pushed onto this fragment stack with start, so going back returns to the
        // list.
        UserProfileFragment fragment = UserProfileFragment.newInstance(requestDetail.getRequestorId());

        start(fragment);

    }


    private void onRecyclerItemClick(RecyclerView parent, int position, View v) {
        showActionSheet(position);
    }

    @Override
    public void initView() {

        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Uses the userProfile that initData sets, so initData must have run before initView.
        adapter = new RequestListAdapter(_mActivity, mList, userProfile.getId());
        LinearLayoutManager llm = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(adapter);

    }

    public void loadData() {
        // Both guards are needed: hasMore stops requests after the last page, and loading blocks a
        // second request while one is pending.
        if (hasMore && !loading) {
            loading = true;
            presenter.loadReceivedRequests(token, currentPage, pageSize);
        }
    }


    @Override
    public void onRequestRemoved(ApiResponse<Boolean> response) {
        // Code 0 with a true result removes removingRequest from mList by equality and redraws the
        // list. Code 0 with false shows a failure toast, and any other code shows the server's
        // message.
        if (response.getCode() == 0) {
            Boolean result = response.getObject();
            if (result) {
                mList.remove(removingRequest);
                adapter.notifyDataSetChanged();
                ToastUtil.show(mContext, "删除成功");
            } else {
                ToastUtil.show(mContext, "删除出错");
            }

        } else {
            ToastUtil.show(mContext, response.getMessage());
        }

    }


    @Override
    public void onRequests(ApiResponse<Page<RequestDetail>> response) {
        // loading and the spinner are reset before the response is checked, so a failed or empty
        // response still allows the next request.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<RequestDetail> page = response.getObject();
            if (page == null) return;
            // With currentPage 2 and totalPage 3, the next request asks for page 3. When page 3 of
            // 3 arrives, hasMore becomes false, and both scrolling and refreshing stop requesting.
            if (page.getCurrentPage() < page.getTotalPage()) {
                currentPage++;
            } else  {
                hasMore = false;
            }

            List<RequestDetail> list = page.getRows();
            // A non-empty page is appended. The empty tip is shown only when no rows have
            // arrived at all.
            if (list != null && list.size() > 0) {
                mList.addAll(list);
                adapter.notifyDataSetChanged();
                tvEmptyTip.setVisibility(View.GONE);
            } else if (mList.isEmpty()) {
                tvEmptyTip.setVisibility(View.VISIBLE);
                tvEmptyTip.setText("空！");
            }



        } else {
            // A non-zero code shows the server's message and leaves mList, currentPage and hasMore
            // unchanged.
            ToastUtil.show(mContext, response.getMessage());
        }

    }

    /**
     * The delete request is sent only after confirmation. Its outcome arrives in onRequestRemoved.
     */
    private void confirmDelete(RequestDetail data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage("确实要删除" + data.getRequestorName() + "的回答邀请吗?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Recorded before the request so onRequestRemoved knows which entry to drop. A
                // later delete overwrites it.
                removingRequest = data;
                presenter.removeRequest(token, data.getId());
            }
        });

        builder.setNeutralButton("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();

    }

    private void showActionSheet(int position) {
        BottomSheetListDialog dialog = new BottomSheetListDialog(mContext);
        // The position is captured when the sheet opens and used to fetch the entry again when an
        // action is chosen.
        dialog.setItemClickListener((v, data) -> onActionSelected(dialog, position, v, data));

        RequestDetail data = mList.get(position);

        List<BottomSheetItem> items = createActionItems(data);
        dialog.showItems(getLayoutInflater(), items);
    }

    private void onActionSelected(BottomSheetListDialog dialog, int position, View v, int data) {
        dialog.dismiss();
        // The sheet closes first. An action runs only if DialogUtil.checkLoginRequired accepts the
        // token.
        boolean logged_in = DialogUtil.checkLoginRequired(token, mContext);
        if(!logged_in) return;
        // Action indices follow the order of createActionItems, where index 0 is the single delete
        // entry.
        switch (data) {
            case 0:
                confirmDelete(mList.get(position));
                break;
        }

    }

    public List<BottomSheetItem> createActionItems(RequestDetail data) {
        List<BottomSheetItem> items = new ArrayList<>();

        // The sheet holds only this delete entry, which is why onActionSelected handles only index
        // 0.
        BottomSheetItem actionRemove = new BottomSheetItem(R.drawable.ic_remove_bottombar,
                "删除", false);
        items.add(actionRemove);

        return items;

    }

}
