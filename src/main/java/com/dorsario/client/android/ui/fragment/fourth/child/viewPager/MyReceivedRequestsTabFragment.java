/*
 * Shows a paged list of answer requests the signed-in user has received, and lets the user open,
 * inspect or delete each one. onCreate binds the views. initData reads the token and current user,
 * and initView builds the adapter over mList. initListener wires refresh, scroll and clicks, and
 * initLoad asks for the first page. Pages come back through onRequests, which appends rows and
 * advances currentPage or clears hasMore. Deletion runs from the bottom-sheet menu to a confirm
 * dialog, then presenter.removeRequest, then onRequestRemoved. initListener dereferences adapter,
 * so initView must have run before it.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Implements MainContract.RequestView so the presenter can hand page results to onRequests and
 * removal results to onRequestRemoved.
 */
public class MyReceivedRequestsTabFragment extends BaseBackFrameFragment<MainPresenter,MainModel> implements MainContract.RequestView {
    private Context mContext;
    UserProfile userProfile;
    private String destId;
    /**
     * One-based number of the next page to request; it only moves forward, in onRequests, when the
     * server reports pages remaining.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Cleared for good once a response reports the last page; after that loadData sends nothing.
     */
    private boolean hasMore = true;
    /**
     * Set while a page request is in flight, so the same page is not requested twice.
     */
    private boolean loading = false;
    private RequestListAdapter adapter;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    /**
     * The same list instance is handed to the adapter in initView, so rows are added or removed
     * here and then announced with notifyDataSetChanged.
     */
    List<RequestDetail> mList = new ArrayList<>();
    private PreferenceHelper preferencesUtil;
    private String token;
    /**
     * Remembers the item confirmed for deletion until onRequestRemoved arrives; a second
     * confirmation before then overwrites it, and that later item is the one removed.
     */
    private RequestDetail removingRequest;

