/*
 * Renders a list of comments in a RecyclerView, one inflated row per Comment, using the reader's
 * profile and a page type to choose labels and which parts of the row are shown. Click handlers
 * are attached once per view holder in createCommentViewHolder. Each handler reads the row's
 * position only when tapped and forwards it to whichever ItemClickListener the caller has set
 * through the setters. Binding runs updateVisibility first, then fills text, bolding and the
 * avatar, and ends with updateVotes, which draws the vote icons and locks the opposite vote
 * button.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.Comment;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.CommentPageType;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so a caller that
     * changes the list must notify the adapter.
     */
    private List<Comment> comments;
    private UserProfile userProfile;
    private CommentPageType pageType;

    /**
     * Read once from preferences at construction under the key timeDelta and added to every
     * comment's creation time in bindItem; a later change to the stored value is seen only by a
     * new adapter.
     */
    private long timeDelta;

    /**
     * Each listener is optional; while one is null, the matching tap does nothing.
     */
    private ItemClickListener upvoteClickListener;
    private ItemClickListener downvoteClickListener;
    private ItemClickListener contextClickListener;
    private ItemClickListener postTitleClickListener;
    private ItemClickListener avatarClickListener;
    private ItemClickListener authorNameClickListener;
    private ItemClickListener peerNameClickListener;

    public CommentAdapter(Context context, List<Comment> comments, UserProfile userProfile, CommentPageType type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.comments = comments;
        this.userProfile = userProfile;
        this.pageType = type;
        this.timeDelta = PreferenceHelper.getInstance(mContext).getLong("timeDelta");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createCommentViewHolder(parent, viewType);
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final View itemView = mInflater.inflate(R.layout.comment_list_item, parent, false);
        final CommentViewHolder holder = new CommentViewHolder(itemView);
            // Listeners are attached once per holder rather than on every bind. They capture the
            // holder and read its position at tap time, so a recycled holder reports the row it
            // currently shows. Vote taps pass the whole row view; the other taps pass the tapped
            // view.
            holder.lUpvoteArea.setOnClickListener((view) -> onUpvoteClicked(holder, itemView, view));

            holder.lDownvoteArea.setOnClickListener((view) -> onDownvoteClicked(holder, itemView, view));

            holder.contextView.setOnClickListener((view) -> onContextClicked(holder, view));

            holder.postTitleView.setOnClickListener((view) -> onPostTitleClicked(holder, view));

            holder.ivAvatar.setOnClickListener((view) -> onAvatarClicked(holder, view));

            holder.tvAuthorName.setOnClickListener((view) -> onAuthorNameClicked(holder, view));

            holder.peerNameView.setOnClickListener((view) -> onPeerNameClicked(holder, view));

        return holder;
    }

    private void onUpvoteClicked(CommentViewHolder holder, View itemView, View view){
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed or layout is pending; listeners receive that value as is and must handle it.
        int position = holder.getAdapterPosition();
        if (upvoteClickListener != null) {
            upvoteClickListener.onItemClick(position, itemView, holder);
        }
    }

    private void onDownvoteClicked(CommentViewHolder holder, View itemView, View view){
        int position = holder.getAdapterPosition();
        if (downvoteClickListener != null) {
            downvoteClickListener.onItemClick(position, itemView, holder);
        }
    }

    private void onContextClicked(CommentViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (contextClickListener != null) {
            contextClickListener.onItemClick(position, view, holder);
        }
    }

    private void onPostTitleClicked(CommentViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (postTitleClickListener != null) {
            postTitleClickListener.onItemClick(position, view, holder);
        }
    }

    private void onAvatarClicked(CommentViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (avatarClickListener != null) {
            avatarClickListener.onItemClick(position, view, holder);
        }
    }

    private void onAuthorNameClicked(CommentViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (authorNameClickListener != null) {
            authorNameClickListener.onItemClick(position, view, holder);
        }
    }

    private void onPeerNameClicked(CommentViewHolder holder, View view){
        int position = holder.getAdapterPosition();
        if (peerNameClickListener != null) {
            peerNameClickListener.onItemClick(position, view, holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CommentViewHolder instances.
        bindItem((CommentViewHolder)holder, position);
    }

    /**
     * Every branch sets both the active and the reset state, so a recycled holder never keeps a
     * previous comment's vote look. Example: an upvoted comment gets the selected up icon, an
     * unclickable down area and a down icon at 0.2 alpha. If it is not also downvoted, the second
     * block restores full alpha on the up icon and count and keeps the up area clickable.
     */
    private void updateVotes(CommentViewHolder holder, int position){
        Comment comment = comments.get(position);
        // Appending an empty string turns the count into text; an int passed directly to setText
        // would be read as a string resource id.
        holder.upvoteNumberView.setText(comment.getUpvoteNumber() + "");

        if(comment.isUpvotedByReader()){
            (holder.ivUpvote).setImageResource(R.drawable.good_selected);
            (holder.lDownvoteArea).setClickable(false);
            (holder.ivDownvote).setAlpha(0.2f);
        }else{
            (holder.ivUpvote).setImageResource(R.drawable.good_default_black);
            (holder.lDownvoteArea).setClickable(true);
            (holder.ivDownvote).setAlpha(1f);
        }

        if(comment.isDownvotedByReader()){
            (holder.ivDownvote).setImageResource(R.drawable.bad_selected);
            (holder.lUpvoteArea).setClickable(false);
            (holder.ivUpvote).setAlpha(0.2f);
            (holder.upvoteNumberView).setAlpha(0.2f);
        }else{
            (holder.ivDownvote).setImageResource(R.drawable.bad_default_black);
            (holder.lUpvoteArea).setClickable(true);
            (holder.ivUpvote).setAlpha(1f);
            (holder.upvoteNumberView).setAlpha(1f);
        }
    }

    /**
     * RECEIVED hides the reply label and peer name, while the other four types show them. The
     * context link shows only when the comment has an opposite id, except in CONTEXT and
     * POST_CONTEXT, where it is always hidden. The from-row is hidden only for FROM_POST, and any
     * other page type leaves the views as they were.
     */
    private void updateVisibility(CommentViewHolder holder, Comment comment){
        if(pageType == CommentPageType.RECEIVED){
            holder.replyLabel.setVisibility(View.GONE);
            holder.peerNameView.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(comment.getOppositeId())) {
                holder.contextView.setVisibility(View.VISIBLE);
            } else {
                holder.contextView.setVisibility(View.GONE);
            }
            holder.fromLayout.setVisibility(View.VISIBLE);
        } else if( pageType == CommentPageType.SENT){
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.peerNameView.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(comment.getOppositeId())) {
                holder.contextView.setVisibility(View.VISIBLE);
            } else {
                holder.contextView.setVisibility(View.GONE);
            }
            holder.fromLayout.setVisibility(View.VISIBLE);
        } else if( pageType == CommentPageType.CONTEXT){
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.peerNameView.setVisibility(View.VISIBLE);
            holder.contextView.setVisibility(View.GONE);
            holder.fromLayout.setVisibility(View.VISIBLE);
        } else if( pageType == CommentPageType.POST_CONTEXT){
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.peerNameView.setVisibility(View.VISIBLE);
            holder.contextView.setVisibility(View.GONE);
            holder.fromLayout.setVisibility(View.VISIBLE);
        } else if( pageType == CommentPageType.FROM_POST){
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.peerNameView.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(comment.getOppositeId())) {
                holder.contextView.setVisibility(View.VISIBLE);
            } else {
                holder.contextView.setVisibility(View.GONE);
            }
            holder.fromLayout.setVisibility(View.GONE);
        }
    }

    public void bindItem(final CommentViewHolder holder, int position){
        final Comment comment = comments.get(position);

        updateVisibility(holder, comment);

        String authorName = comment.getAuthorName();
        String currentUserName = userProfile.getName();
        String currentUserId = userProfile.getId();
        // The empty check stops a reader with no name from matching comments whose author name is
        // also empty; on a match, the fixed label is shown instead of the name.
        if (!AppUtils.isEmpty(currentUserName) && currentUserName.equals(authorName)){
            holder.tvAuthorName.setText("你");
        } else {
            holder.tvAuthorName.setText(comment.getAuthorName());
        }
        // A non-empty opposite id marks the comment as a reply. Without one, the label and peer
        // name are cleared so that a recycled row drops the previous reply text.
        if (!AppUtils.isEmpty(comment.getOppositeId())) {
            holder.replyLabel.setText("回复");
            String peerName = comment.getOppositeName();
            if (!AppUtils.isEmpty(currentUserName) && currentUserName.equals(peerName)){
                holder.peerNameView.setText("你");
            } else {
                holder.peerNameView.setText(comment.getOppositeName());
            }
        } else {
            holder.replyLabel.setText("");
            holder.peerNameView.setText("");
        }
        // Bold marks a comment addressed to the reader that is not yet checked. With reader id u1,
        // a comment with oppositeId u1 and isChecked false is bold; the same comment once checked,
        // or one with oppositeId u2, is drawn normally. Both branches set the paint because it
        // persists on recycled views.
        if(!comment.isChecked() && !AppUtils.isEmpty(currentUserId) && currentUserId.equals(comment.getOppositeId())){
            holder.contentView.getPaint().setFakeBoldText(true);
        }else {
            holder.contentView.getPaint().setFakeBoldText(false);
        }
        holder.contentView.setText(comment.getBody());
        // The offset is added before formatting, so a createDate of 1000 with a timeDelta of 500
        // is formatted as 1500.
        holder.createDateView.setText(AppUtils.formatTimeAgo(timeDelta + comment.getCreateDate()));
        holder.postTitleView.setText(comment.getPostTitle());
        // Without an avatar URL, the bundled anonymous drawable is loaded through the same loader,
        // so every bind sets an image on the view.
        if (!AppUtils.isEmpty(comment.getAuthorAvatar())){
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), comment.getAuthorAvatar(), holder.ivAvatar);
        } else {
            GlideImageLoader.getInstance().loadImage(mInflater.getContext(), Integer.valueOf(R.drawable.anonymous), holder.ivAvatar);
        }

        // Runs last and reads the comment again by position.
        updateVotes(holder, position);
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list shows no rows.
        return comments.size();
    }

    public void setUpvoteClickListener(ItemClickListener upvoteClickListener) {
        this.upvoteClickListener = upvoteClickListener;
    }

    public void setDownvoteClickListener(ItemClickListener downvoteClickListener) {
        this.downvoteClickListener = downvoteClickListener;
    }

    public void setContextClickListener(ItemClickListener contextClickListener) {
        this.contextClickListener = contextClickListener;
    }

    public void setPostTitleClickListener(ItemClickListener postTitleClickListener) {
        this.postTitleClickListener = postTitleClickListener;
    }

    public void setAvatarClickListener(ItemClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public void setAuthorNameClickListener(ItemClickListener authorNameClickListener) {
        this.authorNameClickListener = authorNameClickListener;
    }

    public void setPeerNameClickListener(ItemClickListener peerNameClickListener) {
        this.peerNameClickListener = peerNameClickListener;
    }

    /**
     * Inner holder that looks up its child views once; the casts require the row layout to keep
     * these view types under these ids.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout fromLayout;
        private LinearLayout lUpvoteArea;
        private LinearLayout lDownvoteArea;
        private View rootView;
        private ImageView ivAvatar;
        private TextView tvAuthorName;
        private TextView replyLabel;
        private TextView peerNameView;
        private TextView contentView;
        private TextView createDateView;
        private TextView postTitleView;
        private TextView upvoteNumberView;
        private TextView contextView;
        private ImageView ivUpvote;
        private ImageView ivDownvote;


        public CommentViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            tvAuthorName = (TextView) itemView.findViewById(R.id.tv_authorName);
            replyLabel = (TextView) itemView.findViewById(R.id.tv_reply_label);
            peerNameView = (TextView) itemView.findViewById(R.id.tv_peerName);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            createDateView = (TextView) itemView.findViewById(R.id.tv_createDate);
            upvoteNumberView = (TextView) itemView.findViewById(R.id.tv_upvoteNumber);
            contextView = (TextView) itemView.findViewById(R.id.tv_ctx);
            postTitleView = (TextView) itemView.findViewById(R.id.tv_post_title);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            ivUpvote = (ImageView) itemView.findViewById(R.id.iv_upvote);
            ivDownvote = (ImageView) itemView.findViewById(R.id.iv_downvote);
            lUpvoteArea = (LinearLayout) itemView.findViewById(R.id.ll_upvote_area);
            lDownvoteArea = (LinearLayout) itemView.findViewById(R.id.ll_downvote_area);
            fromLayout = (LinearLayout) itemView.findViewById(R.id.ll_from);
        }
    }
}
