/*
 * Shows a list of comments in a RecyclerView and handles what a reader can do with each one:
 * voting, opening the post, an author or the comment's context, replying through the bottom input
 * box, reporting, and deleting or removing. initView builds a CommentAdapter over the shared
 * comments list, and initListener, which needs that adapter, wires swipe refresh, scroll-to-end
 * paging, row taps and the adapter's per-view callbacks. User actions go to the presenter along
 * with the token. Results come back through the MainContract.VoteActionView callbacks, which
 * update the Comment in comments and rebind the row or show a message. Paging, profile opening,
 * input reset and reply preparation are empty public hook methods in this class.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorsario.client.android.R;
import com.dorsario.client.android.adapter.CommentAdapter;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.enums.TargetCategory;
import com.dorsario.client.android.helper.ItemClickSupport;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseBackFrameFragment;
import com.dorsario.client.android.ui.activity.PostDetailActivity;
import com.dorsario.client.android.ui.fragment.postDetail.CheckACommentFragment;
import com.dorsario.client.android.ui.fragment.postDetail.PostCommentContextFragment;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetItem;
import com.dorsario.client.android.ui.widget.bottomSheet.BottomSheetListDialog;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.DialogUtil;
import com.dorsario.client.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class CommentListBaseFragment
        extends BaseBackFrameFragment<MainPresenter, MainModel> implements MainContract.VoteActionView {

    @BindView(R.id.recycle_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.ll_input)
    public LinearLayout lCommentInput;

    @BindView(R.id.et_content)
    public TextInputEditText etContent;

    @BindView(R.id.iv_send)
    ImageView ivSend;

    /**
     * Created in initView; initListener dereferences it, so initListener must run after initView
     * or it fails with a NullPointerException.
     */
    protected CommentAdapter commentAdapter;
    /**
     * Taken from getContext() in onCreate and used for toasts, dialogs, login checks and starting
     * activities, so it is null before onCreate.
     */
    protected Context mContext;

    protected int currentPage = 1;

    /**
     * While false, both pull-to-refresh and scroll-to-end only stop the refresh spinner instead of
     * calling loadMore.
     */
    protected boolean hasMore = true;

    /**
     * The same list instance is handed to the adapter, so editing or removing entries and then
     * notifying the adapter changes the rows; every row callback indexes this list with the
     * adapter position.
     */
    protected List<Comment> comments = new ArrayList<>();
    /**
     * Set when the reply menu item is chosen, read by onSend to address the reply, and cleared
     * only after a successful publish in onVoteIdResult; while null, onSend sends empty post and
     * peer ids.
     */
    Comment replyTarget = null;

    /**
     * ID of the post's author, used to decide which menu actions apply
     */
    protected String postAuthorId = null;
    /**
     * Passed to the adapter, and read by openCommentContext to pick the context screen and by
     * buildMenuItems to decide whether a third menu item is added.
     */
    protected CommentPageType pageType;
    /**
     * Fragment on which new screens are started; onCreate sets it to this fragment.
     */
    protected SupportFragment hostFragment;

    /**
     * Swipe-to-refresh handler; with no more pages the spinner is stopped at once, since nothing
     * will be loaded.
     */
    private void onRefresh() {
        if (hasMore) {
            loadMore();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * No body in this class, so refresh and scroll-to-end load nothing unless a subclass overrides
     * it.
     */
    public void loadMore() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        hostFragment = this;
    }

    /**
     * A tap anywhere on a row opens the options sheet for that position; the recyclerView and view
     * arguments are not used.
     */
    private void onListItemClick(RecyclerView recyclerView, int position, View view) {
        showCommentMenu(position);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(() -> onRefresh());
        // Runs on every scroll state change (drag, settle, idle), but loads only once the list is
        // idle, so one gesture calls loadMore at most once.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The child at getChildCount() - 1 is the last attached view; with an empty list
                // there is none, and the handler returns before any bound checks.
                View lastChildView = recyclerView.getLayoutManager()
                        .getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastChildView == null) return;
                int lastChildBottomY = lastChildView.getBottom();
                // Usable bottom edge of the list: for a list whose bottom is 1000 with bottom
                // padding 20 this is 980, and the last child counts as reaching it when its bottom
                // is at least 980 minus AppConfig.loadMoreMargin.
                int recyclerBottomY = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                // Adapter position of that view; it must equal getItemCount() - 1, so a last
                // attached view that is not the final item does not trigger a load.
                int lastChildPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                // Load more once the last item reaches the bottom of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastChildBottomY >= recyclerBottomY - AppConfig.loadMoreMargin &&
                        lastChildPosition == recyclerView.getLayoutManager().getItemCount() - 1)
                    if (hasMore) {
                        loadMore();
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
            }
        });

        // Row taps come through ItemClickSupport; taps on parts of a row come through the adapter
        // listeners below, each giving the adapter position.
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener((recyclerView, position, view) -> onListItemClick(recyclerView, position, view));
        commentAdapter.setUpvoteClickListener((pos, view, holder) -> onUpvoteClick(pos, view, holder));
        commentAdapter.setDownvoteClickListener((pos, view, holder) -> onDownvoteClick(pos, view, holder));

        commentAdapter.setContextClickListener((pos, view, holder) -> openCommentContext(pos, view, holder));

        commentAdapter.setPostTitleClickListener((pos, view, holder) -> openPost(pos, view, holder));
        commentAdapter.setAvatarClickListener((pos, view, holder) -> onAvatarClick(pos, view, holder));
        commentAdapter.setAuthorNameClickListener((pos, view, holder) -> onAuthorClick(pos, view, holder));
        commentAdapter.setPeerNameClickListener((pos, view, holder) -> onOppositeClick(pos, view, holder));

        etContent.setOnFocusChangeListener((view, hasFocused) -> onInputFocusChanged(view, hasFocused));
    }

    /**
     * Toggles the reader's upvote: an existing upvote is cancelled, otherwise one is added, and
     * nothing is sent when checkLoginRequired returns false. pos, view and holder go to the
     * presenter so the result callback can rebind the same row.
     */
    private void onUpvoteClick(int pos, View view, RecyclerView.ViewHolder holder) {
        if (!DialogUtil.checkLoginRequired(token, mContext)) return;
        Comment comment = comments.get(pos);
        String postId = comment.getPostId();
        String commentId = comment.getId();

        if (comment.isUpvotedByReader()) {
            presenter.cancelCommentUpvote(pos, view, holder, token, postId, commentId);
        } else {
            presenter.upvoteComment(pos, view, holder, token, postId, commentId);
        }
    }

    /**
     * Same toggle as onUpvoteClick, driven by the downvote flag and the downvote presenter calls.
     */
    private void onDownvoteClick(int pos, View view, RecyclerView.ViewHolder holder) {
        if (!DialogUtil.checkLoginRequired(token, mContext)) return;
        Comment comment = comments.get(pos);
        String postId = comment.getPostId();
        String commentId = comment.getId();

        if (comment.isDownvotedByReader()) {
            presenter.cancelCommentDownvote(pos, view, holder, token, postId, commentId);
        } else {
            presenter.downvoteComment(pos, view, holder, token, postId, commentId);
        }
    }

    /**
     * RECEIVED and SENT open a CommentContextFragment; FROM_POST opens a
     * PostCommentContextFragment, which the assignment shows is also a CommentContextFragment. Any
     * other page type, null included, is logged and ignored.
     */
    private void openCommentContext(int pos, View view, RecyclerView.ViewHolder holder) {
        Comment comment = comments.get(pos);
        CommentContextFragment commentContextFragment = null;
        if (pageType == CommentPageType.RECEIVED ||
                pageType == CommentPageType.SENT) {
            commentContextFragment = CommentContextFragment.newInstance(comment);
        } else if (pageType == CommentPageType.FROM_POST) {
            commentContextFragment = PostCommentContextFragment.newInstance2(comment);
        } else {
            logError("Error occured here");
            return;
        }
        hostFragment.start(commentContextFragment);
    }

    private void openPost(int pos, View view, RecyclerView.ViewHolder holder) {
        Comment comment = comments.get(pos);
        String postId = comment.getPostId();
        // Opens the post screen with the comment's post id under the extra "id" and
        // TargetCategory.POST under "category".
        Intent intent = new Intent(_mActivity, PostDetailActivity.class);
        intent.putExtra("category", TargetCategory.POST);
        intent.putExtra("id", postId);
        mContext.startActivity(intent);
    }

    /**
     * Avatar and author-name taps both open the comment author's profile through the
     * openUserProfile hook.
     */
    private void onAvatarClick(int pos, View view, RecyclerView.ViewHolder holder) {
        Comment comment = comments.get(pos);
        String authorId = comment.getAuthorId();
        openUserProfile(authorId);
    }

    private void onAuthorClick(int pos, View view, RecyclerView.ViewHolder holder) {
        Comment comment = comments.get(pos);
        String authorId = comment.getAuthorId();
        openUserProfile(authorId);
    }

    /**
     * No body in this class, so avatar, author and peer taps do nothing unless it is overridden.
     */
    public void openUserProfile(String authorId) {

    }

    private void onOppositeClick(int pos, View view, RecyclerView.ViewHolder holder) {
        Comment comment = comments.get(pos);
        // The opposite id can be empty, since the other methods test it with AppUtils.isEmpty, and
        // it is passed on unchecked.
        String peerId = comment.getOppositeId();
        openUserProfile(peerId);
    }

    /**
     * Gaining focus only runs the login check, and nothing follows it to guard; losing focus calls
     * resetInput.
     */
    private void onInputFocusChanged(View view, boolean hasFocused) {
        if (hasFocused) {
            if (!DialogUtil.checkLoginRequired(token, mContext)) return;
        } else {
            resetInput();
        }
    }

    /**
     * No body in this class; onSend and loss of input focus call it.
     */
    public void resetInput() {

    }

    @Override
    public void initView() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The adapter receives the pageType value current at this call, so pageType must be set
        // before initView to reach the adapter.
        commentAdapter = new CommentAdapter(
                _mActivity,
                comments,
                currentUser,
                pageType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws the vote controls inside a row view from the Comment's flags. An upvote disables the
     * downvote area and dims its icon to 0.2 alpha; a downvote disables the upvote area and dims
     * both its icon and its count. With both flags false, every control is enabled at full alpha.
     * Only the upvote count is written.
     */
    private void bindVoteState(Comment comment, View view) {
        ImageView ivUpvote = view.findViewById(R.id.iv_upvote);
        TextView tvUpvoteNumber = view.findViewById(R.id.tv_upvoteNumber);
        ImageView ivDownvote = view.findViewById(R.id.iv_downvote);

        LinearLayout llUpvoteArea = view.findViewById(R.id.ll_upvote_area);
        LinearLayout llDownvoteArea = view.findViewById(R.id.ll_downvote_area);

        tvUpvoteNumber.setText(comment.getUpvoteNumber() + "");
        if (comment.isUpvotedByReader()) {
            ivUpvote.setImageResource(R.drawable.good_selected);

            llDownvoteArea.setClickable(false);
            llDownvoteArea.setEnabled(false);
            ivDownvote.setAlpha(0.2f);

        } else {
            ivUpvote.setImageResource(R.drawable.good_default_black);

            llDownvoteArea.setClickable(true);
            llDownvoteArea.setEnabled(true);
            ivDownvote.setAlpha(1.0f);
        }

        if (comment.isDownvotedByReader()) {
            ivDownvote.setImageResource(R.drawable.bad_selected);

            llUpvoteArea.setClickable(false);
            llUpvoteArea.setEnabled(false);
            ivUpvote.setAlpha(0.2f);
            tvUpvoteNumber.setAlpha(0.2f);

        } else {
            ivDownvote.setImageResource(R.drawable.bad_default_black);

            llUpvoteArea.setClickable(true);
            llUpvoteArea.setEnabled(true);
            ivUpvote.setAlpha(1.0f);
            tvUpvoteNumber.setAlpha(1.0f);
        }
    }

    /**
     * The four vote callbacks share one shape: code 0 updates the Comment at pos with the returned
     * count and rebinds the row, codes 8019 and 8006 go to AppUtils logout helpers, and any other
     * code toasts the server message. This one marks the comment upvoted and stores the new upvote
     * count.
     */
    @Override
    public void onVoteChanged(int pos, View view, RecyclerView.ViewHolder holder, ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            Comment comment = comments.get(pos);
            comment.setUpvotedByReader(true);
            comment.setUpvoteNumber(response.getObject());
            bindVoteState(comment, view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success clears the upvote flag and stores the returned upvote count.
     */
    @Override
    public void onDownvoteChanged(int pos, View view, RecyclerView.ViewHolder holder, ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            Comment comment = comments.get(pos);
            comment.setUpvotedByReader(false);
            comment.setUpvoteNumber(response.getObject());
            bindVoteState(comment, view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success marks the comment downvoted and stores the returned downvote count.
     */
    @Override
    public void onCommentVoteChanged(int pos, View view, RecyclerView.ViewHolder holder, ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            Comment comment = comments.get(pos);
            comment.setDownvotedByReader(true);
            comment.setDownvoteNumber(response.getObject());
            bindVoteState(comment, view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * On success clears the downvote flag and stores the returned downvote count.
     */
    @Override
    public void onCommentDownvoteChanged(int pos, View view, RecyclerView.ViewHolder holder, ApiResponse<Integer> response) {
        int code = response.getCode();
        if (code == 0) {
            Comment comment = comments.get(pos);
            comment.setDownvotedByReader(false);
            comment.setDownvoteNumber(response.getObject());
            bindVoteState(comment, view);
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    /**
     * Result of publishing a comment; on code 0 the reply target and typed text are cleared, and
     * the Snackbar action opens the new comment, whose id is the response object.
     */
    @Override
    public void onVoteIdResult(ApiResponse<String> response) {
        int code = response.getCode();
        if (code == 0) {

            replyTarget = null;
            etContent.setText("");
            String commentId = response.getObject();
            Snackbar
                    .make(getContentView(),
                            "发表成功，稍后显示在评论区", Snackbar.LENGTH_LONG)
                    .setAction("查看", view -> openCheckComment(commentId, view))
                    .show();

        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            Snackbar.make(lCommentInput, "发表失败", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    private void openCheckComment(String commentId, View view) {
        hostFragment.start(CheckACommentFragment.newInstance(commentId));
    }

    /**
     * Sends the trimmed input when it has 1 to 1000 characters: 1000 is sent, 1001 shows the
     * length toast, and whitespace-only input trims to empty and shows the empty-content toast.
     */
    @OnClick(R.id.iv_send)
    public void onSend() {
        String content = etContent.getText().toString().trim();
        if (content == null) {
            ToastUtil.show(mContext, "请输入评论内容");
            return;
        }

        int contentLen = content.length();
        if (contentLen > 0 && contentLen <= 1000) {

            String postId = "";
            String peerId = "";

            // Replying to a comment goes to its peer when the reader wrote it and it has one,
            // otherwise to its author. For example, a target by the current user with peer B gives
            // peerId B, and a target by user C gives peerId C.
            if (replyTarget != null) {
                postId = replyTarget.getPostId();
                String targetAuthorId = replyTarget.getAuthorId();
                String targetPeerId = replyTarget.getOppositeId();

                if (targetAuthorId.equals(currentUser.getId()) && !AppUtils.isEmpty(targetPeerId)) {
                    peerId = targetPeerId;
                } else {
                    peerId = targetAuthorId;
                }
            }

            // resetInput runs right after the request, before its result arrives; replyTarget
            // stays set until a successful result clears it.
            presenter.addComment(token, postId, peerId, content);
            resetInput();
        } else if (contentLen > 1000) {
            ToastUtil.show(mContext, "请将字数限制在1000以内");
        } else if (contentLen == 0) {
            ToastUtil.show(mContext, "请输入内容");
        }
    }

    /**
     * Both callbacks pass the affected comment's id in the position argument; onVoteSaved reports
     * with the delete wording and onDownvoteSaved with the remove wording.
     */
    @Override
    public void onVoteSaved(String value, String position, ApiResponse<Boolean> response) {
        handleRemoveResult(value, position, response, true);
    }

    @Override
    public void onDownvoteSaved(String value, String position, ApiResponse<Boolean> response) {
        handleRemoveResult(value, position, response, false);
    }

    /**
     * On code 0 with a true result, removes the first comment whose id equals position and
     * refreshes the list; a false result or an unlisted code shows the failure Snackbar, and codes
     * 8019 and 8006 go to the logout helpers.
     */
    private void handleRemoveResult(String value, String position, ApiResponse<Boolean> response, boolean isDelete) {
        String opName = "移除";
        if (isDelete) {
            opName = "删除";
        }

        int code = response.getCode();
        if (code == 0) {
            boolean result = response.getObject();
            if (result) {
                Snackbar.make(lCommentInput, opName + "成功", Snackbar.LENGTH_LONG)
                        .show();

                Comment target = null;

                for (Comment comment : comments) {
                    String commentId = comment.getId();
                    if (commentId.equals(position)) {
                        target = comment;
                        break;
                    }
                }

                if (target != null) {
                    comments.remove(target);
                }
                // Runs whether or not a match was found; a full refresh is used because the
                // removed row's index is not tracked.
                commentAdapter.notifyDataSetChanged();

            } else {
                Snackbar.make(lCommentInput, opName + "失败", Snackbar.LENGTH_LONG)
                        .show();
            }
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            Snackbar.make(lCommentInput, opName + "失败", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Asks for confirmation before deleting or removing. The reader acts as author when they wrote
     * the comment, or as peer when they are its non-empty opposite party; anyone else gets an
     * error toast and no dialog.
     */
    private void showDeleteDialog(Comment comment) {
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);

        String commentBody = comment.getBody();
        int commentBodyLen = commentBody.length();

        // Preview of the body: a 12-character body shows its first 10 characters plus "...", and a
        // 10-character body is shown whole.
        String shortTextComment = commentBodyLen > 10 ? commentBody.substring(0, 10) + "..." : commentBody.substring(0, commentBodyLen);

        String currentUserId = currentUser.getId();
        String commentAuthorId = comment.getAuthorId();
        String commentContactId = comment.getOppositeId();

        boolean isAuthor = false;

        if (commentAuthorId.equals(currentUserId)) {
            isAuthor = true;
        } else if (!AppUtils.isEmpty(commentContactId) && commentContactId.equals(currentUserId)) {
            isAuthor = false;
        } else {
            ToastUtil.show(mContext, "删除操作出现错误");
            return;
        }
        final boolean author = isAuthor;

        String delete = isAuthor ? "删除" : "移除";

        String message = "确实要" + delete + "下面这条评论吗?\n\n\"" + shortTextComment + "\"";
        deleteDialog.setMessage(message);

        // Ids are read again when the button is clicked; an author deletes through removeComment,
        // and a peer removes through removeCommentByOpposite.
        deleteDialog.setPositiveButton(delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

                String currentUserId = currentUser.getId();
                String commentAuthorId = comment.getAuthorId();
                String commentContactId = comment.getOppositeId();

                if (author) {
                    presenter.removeComment(token, comment.getPostId(), comment.getId());
                } else if (!AppUtils.isEmpty(commentContactId) && commentContactId.equals(currentUserId)) {
                    presenter.removeCommentByOpposite(token, comment.getPostId(), comment.getId());
                }
            }
        });

        deleteDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = deleteDialog.create();
        alertDialog.show();
    }

    /**
     * No body in this class; startReply calls it before setting up the input.
     */
    public void prepareReply() {

    }

    /**
     * Focuses the input with a hint naming the user the reply will go to, chosen by the same rule
     * as onSend, then scrolls the comment into place and opens the keyboard.
     */
    private void startReply(int pos, Comment comment) {
        prepareReply();

        String authorId = comment.getAuthorId();
        String peerId = comment.getOppositeId();
        String peerName = null;

        if (authorId.equals(currentUser.getId()) && !AppUtils.isEmpty(peerId)) {
            peerName = comment.getOppositeName();
        } else {
            peerName = comment.getAuthorName();
        }

        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        etContent.setHint("回复" + peerName + "：");

        // The cast holds because initView installs a LinearLayoutManager; offset 0 puts row pos at
        // the top edge of the list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(pos, 0);

        AppUtils.showKeyboard(mContext, etContent);

    }

    private void logError(String error) {
        Log.e("CommentListBaseFragment", "######" + error);
    }

    /**
     * The click listener captures pos, so whichever item is chosen applies to this comment.
     */
    private void showCommentMenu(int pos) {
        BottomSheetListDialog optionDialog = new BottomSheetListDialog(mContext);
        optionDialog.setItemClickListener((view, position) -> onMenuItemSelected(optionDialog, pos, view, position));
        Comment comment = comments.get(pos);
        List<BottomSheetItem> items = buildMenuItems(comment);
        optionDialog.showItems(getLayoutInflater(), items);
    }

    // Menu positions: 0 reply, 1 report, 2 delete/remove
    private void onMenuItemSelected(BottomSheetListDialog optionDialog, int pos, View view, int position) {
        optionDialog.dismiss();

        // The sheet is already dismissed, so a refused login check simply closes it with no
        // action.
        if (!DialogUtil.checkLoginRequired(token, mContext)) return;

        if (position == 0) {
            replyTarget = comments.get(pos);
            startReply(pos, replyTarget);
        } else if (position == 1) {
            Comment targetComment = comments.get(pos);
            DialogUtil.showReportDialog(this, TargetCategory.COMMENT, targetComment.getId(), targetComment.getAuthorName());
        } else if (position == 2) {
            // Position 2 can be chosen only when buildMenuItems added the third item.
            Comment targetComment = comments.get(pos);
            showDeleteDialog(targetComment);
        }
    }

    /**
     * Always returns a reply item and a report item, and adds a third delete or remove item only
     * on RECEIVED, SENT or FROM_POST pages when isPeerInPost is false. The boolean passed to each
     * item is chosen case by case below.
     */
    public List<BottomSheetItem> buildMenuItems(Comment comment) {
        boolean isAuthor = false;
        boolean isPeer = false;

        String currentUserId = currentUser.getId();
        String commentAuthorId = comment.getAuthorId();
        String commentPeerId = comment.getOppositeId();

        // isPeer needs a non-empty current user id equal to the comment's opposite id, and is
        // never set when the reader wrote the comment.
        if (commentAuthorId.equals(currentUserId)) {
            isAuthor = true;
        } else {
            if (!AppUtils.isEmpty(currentUserId) && currentUserId.equals(commentPeerId)) {
                isPeer = true;
            }
        }

        boolean hasPeer = AppUtils.isEmpty(comment.getOppositeId()) ? false : true;

        boolean isPostAuthor = false;
        boolean isPeerInPost = false;

        // With no postAuthorId both flags stay false; when it is set, exactly one of them becomes
        // true.
        if(!AppUtils.isEmpty(postAuthorId) && postAuthorId.equals(currentUserId)) {
            isPostAuthor = true;
        } else if (!AppUtils.isEmpty(postAuthorId) && !postAuthorId.equals(currentUserId)) {
            isPeerInPost = true;
        }

        List<BottomSheetItem> items = new ArrayList<>();

        // On a DISABLED post the reply item gets true for every reader; otherwise it gets true
        // only for the reader's own comment without a peer.
        if (comment.getPostState() == PublishState.DISABLED) {
            if (isAuthor) {
                items.add(new BottomSheetItem(R.drawable.ic_reply_bottombar, "再发", true));
            } else {
                items.add(new BottomSheetItem(R.drawable.ic_reply_bottombar, "回复", true));
            }
        } else {
            if (isAuthor && hasPeer) {
                items.add(new BottomSheetItem(R.drawable.ic_reply_bottombar, "再发", false));
            } else if (isAuthor && !hasPeer) {
                items.add(new BottomSheetItem(R.drawable.ic_reply_bottombar, "再发", true));
            } else {
                items.add(new BottomSheetItem(R.drawable.ic_reply_bottombar, "回复", false));
            }
        }

        if (isAuthor) {
            items.add(new BottomSheetItem(R.drawable.ic_report_bottombar, "举报", true));
        } else {
            items.add(new BottomSheetItem(R.drawable.ic_report_bottombar, "举报", false));
        }

        // Example on FROM_POST with postAuthorId null: the comment's author gets the delete item
        // with false, its peer gets the remove item with true because isPostAuthor is false, and
        // any other reader also gets the remove item with true.
        if (pageType == CommentPageType.RECEIVED ||
                pageType == CommentPageType.SENT ||
                pageType == CommentPageType.FROM_POST) {


            if(!isPeerInPost) {
                if ((isAuthor && isPostAuthor) || (pageType == CommentPageType.FROM_POST && isAuthor)) {
                    items.add(new BottomSheetItem(R.drawable.ic_remove_bottombar, "删除", false));
                } else if (isPeer && isPostAuthor) {
                    items.add(new BottomSheetItem(R.drawable.ic_remove_bottombar, "移除", false));
                } else {
                    items.add(new BottomSheetItem(R.drawable.ic_remove_bottombar, "移除", true));
                }
            }
        }

        return items;
    }
}
