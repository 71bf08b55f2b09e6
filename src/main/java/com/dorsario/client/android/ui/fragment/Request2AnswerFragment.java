/*
 * Lists users to pick and sends a binding of one or several of them to the TargetCategory and
 * target id given in the arguments. Two requests fill the list. The friends list, arriving in
 * onFriends, goes to the front. Pages of followings, arriving in onUserPage, are appended after
 * dropping any user whose id already came from the friends list. The currentPage, hasMore and
 * loading fields keep at most one page request in flight; scrolling to the end or a swipe refresh
 * asks for the next page. A row tap sends presenter.bindTarget for that user; checkboxes fill
 * selectedBriefs, which the toolbar's multiple-at item sends through presenter.multiplyAt.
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
import com.dorsario.client.android.helper.ItemClickSupport;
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

public class Request2AnswerFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.UserRelationView {
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    private Context mContext;
    private String token;
    /**
     * One-based page number of the next request; onUserPage advances it only when the server
     * reports later pages.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Cleared once the last page arrives, after which loadMore sends nothing.
     */
    private boolean hasMore = true;
    /**
     * True from sending a page request until onUserPage runs, so a scroll and a refresh cannot
     * send the same page twice.
     */
    private boolean loading = false;
    UserProfile currentUser;
    private UserSelectAdapter briefAdapter;
    private PreferenceHelper prefs;

    TargetCategory cate;
    String targetId;

    /**
     * profiles collects every page row received; loadedBriefs keeps every friend received.
     */
    List<UserProfile> profiles = new ArrayList<UserProfile>();
    List<UserBrief> loadedBriefs = new ArrayList<UserBrief>();
    /**
     * The same list object is handed to the adapter in initView, so changing it and calling
     * notifyDataSetChanged updates the screen, and row positions index it directly.
     */
    List<UserBrief> briefs = new ArrayList<UserBrief>();
    /**
     * A HashSet, so which checked rows count as duplicates follows UserBrief's equals and
     * hashCode.
     */
    Set<UserBrief> selectedBriefs = new HashSet<UserBrief>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_view);

        this.mContext = this.getContext();
        ButterKnife.bind(this, getContentView());
        // Called after binding because mToolbar is null until then.
        this.initToolbar();
    }

    private void initToolbar() {
        this.mToolbar.setTitle("@我的朋友");
        this.setupToolbar(this.mToolbar);

        this.mToolbar.inflateMenu(R.menu.menu_at);
        this.mToolbar.setOnMenuItemClickListener(item-> onToolbarMenuItem(item));
    }

    private boolean onToolbarMenuItem(MenuItem item){
        int itemId = item.getItemId();
        // Only action_multipleAt sends anything, but every item returns true and counts as
        // handled. An empty selection still sends a request with an empty id list.
        if(itemId == R.id.action_multipleAt){
            MultiplyAtInfo multiplyAtInfo = new MultiplyAtInfo();
            multiplyAtInfo.setCate(this.cate);
            multiplyAtInfo.setTargetId(this.targetId);
            List<String> ids = new ArrayList<String>();
            // Ids follow the HashSet's iteration order, not the order shown in the list.
            for(UserBrief info : this.selectedBriefs){
                ids.add(info.getId());
            }
            multiplyAtInfo.setUsers2at(ids);
            this.presenter.multiplyAt(this.token,multiplyAtInfo);
        }

        return true;
    }

    @Override
    public void initData() {
        super.initData();
        this.prefs = PreferenceHelper.getInstance(this.mContext);
        this.token = this.prefs.getString("token");
        this.currentUser = AppUtils.getCurrentUser(this.mContext);
        Bundle bundle = this.getArguments();
        this.cate = (TargetCategory)bundle.getSerializable("targetCate");
        this.targetId =bundle.getString("targetId");

    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Both requests go out together and can answer in either order. If a page lands first,
        // prependBriefs later removes its rows whose ids match friends. If friends land first,
        // appendProfiles filters them out of each page.
        this.loadAllBriefs();
        this.loadMore();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initListener() {
        this.mSwipeRefresh.setOnRefreshListener(() -> onRefresh());

        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The last attached child is the lowest row laid out; it is null when the list is
                // empty, and then nothing loads.
                View lastView = recyclerView.getLayoutManager()
                        .getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                if(lastView == null){
                    return;
                }

                int lastItemBottom = lastView.getBottom();
                // Example: bottom 1000 and bottom padding 20 give 980, so a next page is requested
                // once the last row's bottom reaches 980 minus AppConfig.loadMoreMargin.
                int recyclerViewBottom = recyclerView.getBottom() -recyclerView.getPaddingBottom();
                int lastItemPosition = recyclerView.getLayoutManager().getPosition(lastView);

                // Loads the next page only when the last adapter item is on screen. Its bottom
                // must also be within AppConfig.loadMoreMargin pixels of the padded bottom edge.
                if(lastItemBottom >= recyclerViewBottom-AppConfig.loadMoreMargin
                        && lastItemPosition == recyclerView.getLayoutManager().getItemCount() -1){
                    if(Request2AnswerFragment.this.hasMore){
                        Request2AnswerFragment.this.loadMore();
                    }else{
                        // With no pages left, only the refresh indicator is stopped.
                        Request2AnswerFragment.this.mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        // Needs briefAdapter, so initView must have created it before this runs.
        this.briefAdapter.setCheckedChangeListener((pos,btnView,isChecked,holder)-> onItemCheckChanged(pos,btnView,isChecked,holder));

        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView,position,v) -> onItemClick(recyclerView,position,v));
    }

    /**
     * A pull asks for the next page instead of reloading page 1; with no pages left it just stops
     * the indicator.
     */
    private void onRefresh(){
        if(this.hasMore){
            this.loadMore();
        }else{
            this.mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onItemCheckChanged(int pos, CompoundButton btnView, boolean isChecked, RecyclerView.ViewHolder holder){
        // pos indexes briefs, the adapter's own list.
        UserBrief brief = this.briefs.get(pos);
        if(isChecked){
            this.selectedBriefs.add(brief);
        }else{
            this.selectedBriefs.remove(brief);
        }
    }

    private void onItemClick(RecyclerView recyclerView,int position,View view){
        UserBrief selected = this.briefs.get(position);

        // A single tap binds only this user and ignores the checked selection.
        this.presenter.bindTarget(this.token,selected.getId(),this.cate,this.targetId);
    }

    @Override
    public void onFollowResult(ApiResponse<Boolean> response) {
        // Code 0 toasts and leaves the screen; 8019 and 8006 go to the two logout helpers; any
        // other code shows the server message.
        int responseCode = response.getCode();

        if(responseCode == 0){
            ToastUtil.show(this.mContext,"@成功");
            this._mActivity.onBackPressed();

        }else if(responseCode == 8019){
            AppUtils.logoutExpired(this.mContext);
        }else if(responseCode == 8006){
            AppUtils.logoutRequireLogin(this.mContext);
        }else{
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }

    @Override
    public void onBlockResult(ApiResponse<Boolean> response) {
        // Handled the same way as onFollowResult.
        int responseCode = response.getCode();

        if(responseCode == 0){
            ToastUtil.show(this.mContext,"@成功");
            this._mActivity.onBackPressed();

        }else if(responseCode == 8019){
            AppUtils.logoutExpired(this.mContext);
        }else if(responseCode == 8006){
            AppUtils.logoutRequireLogin(this.mContext);
        }else{
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }

    @Override
    public void onFriends(ApiResponse<List<UserBrief>> response) {
        int responseCode = response.getCode();

        if(responseCode == 0){
            // prependBriefs expects a non-null list, since addAll on null throws.
            List<UserBrief> rows = response.getObject();
            this.prependBriefs(rows);

        }else if(responseCode == 8019){
            AppUtils.logoutExpired(this.mContext);
        }else if(responseCode == 8006){
            AppUtils.logoutRequireLogin(this.mContext);
        }else{
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }

    @Override
    public void initView() {
        Bundle savedInstanceState = new Bundle();
        this.mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);


        // The adapter receives the briefs list itself and the current user's id, so currentUser
        // must be non-null here.
        this.briefAdapter =new UserSelectAdapter(this._mActivity,this.briefs,this.currentUser.getId());

        LinearLayoutManager llm = new LinearLayoutManager(this._mActivity);
        this.mRecyclerView.setLayoutManager(llm);
        this.mRecyclerView.setAdapter(this.briefAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadMore(){
        if(this.hasMore && !this.loading){
            this.loading = true;
            // Sends the page held in currentPage; onUserPage moves it on.
            this.presenter.loadMyFollowingsPage(this.token,this.currentUser.getId(),this.currentPage,this.pageSize);
        }
    }

    private void loadAllBriefs(){
        this.presenter.loadMyFriends(this.token);
    }

    private List<UserBrief> toBriefs(List<UserProfile> profiles){
        List<UserBrief> res = new ArrayList<UserBrief>();
        for(UserProfile profile : profiles){
            res.add(new UserBrief(profile));
        }

        return res;
    }

    /**
     * Compares by getId, so a null id in original throws. Matches are gathered first and removed
     * afterwards, because removing from original while iterating it would throw
     * ConcurrentModificationException.
     */
    private void removeMatching(List<UserBrief> original,List<UserBrief> matching){
        List<UserBrief> matched = new ArrayList<UserBrief>();
        for(UserBrief brief : matching){
            String id = brief.getId();

            for(UserBrief item : original){
                if(item.getId().equals(id)){
                    matched.add(item);
                }
            }
        }
        original.removeAll(matched);
    }

    /**
     * Example: briefs [A, B] from pages and friends [B, C] → loadedBriefs gains B and C, briefs
     * drops B to [A], and the result is [B, C, A].
     */
    private void prependBriefs(List<UserBrief> briefs){
        this.loadedBriefs.addAll(briefs);
        this.removeMatching(this.briefs,this.loadedBriefs);
        this.briefs.addAll(0,briefs);
        this.briefAdapter.notifyDataSetChanged();
    }

    /**
     * Example: loadedBriefs [B, C] and page rows [A, B] → toAppend becomes [A], profiles gains
     * both rows, briefs gains only A.
     */
    private void appendProfiles(List<UserProfile> profiles){
        this.profiles.addAll(profiles);
        List<UserBrief> toAppend = this.toBriefs(profiles);
        this.removeMatching(toAppend,this.loadedBriefs);
        this.briefs.addAll(toAppend);

        this.briefAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserPage(ApiResponse<Page<UserProfile>> response) {
        // Reset before the code check, so a failed response does not leave loading set and block
        // later loadMore calls.
        this.loading = false;
        this.mSwipeRefresh.setRefreshing(false);
        int responseCode = response.getCode();
        if(responseCode == 0){
            Page<UserProfile> page = response.getObject();

            if(page != null){
                // Example: page 2 of 3 moves the next request to page 3. Page 3 of 3 clears
                // hasMore, after which loadMore sends nothing.
                if(page.getCurrentPage() < page.getTotalPage()){
                    this.currentPage +=1;
                }else{
                    this.hasMore = false;
                }

                List<UserProfile> rows = page.getRows();
                // An empty or null row list leaves the shown list unchanged.
                if(rows != null && rows.size() >0){
                    this.appendProfiles(rows);
                }
            }
        }else{
            // Any nonzero code shows only the server message here.
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }
}
