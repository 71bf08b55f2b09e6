/*
 * Shows one comment, looked up by its id, in the shared comment list screen with the bottom input
 * bar hidden. newInstance puts the id into the arguments and initData reads it back. initLoad then
 * calls loadMore, which asks the presenter for that comment. The presenter's answer arrives in
 * onComment, which appends the comment to the list inherited from the base class and stops the
 * refresh spinner.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentListBaseFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

/**
 * 查看一条评论
 */
public class CheckACommentFragment extends CommentListBaseFragment implements MainContract.CommentView {

    /**
     * Set from the arguments in initData and null before that; while it is null or empty, loadMore
     * sends nothing.
     */
    private String commentId = null;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static CheckACommentFragment newInstance(String commentId) {
        Bundle args = new Bundle();
        // Stored as a Serializable but read back with getString in initData, which works because
        // the value is a String.
        args.putSerializable("commentId", commentId);
        CheckACommentFragment fragment = new CheckACommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comment);
        ButterKnife.bind(this, getContentView());
        // Gives the base class this fragment as its host.
        this.hostFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        commentId = arguments.getString("commentId");
        pageType = CommentPageType.FROM_POST;
    }

    private void initToolbar() {
        mToolbar.setTitle("我的评论");
        mToolbar.setNavigationOnClickListener(v -> {
            goBack(v);
        });
    }

    private void goBack(View v) {
        // Delegates to the activity, so the toolbar arrow behaves like the system back key.
        _mActivity.onBackPressed();
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
        //隐藏底部的输入框
        lCommentInput.setVisibility(View.GONE);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }

    @Override
    public void loadMore() {
        // With no id no request is made, so the list stays empty and onComment never runs to stop
        // the spinner.
        if (!AppUtils.isEmpty(commentId)) {
            //发送请求
            presenter.loadComment(token, commentId);
        }
    }

    @Override
    public void onComment(ApiResponse<Comment> resp) {
        // A code of 0 marks success; any other code shows the server's message as a toast.
        if (resp.getCode() == 0) {
            Comment comment = resp.getObject();
            // A successful response without a comment object leaves the list unchanged.
            if(comment != null) {
                comments.add(comment);
                commentAdapter.notifyDataSetChanged();
                mSwipeRefresh.setRefreshing(false);
            }
        } else {
            ToastUtil.show(mContext, resp.getMessage());
        }
        // Runs on success and on failure, so the spinner stops whatever the outcome.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void openUserProfile(String userId) {
        start(UserProfileFragment.newInstance(userId));
    }
}
