/*
 * Renders PostDetail items in a multi-type list through the ItemViewDelegate interface.
 * isForViewType selects this delegate for PostDetail items, and convert casts each one and passes
 * it to bindPostDetail. The list type given at construction decides whether the title, QA link and
 * single-topic line appear. The user cached at construction decides whether that topic is tagged
 * as followed, so refreshUserProfile must run after followed topics change or the tag goes stale.
 * Clicks on the item, QA link and topic line go to three optional listeners that are read when the
 * click happens.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.DisplayableItem;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PostListItemDelegate implements ItemViewDelegate {
    private Context mContext;
    private PostListItemType listItemType;
    private ItemClickListener itemClickListener;
    private ItemClickListener qaClickListener;
    private ItemClickListener topicClickListener;
    /**
     * Snapshot of the current user, used only by isFollowingTopic.
     */
    private UserProfile userProfile;

    public PostListItemDelegate(final Context context, PostListItemType listItemType) {
        mContext = context;
        this.listItemType = listItemType;
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.post_list_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast assumes every item in the host list is a DisplayableItem; any other type throws
        // ClassCastException here.
        return acceptsItem((DisplayableItem) item, position);
    }

    @Override
    public void convert(final ViewHolder holder, Object item, int position) {
        bindPostDetail(holder, (DisplayableItem) item, position);
    }

    public boolean acceptsItem(DisplayableItem item, int position) {
        // The position is ignored, and the match depends only on the item's runtime type.
        return item instanceof PostDetail;
    }

    /**
     * Scans the cached user's followed topics in order, comparing ids; a null topic id returns
     * false without scanning.
     */
    boolean isFollowingTopic(String topicId) {
        if (topicId == null) {
            return false;
        }
        List<TopicBrief> topics = userProfile.getFollowingTopics();
        for (TopicBrief topic : topics) {
            if (topicId.equals(topic.getId())) {
                return true;
            }
        }
        return false;
    }

    public void bindPostDetail(final ViewHolder holder, DisplayableItem item, int position) {
        // Images load with the row view's own context rather than mContext.
        Context context = holder.getConvertView().getContext();

        final PostDetail postDetail = (PostDetail) item;
        // QA lists hide the title line and QA link; every other type shows the title and fills the
        // topic line below.
        if (listItemType == PostListItemType.QA) {
            holder.setVisible(R.id.ll_title_line, false);
            holder.setVisible(R.id.tv_qa, false);
        } else {
            holder.setVisible(R.id.ll_title_line, true);
            holder.setText(R.id.tv_title, postDetail.getTitle());
            holder.setVisible(R.id.tv_qa, true);
            // A post with a question id shows the answer mark and the QA link; with an empty
            // question id both are hidden.
            if (AppUtils.isEmpty(postDetail.getQuestionId())) {
                holder.setVisible(R.id.iv_answer_mark, false);
            } else {
                holder.setVisible(R.id.iv_answer_mark, true);
            }

            if (AppUtils.isEmpty(postDetail.getQuestionId())) {
                holder.setVisible(R.id.tv_qa, false);
            } else {
                holder.setVisible(R.id.tv_qa, true);
            }

            // The topic line appears only for exactly one topic; zero topics, or two or more, hide
            // it.
            if (postDetail.getTopicList().size() == 1) {
                holder.setVisible(R.id.ll_topic_line, true);
                TopicBrief topic = postDetail.getTopicList().get(0);

                // Depends on the cached user, so the result reflects the profile as of
                // construction or the last refreshUserProfile.
                if (isFollowingTopic(topic.getId())) {
                    holder.setVisible(R.id.tv_following_topic, true);
                } else {
                    holder.setVisible(R.id.tv_following_topic, false);
                }

                holder.setText(R.id.tv_topic, topic.getName());
                ImageView ivTopic = holder.getView(R.id.iv_topic);
                String topicAvatar = topic.getAvatar();
                // A topic without an avatar URL shows the ic_treasure drawable instead.
                if (AppUtils.isEmpty(topicAvatar)) {
                    GlideImageLoader.getInstance().loadImageWithTransform(context, R.drawable.ic_treasure, ivTopic);
                } else {
                    GlideImageLoader.getInstance().loadImageWithTransform(context, topicAvatar, ivTopic);
                }
            } else {
                holder.setVisible(R.id.ll_topic_line, false);
            }
        }

        holder.setText(R.id.tv_author_name, postDetail.getAuthorName());
        holder.setText(R.id.tv_author_signature, postDetail.getAuthorSignature());
        holder.setText(R.id.tv_title, postDetail.getTitle());
        holder.setText(R.id.tv_post_brief, postDetail.getBriefBody());
        // Each count is joined to a fixed label, so a treasure number of 3 shows as "3 宝贝".
        holder.setText(R.id.tv_treasure_number, postDetail.getTreasureNumber() + " 宝贝");
        holder.setText(R.id.tv_upvote_number, postDetail.getUpvoteNumber() + " 赞同");
        holder.setText(R.id.tv_comment_number, postDetail.getCommentNumber() + " 评论");

        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // Only null selects the anonymous drawable; an empty string is handed to the loader as is.
        if (postDetail.getAuthorAvatar() != null) {
            GlideImageLoader.getInstance().loadImageWithTransform(context, postDetail.getAuthorAvatar(), ivAvatar);
        } else {
            GlideImageLoader.getInstance().loadImageWithTransform(context, R.drawable.anonymous, ivAvatar);
        }

        // Listeners are set again on every bind because this delegate has no create hook; each
        // lambda captures the holder, so the position is looked up at click time.
        holder.setOnClickListener(R.id.ll_item_view, view -> dispatchItemClick(holder, view));
        holder.setOnClickListener(R.id.tv_qa, view -> dispatchQaClick(holder, view));
        holder.setOnClickListener(R.id.ll_topic_line, view -> dispatchTopicClick(holder, view));
    }

    private void dispatchItemClick(ViewHolder holder, View view) {
        // The position is read only when a listener is set, at the moment of the click.
        if (itemClickListener != null) {
            int position = holder.getAdapterPosition();
            itemClickListener.onItemClick(position, view, holder);
        }
    }

    private void dispatchQaClick(ViewHolder holder, View view) {
        if (qaClickListener != null) {
            int position = holder.getAdapterPosition();
            qaClickListener.onItemClick(position, view, holder);
        }
    }

    private void dispatchTopicClick(ViewHolder holder, View view) {
        if (topicClickListener != null) {
            int position = holder.getAdapterPosition();
            topicClickListener.onItemClick(position, view, holder);
        }
    }

    /**
     * The setters may be called at any time, and an already bound row uses the new listener on its
     * next click because dispatch reads the field then.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setQaClickListener(ItemClickListener qaClickListener) {
        this.qaClickListener = qaClickListener;
    }

    public void setTopicClickListener(ItemClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    /**
     * Reloads the current user so that later binds reflect newly followed or unfollowed topics;
     * rows already on screen change only when they are rebound.
     */
    public void refreshUserProfile() {
        userProfile = AppUtils.getCurrentUser(mContext);
    }
}
