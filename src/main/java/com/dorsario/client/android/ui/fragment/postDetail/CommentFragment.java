/*
 * Lists the comments of one post page by page and lets the user add a comment to it. newInstance
 * packs the PostDetail into the arguments and initData reads it back. initLoad calls loadMore,
 * which asks the presenter for currentPage. onComments uses the server's paging data to either
 * advance currentPage or clear hasMore, then appends the rows, so each loadMore continues where
 * the previous one stopped. onSend checks the typed text and hands it to the presenter. For
 * disabled posts, initView hides the input bar.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentListBaseFragment;
import com.dorsario.client.android.ui.fragment.fourth.child.UserProfileFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

/**
 * 某个需求的评论列表
 */
public class CommentFragment extends CommentListBaseFragment implements MainContract.CommentListView {

    /**
     * Read from the arguments in initData. initView, loadMore and onSend all dereference it, so
     * they depend on initData having run first.
     */
    private PostDetail postDetail = null;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.iv_send)
    ImageView ivSend;

    @BindView(R.id.tv_empty_tip)
    TextView tvEmptyTip;

    @BindView(R.id.ll_content)
    LinearLayout lContent;

    private void logWarning(String msg) {
        Log.w("CommentFragment", "######" + msg);
    }

    public static CommentFragment newInstance(PostDetail postDetail) {
        Bundle args = new Bundle();
        args.putSerializable("postDetail", postDetail);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @OnClick(R.id.iv_send)
    public void onSend() {
        // trim drops leading and trailing whitespace, so input made only of spaces counts as
        // length 0.
        String commentContent = etContent.getText().toString().trim();
        if(commentContent == null) {
            ToastUtil.show(mContext, "请输入评论内容");
            return;
        }
        int length = commentContent.length();
        // Accepts 1 to 1000 characters after trimming. For example, 1001 characters shows the
        // limit toast, and 0 shows the empty-input prompt.
        if (length > 0 && length <= 1000) {
            // The third argument is passed as an empty string.
            presenter.addComment(token, postDetail.getId(), "", commentContent);
            //隐藏键盘
            AppUtils.hideKeyboard(mContext, etContent);
        } else if (length > 1000) {
            ToastUtil.show(mContext, "请将字数限制在1000以内");
        } else if (length == 0) {
            ToastUtil.show(mContext, "请输入内容");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comment);
        ButterKnife.bind(this, getContentView());
        this.hostFragment = this;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        postDetail = (PostDetail) arguments.getSerializable("postDetail");
        pageType = CommentPageType.FROM_POST;
    }

    private void initToolbar() {
        mToolbar.setTitle("评论");
        //设置Toolbar
        setupToolbar(mToolbar);
    }

    @Override
    public void initView() {
        super.initView();
        initToolbar();
        // For a disabled post, the content area's bottom margin is set to 0 and the input bar is
        // hidden, so the list extends into the space the bar would have used.
        if(postDetail.getState() == PublishState.DISABLED) {
            // The cast requires lContent's parent to be a FrameLayout; with any other parent it
            // throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lContent.getLayoutParams();
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    0);
            lContent.setLayoutParams(layoutParams);
            //隐藏底部的输入框
            lCommentInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadMore();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void loadMore() {
        String postId = postDetail.getId();
        // Once hasMore is false, further calls send no request.
        if(hasMore) {
            if (!AppUtils.isEmpty(postId)) {
                //发送请求
                presenter.loadComments(token, postId, currentPage);
            } else {
                logWarning("postId is null");
            }
        }
    }

    @Override
    public void onComments(ApiResponse<Page<Comment>> resp) {
        if (resp.getCode() == 0) {
            Page<Comment> page = resp.getObject();
            if(page != null) {
                // Example: with totalPage 3, the replies for pages 1 and 2 raise currentPage, and
                // the reply for page 3 clears hasMore.
                if(page.getCurrentPage() < page.getTotalPage()) {
                    currentPage++;
                } else {
                    hasMore = false;
                }
                List<Comment> rows = page.getRows();
                // The empty tip appears only when a page has no rows and nothing was loaded
                // before, so an empty trailing page keeps the existing comments visible.
                if(rows != null && rows.size() > 0) {
                    comments.addAll(rows);
                    commentAdapter.notifyDataSetChanged();
                } else if (comments.isEmpty()) {
                    tvEmptyTip.setVisibility(View.VISIBLE);
                    tvEmptyTip.setText("沙发空缺中！");
                }
                mSwipeRefresh.setRefreshing(false);
            }
        } else {
            ToastUtil.show(mContext, resp.getMessage());
        }
        // Stops the spinner whether the request succeeded or failed.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void openUserProfile(String userId) {
        start(UserProfileFragment.newInstance(userId));
    }
}
