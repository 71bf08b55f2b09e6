/*
 * Shows a paged list of posts for a user, either their own posts or their favorites, chosen by the
 * fragmentType argument. It builds on ShareListBaseFragment for the post list, adapter, paging
 * fields, presenter and token. It registers with the activity-scoped event bus in onCreate and
 * unregisters in onDestroy. While registered, a removal event deletes the matching post from the
 * list. Both post-page presenter callbacks funnel into handleSharesPage, which appends rows and
 * advances paging.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.event.IdEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.ShareListBaseFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class MySharesTabFragment extends ShareListBaseFragment implements
        MainContract.PostPagesView {
    private void logInfo(String logInfo) {
        Log.i("MySharesTabFragment", "######" + logInfo);
    }

    private void logError(String logInfo) {
        Log.e("MySharesTabFragment", "######" + logInfo);
    }


    /**
     * uid is stored under "destId" and the type under "fragmentType". initData reads them back
     * into title and fragmentType, so title holds the user id passed to the presenter.
     */
    public static MySharesTabFragment newInstance(String uid, SHARE_FRAGMENT_TYPE fragmentType) {
        Bundle args = new Bundle();
        args.putString("destId", uid);
        args.putSerializable("fragmentType", fragmentType);
        MySharesTabFragment fragment = new MySharesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.fragment_list_view_no_toolbar);
        ButterKnife.bind(this, getContentView());
        // Kept so the base class can open further screens on the parent's fragment stack. The
        // parent must therefore be a SupportFragment.
        this.routingFragment = (SupportFragment) getParentFragment();
        // Paired with the unregister in onDestroy. Both use the same activity-scoped bus, so
        // removal events reach this fragment only between these two points.
        EventBusActivityScope.getDefault(_mActivity).register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }


    @Override
    public void initData() {
        super.initData();

        this.title = getArguments().getString("destId");
        this.fragmentType = (SHARE_FRAGMENT_TYPE) getArguments().getSerializable("fragmentType");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }


    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    @Override
    public void loadMore() {
        // Only hasMore gates the call. Types other than MY_SHARES and FAVORATE send no request and
        // just log.
        if (hasMore) {
            if (fragmentType == SHARE_FRAGMENT_TYPE.MY_SHARES) {
                presenter.loadMyPosts(token, this.title, currentPage, pageSize);
            } else if (fragmentType == SHARE_FRAGMENT_TYPE.FAVORATE) {
                presenter.loadMyFavorites(token, this.title, currentPage, pageSize);
            } else {
                logError("Not supported yet");
            }
        }
    }


    @Override
    public void onHotPosts(ApiResponse<Page<PostDetail>> response) {
        handleSharesPage(response);
    }

    @Override
    public void onLatestPosts(ApiResponse<Page<PostDetail>> response) {
        handleSharesPage(response);
    }

    /**
     * Paging follows the server's numbers. Page 2 of 4 moves currentPage to 3, and page 4 of 4
     * clears hasMore. The spinner stops for every response.
     */
    private void handleSharesPage(ApiResponse<Page<PostDetail>> response) {
        mSwipeRefresh.setRefreshing(false);
        if (response.getCode() == 0) {
            Page<PostDetail> page = response.getObject();
            if (page != null) {
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<PostDetail> posts = page.getRows();
                if (posts != null && posts.size() > 0) {
                    // Posts pass through AppUtils.filterTopics before being appended.
                    AppUtils.filterTopics(posts);
                    this.posts.addAll(posts);
                    adapter.notifyDataSetChanged();
                } else if (this.posts.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("啊！什么也没有！");
                }
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Subscribe
    public void onPostRemoveEvent(IdEvent removeEvent){
        logInfo("################@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        String removeId = removeEvent.id;
        PostDetail detail = null;
        for (PostDetail o : this.posts) {
            if (o.getId().equals(removeId)) {
                detail = o;
                break;
            }
        }
        if (detail != null){
            this.posts.remove(detail);
        }
        adapter.notifyDataSetChanged();
    }
}
