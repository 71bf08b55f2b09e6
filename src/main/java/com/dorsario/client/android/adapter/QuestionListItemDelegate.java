/*
 * Renders QuestionDetail items in a multi-type list through the ItemViewDelegate interface. It
 * matches on the item's type and fills title, author, counts and avatar in bindQuestionDetail. The
 * list type chosen at construction decides between a tip view for the home list and a single-topic
 * line for the user's own questions. The topic follow state comes from a user profile cached at
 * construction and reloaded only by refreshUserProfile. Item and topic clicks go to two optional
 * listeners that are read at click time.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.DisplayableItem;
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.QuestionListItemType;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class QuestionListItemDelegate implements ItemViewDelegate {
    private Context mContext;
    private QuestionListItemType listItemType;
    private ItemClickListener itemClickListener;
    private ItemClickListener topicClickListener;
    /**
     * Cached current user, read by isFollowingTopic; it stays as loaded until refreshUserProfile
     * runs.
     */
    private UserProfile userProfile;

    public QuestionListItemDelegate(final Context context, QuestionListItemType listItemType) {
        mContext = context;
        this.listItemType = listItemType;
        userProfile = AppUtils.getCurrentUser(mContext);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.question_list_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Any item in the host list that is not a DisplayableItem makes this cast throw.
        return acceptsItem((DisplayableItem) item, position);
    }

    @Override
    public void convert(final ViewHolder holder, Object item, int position) {
        bindQuestionDetail(holder, (DisplayableItem) item, position);
    }

    /**
     * Returns true when any followed topic has the same id; a null id returns false at once.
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

    public boolean acceptsItem(DisplayableItem item, int position) {
        // Matches on runtime type only, ignoring the position.
        return item instanceof QuestionDetail;
    }

    public void bindQuestionDetail(final ViewHolder holder, DisplayableItem item, int position) {
        Context context = holder.getConvertView().getContext();

        final QuestionDetail questionDetail = (QuestionDetail) item;
        holder.setText(R.id.tv_title, questionDetail.getTitle());
        holder.setText(R.id.tv_author_name, questionDetail.getAuthorName());
        holder.setText(R.id.tv_author_signature, questionDetail.getAuthorSignature());
        holder.setText(R.id.tv_question_brief, questionDetail.getBriefBody());
        // Each count gets a fixed suffix, so 12 followers show as "12 关注".
        holder.setText(R.id.tv_following_number, questionDetail.getFollowersNumber() + " 关注");
        holder.setText(R.id.tv_answers_number, questionDetail.getAnswersNumber() + " 回答");

        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // Only a null URL falls back to the anonymous drawable; an empty string reaches the
        // loader.
        if (questionDetail.getAuthorAvatar() != null) {
            GlideImageLoader.getInstance().loadImage(context, questionDetail.getAuthorAvatar(), ivAvatar);
        } else {
            GlideImageLoader.getInstance().loadImage(context, R.drawable.anonymous, ivAvatar);
        }

        // The home list hides the topic line and shows the tip. A type other than HOME or
        // MYQUESTIONS sets neither view, so both keep the layout default or whatever an earlier
        // bind left on the reused row.
        if (listItemType == QuestionListItemType.HOME) {
            holder.setVisible(R.id.ll_topic_line, false);
            holder.setVisible(R.id.tv_tip, true);
        } else if (listItemType == QuestionListItemType.MYQUESTIONS) {
            holder.setVisible(R.id.ll_topic_line, true);
            holder.setVisible(R.id.tv_tip, false);

            // In the user's own questions the topic line stays visible only for exactly one topic,
            // and is hidden for any other count.
            if (questionDetail.getTopicList().size() == 1) {
                holder.setVisible(R.id.ll_topic_line, true);
                TopicBrief topic = questionDetail.getTopicList().get(0);

                // The follow tag is set in both cases so that a reused row does not keep the
                // previous question's tag.
                if (isFollowingTopic(topic.getId())) {
                    holder.setVisible(R.id.tv_following_topic, true);
                } else {
                    holder.setVisible(R.id.tv_following_topic, false);
                }

                holder.setText(R.id.tv_topic, topic.getName());
                ImageView ivTopic = holder.getView(R.id.iv_topic);
                String topicAvatar = topic.getAvatar();
                // An empty topic avatar falls back to the bundled ic_treasure drawable.
                if (!AppUtils.isEmpty(topicAvatar)) {
                    GlideImageLoader.getInstance().loadTreasureImage(context, topicAvatar, ivTopic);
                } else {
                    GlideImageLoader.getInstance().loadTreasureImage(context, R.drawable.ic_treasure, ivTopic);
                }
            } else {
                holder.setVisible(R.id.ll_topic_line, false);
            }
        }

        // Set again on each bind; the lambdas capture the holder, so a click reports the holder's
        // current adapter position.
        holder.setOnClickListener(R.id.ll_item_view, view -> dispatchItemClick(holder, view));
        holder.setOnClickListener(R.id.ll_topic_line, view -> dispatchTopicClick(holder, view));
    }

    private void dispatchItemClick(ViewHolder holder, View view) {
        // With no listener the click does nothing and no position is read.
        if (itemClickListener != null) {
            int position = holder.getAdapterPosition();
            itemClickListener.onItemClick(position, view, holder);
        }
    }

    private void dispatchTopicClick(ViewHolder holder, View view) {
        if (topicClickListener != null) {
            int position = holder.getAdapterPosition();
            topicClickListener.onItemClick(position, view, holder);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTopicClickListener(ItemClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    /**
     * Reloads the current user so that later binds see changes to followed topics.
     */
    public void refreshUserProfile() {
        userProfile = AppUtils.getCurrentUser(mContext);
    }
}
