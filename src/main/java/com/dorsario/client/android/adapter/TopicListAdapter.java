/*
 * Turns a list of Topic entries into rows of the user_list_item layout with a name, intro, avatar
 * and a follow-style button. The fragment type given to the constructor decides which flag the
 * button reflects and which labels it shows. Only the button is clickable, and taps go to the
 * listener set through setItemClickListener.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.Topic;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.ui.fragment.fourth.child.TopicListBaseFragment;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<Topic> items;
    /**
     * Selects the button mode on every bind: FOLLOWING uses the followed flag, FAMILIAR uses the
     * familiar flag, and any other value leaves the button as the layout or a previous bind left
     * it.
     */
    private TopicListBaseFragment.TOPIC_FRAGMENT_TYPE fragmentType;
    private ItemClickListener itemClickListener;
    private UserProfile userProfile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTopicViewHolder is the only factory and ignores viewType.
        bindTopic((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    public TopicListAdapter(Context context, List<Topic> topics, UserProfile userProfile, TopicListBaseFragment.TOPIC_FRAGMENT_TYPE type) {
        mInflater = LayoutInflater.from(context);
        this.items = topics;
        this.userProfile = userProfile;
        this.fragmentType = type;

    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        // Topic rows reuse the user list row layout, so the intro goes into the view with id
        // tv_signature.
        View view = mInflater.inflate(R.layout.user_list_item, parent, false);
        final TopicViewHolder holder = new TopicViewHolder(view);
        // Wired once per holder; the position is looked up at tap time because the holder is
        // reused for other topics.
        holder.followButton.setOnClickListener(v -> handleFollowClick(holder, v));
        return holder;
    }

    private void handleFollowClick(TopicViewHolder holder, View v) {
        // The position can be RecyclerView.NO_POSITION (-1) during a pending layout update and is
        // passed on unchanged.
        int pos = holder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, v, holder);
        }
    }

    /**
     * Sets name, intro and avatar, then styles the button. Example: in FOLLOWING mode a topic the
     * reader follows gets the selected background and the "已关注" label, otherwise the default
     * background and "关注".
     */
    public void bindTopic(TopicViewHolder holder, int position) {
        Topic topic = items.get(position);
        holder.tvName.setText(topic.getName());
        holder.tvIntro.setText(topic.getIntro());

        GlideImageLoader.getInstance().loadTreasureImage(mInflater.getContext(), topic.getAvatar(), holder.avatar);
        if (fragmentType == TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FOLLOWING) {
            if (topic.isFollowedByReader()) {
                holder.followButton.setBackgroundResource(R.drawable.button_with_border_selected);
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setBackgroundResource(R.drawable.button_with_border_default);
                holder.followButton.setText("关注");
            }
        } else if (fragmentType == TopicListBaseFragment.TOPIC_FRAGMENT_TYPE.FAMILIAR) {
            if (topic.isFamiliaredByReader()) {
                holder.followButton.setBackgroundResource(R.drawable.button_with_border_selected);
                holder.followButton.setText("已添加");
            } else {
                holder.followButton.setBackgroundResource(R.drawable.button_with_border_default);
                holder.followButton.setText("添加");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in the constructor, held by reference.
        return items.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvIntro;
        private ImageView avatar;
        private Button followButton;

        public TopicViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvIntro = (TextView) view.findViewById(R.id.tv_signature);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            followButton = (Button) view.findViewById(R.id.btn_follow);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
