/*
 * Shows a paged list of the users followed by destId, each row with a follow toggle. loadNextPage
 * is guarded by hasMore and loading, and onItemUserList advances currentPage or ends paging and
 * appends rows to followings, which the adapter renders. The class keeps its own token,
 * currentUser and mContext, filled in onCreate and initData from PreferenceHelper and AppUtils.
 * The adapter's item listener calls toggleFollow, whose presenter reply lands in onItemFavorite or
 * onItemUnfavorite; those update the cached flag and restyle the button. A row click through
 * ItemClickSupport opens that user's profile.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.UserFollowAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFollowingsFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.ListItemActionView {
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    private UserFollowAdapter adapter;

    /**
     * Same paging rules as the other list screens. Pages are 1-based, currentPage is the next page
     * to fetch, and loading blocks concurrent requests.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    private boolean loading = false;

    private String token;
    private String destId;
    UserProfile currentUser;
    /**
     * Set in onCreate from getContext(). initData reads it, so it must be set before initData
     * runs.
     */
    private Context mContext;
    private PreferenceHelper prefs;

    public static MyFollowingsFragment newInstance(String destId) {
        Bundle args = new Bundle();
        args.putString("destId", destId);
        MyFollowingsFragment fragment = new MyFollowingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);
        mContext = getContext();
        ButterKnife.bind(this, getContentView());
        initToolbar();
    }

    private void initToolbar() {
        mToolbar.setTitle("我关注的人");
        setupToolbar(mToolbar);
    }

    /**
     * The rows behind the adapter. Callbacks index into it by the position the adapter reported.
     */
    List<UserProfile> followings = new ArrayList<UserProfile>();

    @Override
    public void initData() {
        super.initData();
        // destId is read from the arguments set by newInstance. The token comes from the "token"
        // preference.
        destId = getArguments().getString("destId");
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        // initView calls currentUser.getId(), so this has to run before initView.
        currentUser = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(() -> MyFollowingsFragment.this.onRefresh());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滚动到最底部时加载下一页
                View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                if (view == null) return;

                int lastItemBottom = view.getBottom();
                int rvBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(view);

                // Loads only when the last attached child is the adapter's final item and its
                // bottom is within the AppConfig.loadMoreMargin margin of the padded bottom edge.
                if (lastItemBottom >= rvBottom - AppConfig.loadMoreMargin && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (hasMore) {
                        loadNextPage();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }

                }
            }
        });
        // The view passed here is later cast to Button in onItemFavorite and onItemUnfavorite, so
        // the adapter must report the button itself.
        adapter.setItemClickListener((position, v, holder) -> MyFollowingsFragment.this.toggleFollow(position, v, holder));
        // A click anywhere on a row opens that row's user profile.
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            openProfile(recyclerView, position, v);
        });
    }

    private void onRefresh() {
        if (hasMore) {
            loadNextPage();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void toggleFollow(int position, View v, RecyclerView.ViewHolder holder) {
        // The choice uses the cached followedByReader flag. That flag changes only when the server
        // replies with code 0, so the row shows the last confirmed state.
        UserProfile user = followings.get(position);
        String followId = user.getId();
        boolean followedByReader = user.getFollowedByReader();
        if (followedByReader) {
            // position, view and holder travel through the presenter so the reply can restyle the
            // same button.
            presenter.unfollowUserItem(position, v, holder, token, followId);
        } else {
            presenter.followUserItem(position, v, holder, token, followId);
        }
    }

    private void openProfile(RecyclerView recyclerView, int position, View v) {
        UserProfileFragment fragment = UserProfileFragment.newInstance(followings.get(position).getId());
        start(fragment);
    }

    /**
     * Picks background, text colour and label from the cached flag. Both reply callbacks use it
     * after updating the flag.
     */
    private void updateFollowButton(UserProfile user, Button followButton) {
        boolean isFollowedByMe = user.getFollowedByReader();
        if (isFollowedByMe) {
            followButton.setBackgroundResource(R.drawable.button_with_border_selected);
            followButton.setTextColor(getResources().getColor(R.color.colorNormalFont));
            followButton.setText("已关注");
        } else {
            followButton.setBackgroundResource(R.drawable.button_with_border_default);
            followButton.setTextColor(getResources().getColor(R.color.colorWhite));
            followButton.setText("关注Ta");
        }
    }

    /**
     * Handles a follow reply. Code 0 marks the user as followed and restyles the button. Codes
     * 8019 and 8006 go to the two AppUtils logout helpers, and any other code shows the server
     * message without changing the flag.
     */
    @Override
    public void onItemFavorite(int position, View view, RecyclerView.ViewHolder holder, ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            UserProfile user = followings.get(position);
            user.setFollowedByReader(true);
            updateFollowButton(user, (Button) view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Mirrors onItemFavorite, but code 0 clears the flag instead of setting it.
     */
    @Override
    public void onItemUnfavorite(int position, View view, RecyclerView.ViewHolder holder, ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            UserProfile user = followings.get(position);
            user.setFollowedByReader(false);
            updateFollowButton(user, (Button) view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void initView() {
        Bundle args = new Bundle();
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // This relies on currentUser having been filled in initData.
        adapter = new UserFollowAdapter(_mActivity, followings, currentUser.getId());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadNextPage() {
        if (hasMore && !loading) {
            loading = true;
            // destId from the arguments selects whose followings are requested, and the reply
            // arrives in onItemUserList.
            presenter.loadMyFollowings(token, destId, currentPage, pageSize);
        }
    }

    @Override
    public void onItemUserList(ApiResponse<Page<UserProfile>> response) {
        // The state is reset first, so errors and empty pages still allow a later request.
        loading = false;
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<UserProfile> objectPage = response.getObject();
            if (objectPage != null) {
                // Example: page 2 of 2 sets hasMore to false, so later scrolls only stop the
                // spinner. Page 1 of 2 moves currentPage to 2.
                if (objectPage.getCurrentPage() < objectPage.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<UserProfile> newFollowings = objectPage.getRows();
                // A null or empty row list shows the empty tip, but not after earlier pages filled
                // the list.
                if (newFollowings != null && newFollowings.size() > 0) {
                    followings.addAll(newFollowings);
                    adapter.notifyDataSetChanged();
                } else if (followings.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("谁都没关注！");
                }
                mSwipeRefresh.setRefreshing(false);

            }
        } else {
            // Paging state is left unchanged, so the same page is requested again next time.
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
