/*
 * Shows one pager tab of comments: received ones or the user's own, chosen by a CommentPageType
 * argument. initData reads the arguments, and initLoad calls loadMore, which asks the inherited
 * presenter for the page at currentPage. Both reply callbacks share handleCommentsResponse, which
 * advances the inherited paging state and appends rows to the shared comments list. Between
 * onCreate and onDestroy the fragment is on the activity-scoped event bus, where it drops removed
 * comments and posts BooleanEvents as the reply input opens or closes.
 */
package com.dorsario.client.android.ui.fragment.fourth.child.viewPager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.event.PostEvent;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentListBaseFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的评论
 */

public class MyCommentsTabFragment extends CommentListBaseFragment implements MainContract.CommentVoteView {

    /**
     * Set by MyCommentsTabFragment_ViewBinding; made visible only when a successful reply has no
     * rows and nothing is listed yet.
     */
    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;


    public static MyCommentsTabFragment newInstance(String destId, CommentPageType commentPageType) {

        Bundle args = new Bundle();
        // These keys must match the ones initData reads back; any type other than RECEIVED,
        // including none, makes loadMore fetch the user's own comments.
        args.putString("destId", destId);
        args.putSerializable("fragmentType", commentPageType);
        MyCommentsTabFragment fragment = new MyCommentsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_input_list);
        ButterKnife.bind(this, getContentView());

        // openUserProfile starts fragments on this parent, so the parent must be a SupportFragment
        // or this cast throws.
        hostFragment = (SupportFragment) getParentFragment();

        // Paired with the unregister in onDestroy, so PostEvents reach this instance only while it
        // exists.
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
        postAuthorId = getArguments().getString("destId");
        pageType = (CommentPageType) getArguments().getSerializable("fragmentType");
    }


    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }


    @Override
    public void loadMore() {
        // After a reply reports the last page, hasMore stays false and this does nothing.
        if (hasMore) {
            if(pageType == CommentPageType.RECEIVED) {
                presenter.loadMyReceivedComments(token, postAuthorId, currentPage);
            }else{
                presenter.loadMyComments(token, postAuthorId, currentPage);
            }
        }
    }

    @Override
    public void onCommentsByUser(ApiResponse<Page<Comment>> apiResponse) {
        handleCommentsResponse(apiResponse);
    }

    @Override
    public void onReceivedComments(ApiResponse<Page<Comment>> apiResponse) {
        handleCommentsResponse(apiResponse);
    }


    private void handleCommentsResponse(ApiResponse<Page<Comment>> apiResponse) {
        // The spinner is stopped first, so it also ends on errors and empty pages.
        mSwipeRefresh.setRefreshing(false);
        if (apiResponse.getCode() == 0) {

            Page<Comment> page = apiResponse.getObject();

            if (null != page) {

                // For page 1 of 3 the local currentPage goes up by one; page 3 of 3 clears hasMore
                // instead, so loadMore stops asking.
                if (page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }


                List<Comment> rows = page.getRows();


                if (null != rows && rows.size() > 0) {
                    comments.addAll(rows);
                    commentAdapter.notifyDataSetChanged();
                }else if (comments.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("没啥互动");
                }

            }

        } else {
            // A non-zero code leaves the paging state as it was, so the next loadMore asks for the
            // same page again.
            ToastUtil.show(mContext, apiResponse.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onCommentRemoveEvent(PostEvent postEvent) {
        String postId = postEvent.postId;
        String userName =  postEvent.userName;

        Comment comment = null;
        // Only the first comment whose id equals postId is removed: ids a, b, c with postId b
        // leave a, c. The adapter is refreshed even when nothing matched.
        for (Comment c :comments) {
            if (c.getId().equals(postId)) {
                comment = c;
                break;
            }
        }
        if (null != comment) {
            comments.remove(comment);
        }
        commentAdapter.notifyDataSetChanged();
    }



    @Override
    public void openUserProfile(String userId) {
        UserProfileFragment fragment = UserProfileFragment.newInstance(userId);
        hostFragment.start(fragment);
    }

    @Override
    public void resetInput() {
        // The keyboard is hidden before the input row, and posting false tells subscribers on the
        // same activity bus that the input is closed.
        AppUtils.hideKeyboard(mContext, etContent);
        lCommentInput.setVisibility(View.INVISIBLE);
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
    }

    @Override
    public void prepareReply() {
        // Posts true so activity-scoped subscribers learn a reply is being composed.
        lCommentInput.setVisibility(View.VISIBLE);
        EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(true));
    }
}
