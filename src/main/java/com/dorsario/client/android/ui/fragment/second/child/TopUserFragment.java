/*
 * Shows two ranked lists, authors and helpers, in two RecyclerViews and opens a user's profile
 * when a row is tapped. initData reads the token from preferences, and loadTopUsers passes that
 * token to presenter.loadTopUser, so initData must run before any load or a null token is sent.
 * The presenter replies through onTopUser. onTopUser lower-cases level codes, then appends the
 * entries to authorList and helperList. Those same list objects were handed to the adapters in
 * initView, so the new rows show once each adapter is notified.
 */
package com.dorsario.client.android.ui.fragment.second.child;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.TopUserAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.TopAuthorInfo;
import com.dorsario.client.android.entity.TopHelperInfo;
import com.dorsario.client.android.entity.TopUser;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TopUserFragment extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.TopUserView {

    @BindView(R.id.author_recycle_view)
    public RecyclerView mAuthorRecyclerView;

    @BindView(R.id.helper_recycle_view)
    public RecyclerView mHelperRecyclerView;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.tv_best_author)
    TextView tvBestAuthor;

    @BindView(R.id.tv_best_helper)
    TextView tvBestHelper;

    @BindView(R.id.tv_empty_tip_author)
    TextView tvEmptyTipAuthor;

    @BindView(R.id.tv_empty_tip_helper)
    TextView tvEmptyTipHelper;

  UserProfile userProfile;

    /**
     * These two lists are the backing lists of the adapters built in initView and the lists
     * indexed by the click handlers. They must only be changed in place, never reassigned, or the
     * adapters and the click positions would read a different list.
     */
    List<TopAuthorInfo> authorList = new ArrayList<TopAuthorInfo>();
    List<TopHelperInfo> helperList = new ArrayList<TopHelperInfo>();

    private Context mContext;
    private TopUserAdapter<TopAuthorInfo> authorAdapter;
    private TopUserAdapter<TopHelperInfo> helperAdapter;


    private PreferenceHelper prefs;
    /**
     * The token is read once in initData and reused for every loadTopUsers call, so a token
     * changed later in preferences is not picked up by this fragment.
     */
    private String token;

    public static TopUserFragment newInstance() {
        // The Bundle is empty; the fragment takes no arguments.
        Bundle args = new Bundle();
        TopUserFragment fragment = new TopUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_top_user);

        mContext = getContext();
        // Binding must follow setContentView, because ButterKnife finds the views inside the
        // content view. setupToolbar must follow the binding, because mToolbar is null until then.
        ButterKnife.bind(this, getContentView());

        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setTitle("光荣榜");
    }

    @Override
    public void initData() {
        super.initData();
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadTopUsers();
    }

    @Override
    public void initListener() {
        // The position passed to each listener indexes straight into authorList or helperList.
        // This matches the rows on screen only because each adapter wraps that same list.
        ItemClickSupport.get(mAuthorRecyclerView).setOnItemClickListener((recyclerView, position, v) -> openAuthorProfile(recyclerView, position, v));
        ItemClickSupport.get(mHelperRecyclerView).setOnItemClickListener((recyclerView, position, v) -> openHelperProfile(recyclerView, position, v));
    }

    private void openAuthorProfile(RecyclerView recyclerView, int position, View v) {
        start(UserProfileFragment.newInstance(authorList.get(position).getAuthorId()));
    }

    private void openHelperProfile(RecyclerView recyclerView, int position, View v) {
        start(UserProfileFragment.newInstance(helperList.get(position).getAuthorId()));
    }

    @Override
    public void initView() {
        // Each adapter keeps a reference to the field list rather than a snapshot, which is what
        // lets onTopUser fill the lists later and only call notifyDataSetChanged.
        authorAdapter=new TopUserAdapter<>(_mActivity,authorList);
        helperAdapter=new TopUserAdapter<>(_mActivity,helperList);

        mAuthorRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mHelperRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        mAuthorRecyclerView.setAdapter(authorAdapter);
        mHelperRecyclerView.setAdapter(helperAdapter);
    }

    public void loadTopUsers(){
        presenter.loadTopUser(token);
    }

    // Converts level codes such as "LV1" to lower case ("lv1")
    private void normalizeLevels(TopUser topUser) {
        // These locals shadow the fields of the same names: they are the lists from the response,
        // not the adapter-backed lists. Both hold the same entry objects after addAll, so the
        // level changes made here are what the adapters show.
        List<TopAuthorInfo> authorList=topUser.getTopAuthorList();
        List<TopHelperInfo> helperList=topUser.getTopHelperList();
        String lv;
        if (authorList != null) {
            for(TopAuthorInfo authorInfo:authorList) {
                lv = authorInfo.getLv();
                // Only the exact strings LV1 through LV6 are rewritten; any other value, such as
                // LV7 or an already lower-case lv2, is left unchanged. Entries that
                // AppUtils.isEmpty reports as empty are skipped before equals is called.
                if(AppUtils.isEmpty(lv))
                    continue;
                if (lv.equals("LV1")){
                    authorInfo.setLv("lv1");
                } else if (lv.equals("LV2")){
                    authorInfo.setLv("lv2");
                } else if (lv.equals("LV3")){
                    authorInfo.setLv("lv3");
                } else if (lv.equals("LV4")){
                    authorInfo.setLv("lv4");
                } else if (lv.equals("LV5")){
                    authorInfo.setLv("lv5");
                } else if (lv.equals("LV6")){
                    authorInfo.setLv("lv6");
                }
            }
        }

        // A null list from the server is skipped here, and onTopUser treats it as empty.
        if (helperList != null) {
            for(TopHelperInfo helperInfo:helperList){
                lv=helperInfo.getLv();
                if(AppUtils.isEmpty(lv))
                    continue;
                if (lv.equals("LV1")){
                    helperInfo.setLv("lv1");
                } else if (lv.equals("LV2")){
                    helperInfo.setLv("lv2");
                } else if (lv.equals("LV3")){
                    helperInfo.setLv("lv3");
                } else if (lv.equals("LV4")){
                    helperInfo.setLv("lv4");
                } else if (lv.equals("LV5")){
                    helperInfo.setLv("lv5");
                } else if (lv.equals("LV6")){
                    helperInfo.setLv("lv6");
                }
            }
        }
    }

    @Override
    public void onTopUser(ApiResponse<TopUser> topUserApiResponse) {
        // A code of 0 counts as success; any other code only shows the server's message as a toast
        // and leaves both lists untouched.
        if(topUserApiResponse.getCode()==0) {
            TopUser topUser = topUserApiResponse.getObject();
            // A success response with a null object changes nothing, and neither empty tip is
            // shown.
            if (topUser != null) {
                normalizeLevels(topUser);
                List<TopAuthorInfo> authors=topUser.getTopAuthorList();
                List<TopHelperInfo> helpers=topUser.getTopHelperList();
                // When both lists are missing or empty, both tips are shown. Otherwise each list
                // is judged on its own. For example, 3 authors and a null helper list add 3 author
                // rows and show only the helper tip.
                if((authors==null||authors.size()<=0)&&(helpers==null||helpers.size()<=0)){
                    tvEmptyTipAuthor.setVisibility(View.VISIBLE);
                    tvEmptyTipHelper.setVisibility(View.VISIBLE);
                } else{
                    if(authors!=null&&authors.size()>0){
                        // addAll appends without clearing, so if onTopUser runs again, its entries
                        // are added after those already shown.
                        authorList.addAll(authors);
                        authorAdapter.notifyDataSetChanged();
                    } else{
                        tvEmptyTipAuthor.setVisibility(View.VISIBLE);
                    }
                    if(helpers!=null&&helpers.size()>0){
                        helperList.addAll(helpers);
                        helperAdapter.notifyDataSetChanged();
                    } else{
                        tvEmptyTipHelper.setVisibility(View.VISIBLE);
                    }
                }

            }
        }else {
            ToastUtil.show(mContext, topUserApiResponse.getMessage());
        }
    }


}
