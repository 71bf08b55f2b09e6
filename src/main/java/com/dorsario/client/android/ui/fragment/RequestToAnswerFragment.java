/*
 * Lists the current user's followers page by page and invites a tapped user to answer the question
 * whose id came through newInstance, sending the text in etMsg with the invite. loadMore sends at
 * most one page request at a time through presenter.loadFollowers, triggered at startup, by
 * scrolling to the end or by a swipe refresh. onFollowers appends rows to profiles, the list the
 * adapter shows, or shows an empty tip when nothing has been loaded. onUserIdResult leaves the
 * screen after a successful invite.
 */
package com.dorsario.client.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.UserRequestAdapter;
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

public class RequestToAnswerFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.UserIdView {
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;
    @BindView(R.id.et_msg)
    EditText etMsg;

    private Context mContext;
    private String token;
    /**
     * One-based page number of the next request; advanced only while the server reports later
     * pages.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    /**
     * True from sending a page request until onFollowers runs, so scroll and refresh cannot
     * request the same page twice.
     */
    private boolean isLoading = false;
    UserProfile currentUser;
    private UserRequestAdapter profileAdapter;
    private PreferenceHelper prefs;

    String questionId;

    /**
     * Shared with the adapter in initView, so tap positions index it directly.
     */
    List<UserProfile> profiles = new ArrayList<UserProfile>();

    /**
     * The arguments carry only "questionId"; initData reads the token and user from storage.
     */
    public static RequestToAnswerFragment newInstance(String questionId){
        Bundle bundle = new Bundle();
        bundle.putString("questionId",questionId);

        RequestToAnswerFragment fragment =new RequestToAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_request_to_answer);

        this.mContext = this.getContext();
        ButterKnife.bind(this, getContentView());
        // Called after binding because mToolbar is null until then.
        this.initToolbar();
    }

    private void initToolbar() {
        this.mToolbar.setTitle("邀请朋友回答问题");
        this.setupToolbar(this.mToolbar);
    }

    @Override
    public void initData() {
        super.initData();
        this.prefs = PreferenceHelper.getInstance(this.mContext);
        this.token = this.prefs.getString("token");
        this.currentUser = AppUtils.getCurrentUser(this.mContext);
        this.questionId = this.getArguments().getString("questionId");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Requests page 1, the first page.
        this.loadMore();

    }

    @Override
    public void initListener() {
        this.mSwipeRefresh.setOnRefreshListener(() -> onRefresh());

        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View lastView = recyclerView.getLayoutManager()
                        .getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

                if(lastView == null){
                    return;
                }

                int lastItemBottom = lastView.getBottom();
                int recyclerViewBottom = recyclerView.getBottom() -recyclerView.getPaddingBottom();
                int lastItemPosition = recyclerView.getLayoutManager().getPosition(lastView);

                // Same test as the other list screens: the last adapter item is attached, and its
                // bottom is within AppConfig.loadMoreMargin pixels of the padded bottom edge.
                if(lastItemBottom >= recyclerViewBottom-AppConfig.loadMoreMargin
                        && lastItemPosition == recyclerView.getLayoutManager().getItemCount() -1){
                    if(RequestToAnswerFragment.this.hasMore){
                        RequestToAnswerFragment.this.loadMore();
                    }else{
                        RequestToAnswerFragment.this.mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView,position,v) -> onItemClick(recyclerView,position,v));
    }

    /**
     * A pull fetches the next page instead of reloading; with no pages left it only stops the
     * indicator.
     */
    private void onRefresh(){
        if(this.hasMore){
            this.loadMore();
        }else{
            this.mSwipeRefresh.setRefreshing(false);
        }
    }

    private void onItemClick(RecyclerView recyclerView,int position,View view){
        UserProfile selected = this.profiles.get(position);
        // The message is read at tap time and is sent even when empty.
        this.presenter.requestToAnswer(this.token,selected.getId(),this.etMsg.getText().toString(),this.questionId);
    }


    @Override
    public void onUserIdResult(ApiResponse<String> response) {
        // Code 0 toasts and leaves; 8019 and 8006 go to the two logout helpers; any other code
        // shows the server message.
        int responseCode = response.getCode();
        if(responseCode == 0){
            ToastUtil.show(this.mContext,"邀请成功");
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
    public void initView() {
        this.mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);


        this.profileAdapter =new UserRequestAdapter(this._mActivity,this.profiles);

        LinearLayoutManager llm = new LinearLayoutManager(this._mActivity);
        this.mRecyclerView.setLayoutManager(llm);
        this.mRecyclerView.setAdapter(this.profileAdapter);
    }

    private void loadMore(){
        // Skips the call while a request is pending or after the last page.
        if(this.hasMore && !this.isLoading){
            this.isLoading = true;
            this.presenter.loadFollowers(this.token,this.currentUser.getId(),this.currentPage,this.pageSize);
        }
    }

    @Override
    public void onFollowers(ApiResponse<Page<UserProfile>> response) {
        // Cleared before the code check so a failed page does not block later loads.
        this.isLoading = false;
        this.mSwipeRefresh.setRefreshing(false);
        int responseCode = response.getCode();
        if(responseCode == 0){
            Page<UserProfile> page = response.getObject();

            if(page != null){
                // Example: page 1 of 2 moves the next request to page 2; page 2 of 2 clears
                // hasMore.
                if(page.getCurrentPage() < page.getTotalPage()){
                    this.currentPage +=1;
                }else{
                    this.hasMore = false;
                }

                List<UserProfile> rows = page.getRows();
                if(rows != null && rows.size() >0){
                    this.profiles.addAll(rows);
                    this.profileAdapter.notifyDataSetChanged();
                }else if(this.profiles.isEmpty()){
                    this.tvEmptyTip.setVisibility(View.VISIBLE);
                    this.etMsg.setVisibility(View.GONE);
                    this.tvEmptyTip.setText("谁都没关注！");
                }
                this.mSwipeRefresh.setRefreshing(false);

            }
        }else{
            ToastUtil.show(this.mContext,response.getMessage());
        }
    }
}