    /**
     * The string is stored under the "destId" key, which initData reads back into destId.
     */
    public static MyReceivedRequestsTabFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("destId", title);
        MyReceivedRequestsTabFragment fragment = new MyReceivedRequestsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view_no_toolbar);
        mContext = getContext();
        ButterKnife.bind(this, getContentView());

    }


    @Override
    public void initData() {
        super.initData();
        destId = getArguments().getString("destId");

        preferencesUtil = PreferenceHelper.getInstance(mContext);
        token = preferencesUtil.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadData();
    }

    @Override
    public void initListener() {
        // Pull-to-refresh goes through refreshData, which asks for the next page rather than
        // reloading from page one.
        mSwipeRefresh.setOnRefreshListener(() -> refreshData());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load the next page once the last item has been scrolled into view
                View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                // Returns early when no last child is found, for example while the list is still
                // empty.
                if (lastChild == null) return;
                int lastChildBottom = lastChild.getBottom();
                // The padded bottom edge of the list, e.g. getBottom 1000 with padding 20 gives
                // 980. The last child then counts as reached once its bottom is at least 980 minus
                // loadMoreMargin.
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);
                // Both conditions must hold. The last laid-out child is the adapter's final item,
                // and its bottom is no more than AppConfig.loadMoreMargin above the padded bottom
                // edge.
                if (lastChildBottom >= recyclerBottom - AppConfig.loadMoreMargin &&
                        lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // With no pages left, the only effect is to stop any refresh spinner.
                    if (hasMore) {
                        loadData();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        // A tap on a title opens the question the request refers to, and a tap elsewhere on the
        // item opens the requestor's profile.
        adapter.setTitleClickListener((position1, view, holder) -> openRequestDetail(position1, view, holder));
        adapter.setItemClickListener((position1, view, holder) -> openRequestorProfile(position1, view, holder));
        // A row click from ItemClickSupport opens the bottom-sheet menu for that position.
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> onItemLongClick(recyclerView, position, v));
    }

    private void showDeleteDialog(RequestDetail requestDetail){
        final RequestDetail finalReq = requestDetail;
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The confirmation names the requestor so the user can tell which invitation will be
        // deleted.
        dialog.setMessage("确实要删除" + requestDetail.getRequestorName() + "的回答邀请吗?");
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the server call is made here. The outcome is reported in onRequestRemoved.
                removingRequest = finalReq;
                presenter.removeRequest(token, finalReq.getId());
            }
        });
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Same rule as the scroll listener: fetch the next page if one remains, otherwise just stop
     * the spinner. Rows already shown are kept.
     */
    private void refreshData() {
        if (hasMore)
            loadData();
        else
            mSwipeRefresh.setRefreshing(false);
    }

    private void openRequestDetail(int position, View view, RecyclerView.ViewHolder viewHolder) {
        // The adapter position is used directly as an index into mList, which holds because the
        // adapter is built over this same list.
        RequestDetail detail = this.mList.get(position);
        Intent intent = new Intent(mContext, PostDetailActivity.class);
        intent.putExtra("category", TargetCategory.QUESTION);
        intent.putExtra("id", detail.getQuestionId());
        mContext.startActivity(intent);
    }

    private void openRequestorProfile(int position, View view, RecyclerView.ViewHolder viewHolder){
        // The profile is pushed on the parent fragment's stack, so the parent must be a
        // SupportFragment or the cast fails.
        RequestDetail detail = this.mList.get(position);
        ((SupportFragment) getParentFragment()).start(UserProfileFragment.newInstance(detail.getRequestorId()));
    }

    private void onItemLongClick(RecyclerView recyclerView, int position, View v){
        showItemMenu(position);
    }

    @Override
    public void initView() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Needs userProfile from initData to be non-null, because its id is passed to the adapter.
        adapter = new RequestListAdapter(_mActivity, mList, userProfile.getId());
        LinearLayoutManager gm = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(gm);
        mRecyclerView.setAdapter(adapter);
    }

    public void loadData() {
        // The loading flag keeps a scroll and a refresh firing together from requesting the same
        // page twice; onRequests clears it.
        if (hasMore && !loading) {
            loading = true;
            presenter.loadReceivedRequests(token, currentPage, pageSize);
        }
    }

    @Override
    public void onRequestRemoved(ApiResponse<Boolean> response) {
        // Code 0 means the call succeeded. The boolean body then says whether the server deleted
        // the item, and a false body still yields an error toast.
        if (response.getCode() == 0) {
            boolean r = response.getObject();
            if (r){
                // Removes the item remembered in removingRequest, matched by List.remove(Object),
                // and redraws the whole list.
                mList.remove(removingRequest);
                adapter.notifyDataSetChanged();
                ToastUtil.show(mContext, "删除成功");
            } else {
                ToastUtil.show(mContext, "删除出错" );
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onRequests(ApiResponse<Page<RequestDetail>> response) {
        // Cleared first so the next page can be requested whatever the outcome, including an error
        // code or a null page.
        loading = false;
        // The spinner is stopped for every response.
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<RequestDetail> page = response.getObject();
            if (page != null) {
                // Example: page 1 of 3 moves currentPage to 2. Page 3 of 3 clears hasMore and
                // leaves currentPage at 3.
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<RequestDetail> requestDetailList = page.getRows();
                if (requestDetailList != null && requestDetailList.size() > 0) {
                    this.mList.addAll(requestDetailList);
                    adapter.notifyDataSetChanged();
                } else if (this.mList.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("空！");
                }
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    private void showItemMenu(int position) {
        BottomSheetListDialog mDialog = new BottomSheetListDialog(mContext);
        mDialog.setItemClickListener((view, which) -> onMenuItemSelected(mDialog, position, view, which));
        RequestDetail requestDetail = this.mList.get(position);
        mDialog.showItems(getLayoutInflater(), buildMenuItems(requestDetail));
    }

    private void onMenuItemSelected(BottomSheetListDialog dialog, int questionRequestPosition, View v, int which) {
        dialog.dismiss();
        // Dismisses the sheet first. Without a login token the delete dialog is not shown, and the
        // handling of that case is left to DialogUtil.checkLoginRequired.
        if (!DialogUtil.checkLoginRequired(this.token, mContext)) {
            return;
        }
        // Index 0 is the delete entry built by buildMenuItems.
        if (which == 0) {
            showDeleteDialog(this.mList.get(questionRequestPosition));
        }
    }

    public List<BottomSheetItem> buildMenuItems(RequestDetail requestDetail) {
        List<BottomSheetItem> list = new ArrayList<BottomSheetItem>();
        // The menu holds a single entry, so its index 0 must stay in step with the check in
        // onMenuItemSelected.
        list.add(new BottomSheetItem(R.drawable.ic_remove_bottombar, "删除", false));
        return list;
    }
}
