/*
 * Shows the users the current user can @-mention on one target, given as a category and an id in
 * the fragment arguments, and sends those mentions. initLoad asks the presenter for the friend
 * list and for the first page of followings. onFriends puts friends at the top of the shared
 * briefs list, and onUserPage appends followings whose id does not match a loaded friend. Tapping
 * a row mentions that one user through bindTarget, while checked rows build selectedUsers for the
 * toolbar's multiplyAt action. initData must run before initView and loadNextPage because both
 * read currentUser, and initView must run before initListener, which uses the adapter.
 */
package com.dorsario.client.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.UserSelectAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.MultiplyAtInfo;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AtFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.UserRelationView {
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    private PreferenceHelper prefs;
    private String token;
    private Context mContext;
    private UserSelectAdapter adapter;
    /**
     * The 1-based page number requested next; it advances only when a response says more pages
     * exist.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /**
     * Set while a followings request is in flight, so scroll and refresh events cannot send a
     * second one; onUserPage clears it whatever the response code.
     */
    private boolean loadingPage = false;
    UserProfile currentUser;
    TargetCategory cate;
    String targetId;
    List<UserProfile> followProfiles = new ArrayList<>();
    /**
     * Every friend received so far, used as the exclusion list when followings pages are merged
     * in.
     */
    List<UserBrief> loadedBriefs = new ArrayList<>();
    /**
     * The list the adapter displays, so adapter positions index straight into it in the click and
     * check handlers.
     */
    List<UserBrief> briefs = new ArrayList<>();
    /**
     * Checked rows, with membership decided by UserBrief's own equality.
     */
    Set<UserBrief> selectedUsers = new HashSet<>();

    /**
     * The argument keys written here are the ones initData reads back.
     */
    public static AtFragment newInstance(TargetCategory cate,String targetId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("targetCate",cate);
        bundle.putString("targetId",targetId);
        AtFragment fragment = new AtFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);
        mContext = getContext();
        // Views must be bound before initToolbar, which uses mToolbar.
        ButterKnife.bind(this, getContentView());
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("@我的朋友");
        setupToolbar(mToolbar);
        mToolbar.inflateMenu(R.menu.menu_at);
        mToolbar.setOnMenuItemClickListener(this::onToolbarItemSelected);
    }

    /**
     * Collects the ids of all checked users into one MultiplyAtInfo; ids follow HashSet iteration
     * order, and with nothing checked an empty list is still sent. Every menu item is reported as
     * handled.
     */
    private boolean onToolbarItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_multipleAt) {
            MultiplyAtInfo at = new MultiplyAtInfo();
            at.setCate(cate);
            at.setTargetId(targetId);
            List<String> users = new ArrayList<>();
            for (UserBrief b:selectedUsers){
                users.add(b.getId());
            }
            at.setUsers2at(users);
            presenter.multiplyAt(token,at);
        }
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        currentUser = AppUtils.getCurrentUser(mContext);
        Bundle data = getArguments();
        cate = (TargetCategory) data.getSerializable("targetCate");
        targetId = data.getString("targetId");
    }

    /**
     * The two requests run independently and may answer in either order, which is why friends are
     * filtered out on both the prepend and the append path.
     */
    @Override
    public void initLoad() {
        super.initLoad();
        loadFollowList();
        loadNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Takes the last attached child row and checks that it is the adapter's final item
                // and that its bottom is within AppConfig.loadMoreMargin of the list's content
                // bottom; with a bottom of 1000, no padding and a margin of 50, any bottom at 950
                // or lower down triggers.
                View lastItem = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastItem == null) return;
                int lastItemBottom = lastItem.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int currentPosition = recyclerView.getLayoutManager().getPosition(lastItem);
                if (lastItemBottom >= recyclerBottom - AppConfig.loadMoreMargin && currentPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (hasMore) loadNextPage();
                    else mSwipeRefresh.setRefreshing(false);
                }
            }
        });
        adapter.setCheckedChangeListener(this::onItemCheckChanged);
        com.dorsario.client.android.helper.ItemClickSupport.get(mRecyclerView)
                .setOnItemClickListener(this::onItemClick);
    }

    /**
     * Pull-to-refresh fetches the next page instead of reloading; once no pages remain it only
     * stops the spinner.
     */
    private void onRefresh() {
        if (hasMore) loadNextPage();
        else mSwipeRefresh.setRefreshing(false);
    }

    private void onItemCheckChanged(int position, CompoundButton buttonView, boolean isChecked, RecyclerView.ViewHolder holder) {
        UserBrief b = briefs.get(position);
        if(isChecked) selectedUsers.add(b);
        else selectedUsers.remove(b);
    }

    /**
     * A single tap mentions only that row's user, whatever is checked.
     */
    private void onItemClick(RecyclerView recyclerView, int position, View v) {
        UserBrief b = briefs.get(position);
        presenter.bindTarget(token,b.getId(),cate,targetId);
    }

    /**
     * Code 0 shows a toast and leaves the screen, 8019 calls logoutExpired, 8006 calls
     * logoutRequireLogin, and any other code shows the server message; the other result handlers
     * follow the same branches.
     */
    @Override
    public void onFollowResult(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "@成功");
            _mActivity.onBackPressed();

        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onBlockResult(ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "@成功");
            _mActivity.onBackPressed();
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onFriends(ApiResponse<List<UserBrief>> r) {
        int code = r.getCode();
        if (code == 0) {
            prependBriefs(r.getObject());
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, r.getMessage());
        }
    }

    @Override
    public void initView() {
        Bundle savedInstanceState = new Bundle();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The adapter holds this same briefs list, so later changes to briefs show once
        // notifyDataSetChanged runs.
        adapter = new UserSelectAdapter(_mActivity,briefs,currentUser.getId());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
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

    private void loadNextPage() {
        if (hasMore && !loadingPage) {
            loadingPage = true;
            presenter.loadMyFollowingsPage(token, currentUser.getId(), currentPage, pageSize);
        }
    }

    private void loadFollowList(){
        presenter.loadMyFriends(token);
    }

    private List<UserBrief> toBriefs(List<UserProfile> profiles) {
        List<UserBrief> briefs = new ArrayList<>();
        for (UserProfile p : profiles) {
            briefs.add(new UserBrief(p));
        }
        return briefs;
    }

    /**
     * Matches by id string, not by object, and gathers matches before calling removeAll so that
     * removeFrom is not changed while it is iterated. For example, removeFrom with ids a, b, c and
     * which with id b leaves a, c.
     */
    private void removeMatching(List<UserBrief> removeFrom,List<UserBrief> which){
        List<UserBrief> target = new ArrayList<>();
        for(UserBrief b: which){
            String id = b.getId();
            for(UserBrief t:removeFrom){
                if(t.getId().equals(id)){
                    target.add(t);
                }
            }
        }
        removeFrom.removeAll(target);
    }

    /**
     * loadedBriefs grows with each friend batch, then every shown row whose id matches any loaded
     * friend is dropped before the batch goes to index 0. For example, briefs x, y with incoming
     * y, z becomes y, z, x.
     */
    private void prependBriefs(List<UserBrief> bs) {
        loadedBriefs.addAll(bs);
        removeMatching(briefs, loadedBriefs);
        briefs.addAll(0, bs);
        adapter.notifyDataSetChanged();
    }

    private void appendProfiles(List<UserProfile> profiles) {
        followProfiles.addAll(profiles);
        List<UserBrief> bs = toBriefs(profiles);
        // Followings already listed as friends are left out, so a friend is not shown twice.
        removeMatching(bs, loadedBriefs);
        briefs.addAll(bs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserPage(ApiResponse<Page<UserProfile>> r) {
        int code = r.getCode();
        // Both flags reset before the code check, so any response, even a failure, allows the next
        // page request.
        loadingPage = false;
        mSwipeRefresh.setRefreshing(false);
        if (code == 0) {
            Page<UserProfile> page = r.getObject();
            if (page != null) {
                // For page 2 of 3 the counter moves to 3; for page 3 of 3 hasMore becomes false
                // and paging stops.
                if (page.getCurrentPage() < page.getTotalPage())
                    currentPage++;
                else
                    hasMore = false;
                List<UserProfile> profiles = page.getRows();
                // A page with no rows shows the empty tip only while the list is still empty.
                if(profiles!=null&&profiles.size()>0) {
                    appendProfiles(profiles);
                }
                else if (briefs.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("谁都没关注！");
                }
            }
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, r.getMessage());
        }
    }

}
