/*
 * Binds feed entries that are CommonMessage instances into the common message row layout, acting
 * as one item-view delegate of a multi-type RecyclerView adapter. isForViewType claims items by
 * type, and convert hands them to bindMessage. bindMessage picks the post to show and the headline
 * text from the message type, fills the row and attaches click handlers. Taps resolve the row
 * position at click time and go to the listeners set through the three setters, each of which may
 * stay null.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.CommonMessage;
import com.dorsario.client.android.entity.DisplayableItem;
import com.dorsario.client.android.entity.FollowingUserUpvoteCommonMessage;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.CommonMessageType;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

public class CommonMessageDelegate implements com.zhy.adapter.recyclerview.base.ItemViewDelegate {

    private Context mContext;
    private UserProfile userProfile;

    private ItemClickListener itemClickListener;
    private ItemClickListener qaClickListener;
    private ItemClickListener actorClickListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.common_message_list_item;
    }

    @Override
    public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, Object data, int position) {
        bindMessage(holder, (DisplayableItem)data, position);
    }

    public CommonMessageDelegate(Context context) {
        mContext = context;
        // The current user is read once, when the delegate is built.
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast expects every item in the adapter's list to be a DisplayableItem; only
        // CommonMessage instances are claimed.
        return isCommonMessage((DisplayableItem)item, position);
    }

    public boolean isCommonMessage(DisplayableItem item, int position) {
        return item instanceof CommonMessage;
    }

    /**
     * The type decides how data is cast: a PostDetail for the invited-answer and new-post types,
     * and a FollowingUserUpvoteCommonMessage for the upvote type. The two remaining known types
     * use fixed text, and any other type yields an empty headline.
     */
    String getMessageText(CommonMessage message) {
        CommonMessageType type = message.getType();
        Object data = message.getData();
        if(type == CommonMessageType.NEW_ANSWER_FOR_REQUESTOR){
            PostDetail postProfile = (PostDetail)data;
            return postProfile.getAuthorName() + " 应您的邀请回答了问题";
        } else if(type == CommonMessageType.NEW_ANSWER_TO_MY_QUESTION){
            return "您的提问有新回答";
        } else if(type == CommonMessageType.NEW_ANSWER_TO_FOLLOWING_QUESTION){
            return "您关注的问题有新回答";
        } else if(type == CommonMessageType.NEW_POST_FROM_FOLLOWING_USER){
            PostDetail postProfile = (PostDetail)data;
            return postProfile.getAuthorName() + "发表了新文章";
        } else if(type == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER){
            FollowingUserUpvoteCommonMessage obj = (FollowingUserUpvoteCommonMessage)data;
            return obj.getActorName() + " 给这篇文章点了赞";
        }
        return "";
    }

    public void bindMessage(com.zhy.adapter.recyclerview.base.ViewHolder holder, DisplayableItem item, int position){
        final Context context = holder.getConvertView().getContext();
        CommonMessage message = (CommonMessage) item;
        final PostDetail postProfile;

        // Only the upvote type carries an actor, and its post comes from the wrapper's
        // getPostProfile; for every other type, the data is itself the PostDetail.
        if(message.getType() == CommonMessageType.NEW_UPVOTE_FROM_FOLLOWING_USER){

            holder.setVisible(R.id.iv_actor, true);

            FollowingUserUpvoteCommonMessage obj = (FollowingUserUpvoteCommonMessage)message.getData();
            String actorId = obj.getActorId();
            String actorName = obj.getActorName();
            String avatarUrl = obj.getActorAvatar();

            postProfile = obj.getPostProfile();

            ImageView actorView = holder.getView(R.id.iv_actor);
            if(!AppUtils.isEmpty(avatarUrl)) {
                GlideImageLoader.getInstance().loadImageCircle(context, avatarUrl, actorView);
            } else {
                GlideImageLoader.getInstance().loadImageCircle(context, R.drawable.anonymous, actorView);
            }
            holder.setOnClickListener(R.id.ll_actor_line, (v) -> onActorClicked(holder, v));
        } else {
            // Clearing the listener and hiding the actor icon are needed because holders are
            // recycled; a row that last showed an upvote message would otherwise keep its actor
            // tap and icon.
            holder.setOnClickListener(R.id.ll_actor_line, null);
            holder.setVisible(R.id.iv_actor, false);
            postProfile = (PostDetail)message.getData();
        }

        holder.setText(R.id.tv_text, getMessageText(message));

        holder.setText(R.id.tv_title, postProfile.getTitle());

        holder.setVisible(R.id.tv_qa, true);

        // The answer mark and the tv_qa view are both shown only when the post has a non-empty
        // question id.
        if (AppUtils.isEmpty(postProfile.getQuestionId())) {
            holder.setVisible(R.id.iv_answer_mark, false);
        } else {
            holder.setVisible(R.id.iv_answer_mark, true);
        }

        if(AppUtils.isEmpty(postProfile.getQuestionId())){
            holder.setVisible(R.id.tv_qa, false);
        } else {
            holder.setVisible(R.id.tv_qa, true);
        }

        holder.setText(R.id.tv_author_name, postProfile.getAuthorName());
        holder.setText(R.id.tv_author_signature, postProfile.getAuthorSignature());
        holder.setText(R.id.tv_title, postProfile.getTitle());
        holder.setText(R.id.tv_post_brief, postProfile.getBriefBody());
        // Counts are concatenated with fixed suffix labels, so a treasure number of 3 is shown as
        // 3 followed by the label.
        holder.setText(R.id.tv_treasure_number, postProfile.getTreasureNumber() + " 宝贝");
        holder.setText(R.id.tv_upvote_number, postProfile.getUpvoteNumber() + " 赞同");
        holder.setText(R.id.tv_comment_number, postProfile.getCommentNumber() + " 评论");

        ImageView avatarView = holder.getView(R.id.iv_avatar);
        // Only null falls back to the anonymous drawable; an empty string is passed to the loader
        // as is.
        if (postProfile.getAuthorAvatar() != null) {
            GlideImageLoader.getInstance().loadImageCircle(context, postProfile.getAuthorAvatar(), avatarView);
        } else {
            GlideImageLoader.getInstance().loadImageCircle(context, R.drawable.anonymous, avatarView);
        }

        // These listeners are set on every bind and replace the previous ones; the position is
        // read from the holder at tap time.
        holder.setOnClickListener(R.id.ll_item_view, (v) -> onItemClicked(holder, v));
        holder.setOnClickListener(R.id.tv_qa, (v) -> onQaClicked(holder, v));
    }

    private void onActorClicked(com.zhy.adapter.recyclerview.base.ViewHolder holder, View view){
        // A null listener makes the tap do nothing; the position may be RecyclerView.NO_POSITION
        // if the row is leaving the list.
        if (actorClickListener != null) {
            actorClickListener.onItemClick(holder.getAdapterPosition(), view, holder);
        }
    }

    private void onItemClicked(com.zhy.adapter.recyclerview.base.ViewHolder holder, View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.getAdapterPosition(), view, holder);
        }
    }

    private void onQaClicked(com.zhy.adapter.recyclerview.base.ViewHolder holder, View view){
        if (qaClickListener != null) {
            qaClickListener.onItemClick(holder.getAdapterPosition(), view, holder);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setQaClickListener(ItemClickListener qaClickListener) {
        this.qaClickListener = qaClickListener;
    }

    public void setActorClickListener(ItemClickListener actorClickListener) {
        this.actorClickListener = actorClickListener;
    }
}
