/*
 * Turns a list of PostDetail entries into RecyclerView rows built from the post_list_item layout.
 * The list mode passed to the constructor decides whether a row shows its topic line, title line
 * and question link. onCreateViewHolder inflates a row and wires three click targets to three
 * listener fields. onBindViewHolder fills the row through bindPost, which calls bindTopic only in
 * modes other than QA and TOPIC_POSTS. The current user's profile is read in the constructor and
 * used to mark followed topics, and refreshUserProfile reloads it. Rows are reused, so each bind
 * step sets a view's visibility in both directions.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.PostDetail;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.enums.PostListItemType;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PostDetail> details;
    /**
     * Chosen once at construction and checked on every bind, so every row in one adapter follows
     * the same layout rules; SEARCH also switches title and body to HTML parsing.
     */
    private PostListItemType listItemType;
    private ItemClickListener itemClickListener;
    private ItemClickListener qaClickListener;
    private ItemClickListener topicClickListener;
    /**
     * Snapshot of the current user used only by isFollowingTopic; rows already on screen keep
     * their badge until they are bound again after refreshUserProfile.
     */
    private UserProfile userProfile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPostViewHolder is the only factory and ignores viewType, so
        // every holder this adapter sees is a PostViewHolder.
        bindPost((PostViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    public PostListAdapter(Context context, List<PostDetail> details, PostListItemType type) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.details = details;
        this.listItemType = type;
        this.userProfile = AppUtils.getCurrentUser(context);
    }

    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.post_list_item, parent, false);
        final PostViewHolder holder = new PostViewHolder(view);
        // Listeners are attached once per holder, not per bind, and they look up the position at
        // click time because the same holder is later rebound to other posts.
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        holder.qaView.setOnClickListener(v -> handleQaClick(holder, v));
        holder.topicLine.setOnClickListener(v -> handleTopicClick(holder, v));

        return holder;
    }

    private void handleItemClick(PostViewHolder holder, View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
        // pending, and that value is passed to the listener unchanged.
        int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, v, holder);
        }
    }

    private void handleQaClick(PostViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (qaClickListener != null) {
            qaClickListener.onItemClick(pos, v, holder);
        }
    }

    private void handleTopicClick(PostViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        if (topicClickListener != null) {
            topicClickListener.onItemClick(pos, v, holder);
        }
    }

    /**
     * Linear scan of the profile's followed topics comparing ids with equals; a null id returns
     * false before the loop, so topics without an id are never marked as followed.
     */
    boolean isFollowingTopic(String topicId) {
        if (topicId == null) return false;
        for(TopicBrief topic : userProfile.getFollowingTopics()) {
            if (topicId.equals(topic.getId())) return true;
        }
        return false;
    }

    /**
     * Shows the topic line only when the post has exactly one topic; with zero or two or more
     * topics the line is hidden. With one topic, the followed badge is toggled and the icon falls
     * back to the ic_treasure drawable when the avatar URL is empty.
     */
    void bindTopic(PostViewHolder holder, PostDetail post) {
        // bind topic view
        if (post.getTopicList().size() == 1) {
            holder.topicLine.setVisibility(View.VISIBLE);
            TopicBrief topic = post.getTopicList().get(0);
            if (isFollowingTopic(topic.getId())) {
                holder.followingTopic.setVisibility(View.VISIBLE);
            } else {
                holder.followingTopic.setVisibility(View.GONE);
            }
            holder.topicName.setText(topic.getName());
            String avatarUrl = topic.getAvatar();
            if (AppUtils.isEmpty(avatarUrl)) {
                GlideImageLoader.getInstance().loadTreasureImage(mContext, R.drawable.ic_treasure, holder.topicIcon);
            } else {
                GlideImageLoader.getInstance().loadTreasureImage(mContext, avatarUrl, holder.topicIcon);
            }
        } else {
            holder.topicLine.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility for the topic line, title line, question link and answer mark, then text,
     * counters and avatar. Example: in TOPIC_POSTS mode a post with a non-empty question id shows
     * title, question link and answer mark but no topic line.
     */
    public void bindPost(PostViewHolder holder, int position) {
        PostDetail post = details.get(position);

        // bind topic and title line
        if (listItemType == PostListItemType.QA) {
            // QA mode hides all three header pieces regardless of the post's question id.
            holder.topicLine.setVisibility(View.GONE);
            holder.titleLine.setVisibility(View.GONE);
            holder.qaView.setVisibility(View.GONE);
        } else if (listItemType == PostListItemType.TOPIC_POSTS) {
            // Topic post lists hide the topic line and show the question link only for posts tied
            // to a question.
            holder.topicLine.setVisibility(View.GONE);
            holder.titleLine.setVisibility(View.VISIBLE);
            if (AppUtils.isEmpty(post.getQuestionId())) {
                holder.qaView.setVisibility(View.GONE);
            } else {
                holder.qaView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other mode, SEARCH included, first shows the topic line; bindTopic may hide it
            // again, so it must run after this setVisibility.
            holder.topicLine.setVisibility(View.VISIBLE);
            holder.titleLine.setVisibility(View.VISIBLE);
            if (AppUtils.isEmpty(post.getQuestionId())) {
                holder.qaView.setVisibility(View.GONE);
            } else {
                holder.qaView.setVisibility(View.VISIBLE);
            }
            bindTopic(holder, post);
        }

        // bind QA
        if (AppUtils.isEmpty(post.getQuestionId())) {
            // The answer mark depends only on the question id, so it is set in every mode,
            // including QA where the question link is hidden.
            holder.answerMark.setVisibility(View.GONE);
        } else {
            holder.answerMark.setVisibility(View.VISIBLE);
        }


        // bind author and post body
        holder.tvAuthorName.setText(post.getAuthorName());
        holder.tvAuthorSignature.setText(post.getAuthorSignature());
        // Search results are parsed as HTML so markup in title and brief body is rendered instead
        // of shown as raw tags; other modes set the strings as plain text.
        if (listItemType == PostListItemType.SEARCH) {
            holder.tvTitle.setText(Html.fromHtml(post.getTitle()));
            holder.briefBody.setText(Html.fromHtml(post.getBriefBody()));
        } else {
            holder.tvTitle.setText(post.getTitle());
            holder.briefBody.setText(post.getBriefBody());
        }

        // bind post statistics
        holder.treasureNumber.setText(post.getTreasureNumber() + " " + "宝贝");
        // Each counter is the number, one space and a fixed label, so an upvote count of 12 is
        // shown as "12 赞同".
        holder.upvoteNumber.setText(post.getUpvoteNumber() + " " + "赞同");
        holder.commentNumber.setText(post.getCommentNumber() + " " + "评论");

        // bind author avatar
        if (!AppUtils.isEmpty(post.getAuthorAvatar())) {
            // Authors without an avatar URL get the bundled anonymous drawable, so a reused row
            // never keeps the previous author's picture.
            GlideImageLoader.getInstance().loadImageCircle(mContext, post.getAuthorAvatar(), holder.avatar);
        } else {
            GlideImageLoader.getInstance().loadImageCircle(mContext, R.drawable.anonymous, holder.avatar);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in the constructor; it is held by reference, not
        // copied.
        return details.size();
    }

    /**
     * Looks up every child view once when the row is inflated, so binding only sets values on
     * cached references.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView briefBody;
        private TextView tvAuthorName;
        private TextView tvAuthorSignature;
        private TextView treasureNumber;
        private TextView upvoteNumber;
        private TextView commentNumber;
        private ImageView avatar;
        private ImageView answerMark;
        private LinearLayout titleLine;
        private TextView qaView;
        private LinearLayout topicLine;
        private TextView topicName;
        private ImageView topicIcon;
        private TextView followingTopic;

        public PostViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            briefBody = (TextView) view.findViewById(R.id.tv_post_brief);
            tvAuthorName = (TextView) view.findViewById(R.id.tv_author_name);
            tvAuthorSignature = (TextView) view.findViewById(R.id.tv_author_signature);
            treasureNumber = (TextView) view.findViewById(R.id.tv_treasure_number);
            upvoteNumber = (TextView) view.findViewById(R.id.tv_upvote_number);
            commentNumber = (TextView) view.findViewById(R.id.tv_comment_number);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            answerMark = (ImageView) view.findViewById(R.id.iv_answer_mark);
            titleLine = (LinearLayout) view.findViewById(R.id.ll_title_line);
            qaView = (TextView) view.findViewById(R.id.tv_qa);
            topicLine = (LinearLayout) view.findViewById(R.id.ll_topic_line);
            topicName = (TextView) view.findViewById(R.id.tv_topic);
            topicIcon = (ImageView) view.findViewById(R.id.iv_topic);
            followingTopic = (TextView) view.findViewById(R.id.tv_following_topic);
        }
    }

    public void setQaClickListener(ItemClickListener listener) {
        qaClickListener = listener;
    }

    public void setTopicClickListener(ItemClickListener listener) {
        topicClickListener = listener;
    }

    /**
     * Reloads the profile used for followed-topic badges; only rows bound after this call reflect
     * the change.
     */
    public void refreshUserProfile() {
        this.userProfile = AppUtils.getCurrentUser(mContext);
    }
}
