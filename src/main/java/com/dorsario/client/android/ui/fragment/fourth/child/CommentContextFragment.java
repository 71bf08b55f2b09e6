/*
 * Shows the exchange of comments between two users, starting from one comment passed in the
 * arguments. initData reads that comment and marks the page type as CONTEXT. Loading goes through
 * loadMore, which asks the presenter for the current page while more pages remain. onCommentPage
 * appends the returned rows and moves the paging on. The toolbar title names the two participants
 * and uses "你" for whichever one is the current user. Showing or hiding the reply box also sends a
 * BooleanEvent on the activity-scoped event bus.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.event.BooleanEvent;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.ToastUtil;

import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class CommentContextFragment extends CommentListBaseFragment implements MainContract.CommentPageView {

	@BindView(R.id.toolbar)
	public Toolbar mToolbar;

	/**
	 * Set from the arguments in initData; loadMore and setupToolbar both read it.
	 */
	protected Comment comment;

	public static CommentContextFragment newInstance(Comment comment) {
		Bundle args = new Bundle();
		args.putSerializable("comment", comment);
		CommentContextFragment fragment = new CommentContextFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_comment_context);
		mContext = getContext();
		ButterKnife.bind(this, getContentView());
		// Pointing hostFragment at this fragment makes openUserProfile push the profile screen
		// from here.
		hostFragment = this;
	}

	@Override
	public void initData() {
		super.initData();
		this.comment = (Comment) getArguments().getSerializable("comment");
		super.pageType = CommentPageType.CONTEXT;
	}

	@Override
	public void initLoad() {
		super.initLoad();
		loadMore();
	}

	@Override
	public void loadMore() {
		String postId = comment.getPostId();
		String firstCommentId = comment.getId();
		// Once hasMore is false, later calls send no request; nothing in this class sets it back
		// to true.
		if (hasMore) {
			presenter.loadCommentContext(token, postId, firstCommentId, currentPage);
		}
	}

	private void setupToolbar() {
		String authorId = comment.getAuthorId();
		String oppositeId = comment.getOppositeId();
		String currentUserId = currentUser.getId();
		// Example: for author A and opposite B, a third user sees "A与B的对话", user A sees "你与B的对话"
		// and user B sees "你与A的对话"; an empty current user id keeps the first form.
		String title = comment.getAuthorName() + "与" + comment.getOppositeName() + "的对话";
		if (!AppUtils.isEmpty(currentUserId) && currentUserId.equals(authorId)) {
			title = "你与" + comment.getOppositeName() + "的对话";
		} else if (!AppUtils.isEmpty(currentUserId) && currentUserId.equals(oppositeId)) {
			title = "你与" + comment.getAuthorName() + "的对话";
		}
		mToolbar.setTitle(title);
		setupToolbar(mToolbar);
	}

	@Override
	public void initView() {
		super.initView();
		setupToolbar();
	}

	@Override
	public void onCommentPage(ApiResponse<Page<Comment>> body) {
		// The refresh spinner stops before any checks, so it also stops on errors and on an empty
		// page.
		mSwipeRefresh.setRefreshing(false);
		if (body.getCode() == 0) {
			Page<Comment> page = body.getObject();
			if (page == null) {
				return;
			}
			// With currentPage 1 of 3 the next request asks for page 2; at page 3 of 3 hasMore
			// becomes false. The rows are appended in both cases.
			if (page.getCurrentPage() < page.getTotalPage()) {
				currentPage++;
			} else {
				hasMore = false;
			}
			List<Comment> comments = page.getRows();
			if (comments != null && comments.size() > 0) {
				// Rows are added to the end of the existing list, so earlier pages stay in place.
				this.comments.addAll(comments);
				commentAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.show(mContext, body.getMessage());
		}
	}

	@Override
	public void openUserProfile(String authorId) {
		UserProfileFragment fragment = UserProfileFragment.newInstance(authorId);
		hostFragment.start(fragment);
	}

	/**
	 * 取消评论
	 */
	@Override
	public void resetInput() {
		AppUtils.hideKeyboard(mContext, etContent);
		lCommentInput.setVisibility(View.INVISIBLE);
		// The false event pairs with the true event from prepareReply, so listeners in the same
		// activity can follow whether the reply box is open.
		EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(false));
	}

	/**
	 * 准备回复
	 */
	@Override
	public void prepareReply() {
		lCommentInput.setVisibility(View.VISIBLE);
		EventBusActivityScope.getDefault(_mActivity).post(new BooleanEvent(true));
	}
}
