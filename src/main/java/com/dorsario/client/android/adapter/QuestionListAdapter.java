/*
 * Turns a list of QuestionDetail entries into rows of the question_list_item layout, showing
 * title, brief body, author, follower and answer counts, and an optional topic line. Only the
 * topic line is clickable, and clicks go to the listener set through setTopicClickListener. A user
 * profile supplied by the caller decides whether the single topic is marked as followed, and
 * refreshUserProfile replaces it with the current user's.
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
import com.dorsario.client.android.entity.QuestionDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.fragment.fourth.child.QuestionListBaseFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<QuestionDetail> items;
    private QuestionListBaseFragment.QUESTION_FRAGMENT_TYPE fragmentType;
    private ItemClickListener topicClickListener;
    /**
     * Comes from the constructor rather than being loaded here; isFollowingTopic reads it on every
     * bind.
     */
    private UserProfile userProfile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createQuestionViewHolder is the only factory and ignores
        // viewType.
        bindQuestion((QuestionListAdapter.QuestionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    public QuestionListAdapter(Context context, List<QuestionDetail> questionList,
                               UserProfile userProfile, QuestionListBaseFragment.QUESTION_FRAGMENT_TYPE type) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.items = questionList;
        this.userProfile = userProfile;
        this.fragmentType = type;
    }

    public QuestionViewHolder createQuestionViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.question_list_item, parent, false);
        final QuestionViewHolder holder = new QuestionViewHolder(view);
        // Wired once per holder; the handler looks up the adapter position when the click happens,
        // because the holder is rebound to other questions as it is reused.
        holder.topicLine.setOnClickListener(v -> handleTopicClick(holder, v));
        return holder;
    }

    private void handleTopicClick(QuestionViewHolder holder, View v) {
        // The position can be RecyclerView.NO_POSITION (-1) during a pending layout update and is
        // passed on unchanged.
        int pos = holder.getAdapterPosition();
        if (topicClickListener != null) {
            topicClickListener.onItemClick(pos, v,holder);
        }
    }

    /**
     * A null topic id returns false; otherwise it walks the profile's followed topics and returns
     * true on the first id match.
     */
    boolean isFollowingTopic(String topicId) {
        if (topicId == null) return false;
        for(TopicBrief topic : userProfile.getFollowingTopics()) {
            if (topicId.equals(topic.getId())) return true;
        }
        return false;
    }

    /**
     * Fills every text field, loads the author avatar, then sets the topic line. The topic line
     * stays only when the question has exactly one topic; with none or several it is hidden again.
     */
    public void bindQuestion(QuestionViewHolder holder, int position) {
        QuestionDetail question = items.get(position);
        holder.tvTitle.setText(question.getTitle());
        holder.briefBody.setText(question.getBriefBody());
        holder.tvAuthorName.setText(question.getAuthorName());
        holder.tvAuthorSignature.setText(question.getAuthorSignature());
        // The count is followed by a space and a fixed label, so 3 followers become "3 关注".
        holder.followingNumber.setText(question.getFollowersNumber() + " 关注");
        holder.answersNumber.setText(question.getAnswersNumber() + " 回答");

        // The avatar URL is passed to the loader without an empty check.
        GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(), question.getAuthorAvatar(), holder.avatar);
        // The tip view is hidden on every bind, so a reused row never shows it.
        holder.topicLine.setVisibility(View.VISIBLE);
        holder.tipView.setVisibility(View.GONE);
        if (question.getTopicList().size() == 1) {
            holder.topicLine.setVisibility(View.VISIBLE);
            TopicBrief topic = question.getTopicList().get(0);
            if (isFollowingTopic(topic.getId())) {
                holder.followingTopic.setVisibility(View.VISIBLE);
            } else {
                holder.followingTopic.setVisibility(View.GONE);
            }
            holder.topicName.setText(topic.getName());
            String avatarUrl = topic.getAvatar();
            // The topic avatar URL goes to the loader as is, with no fallback drawable.
            GlideImageLoader.getInstance().loadTreasureImage(mContext, avatarUrl, holder.topicIcon);
        } else {
            holder.topicLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView briefBody;
        private TextView tvAuthorName;
        private TextView tvAuthorSignature;
        private TextView followingNumber;
        private TextView answersNumber;
        private ImageView avatar;
        private LinearLayout topicLine;
        private TextView topicName;
        private ImageView topicIcon;
        private TextView followingTopic;
        private TextView tipView;

        public QuestionViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            briefBody = (TextView) view.findViewById(R.id.tv_question_brief);
            tvAuthorName = (TextView) view.findViewById(R.id.tv_author_name);
            tvAuthorSignature = (TextView) view.findViewById(R.id.tv_author_signature);
            followingNumber = (TextView) view.findViewById(R.id.tv_following_number);
            answersNumber = (TextView) view.findViewById(R.id.tv_answers_number);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            topicLine = (LinearLayout) view.findViewById(R.id.ll_topic_line);
            topicName = (TextView) view.findViewById(R.id.tv_topic);
            topicIcon = (ImageView) view.findViewById(R.id.iv_topic);
            followingTopic = (TextView) view.findViewById(R.id.tv_following_topic);
            tipView = (TextView) view.findViewById(R.id.tv_tip);
        }
    }

    public void setTopicClickListener(ItemClickListener listener) {
        topicClickListener = listener;
    }

    /**
     * Reloads the profile from AppUtils; rows already bound keep their followed badge until
     * rebound.
     */
    public void refreshUserProfile() {
        this.userProfile = AppUtils.getCurrentUser(mContext);
    }
}
