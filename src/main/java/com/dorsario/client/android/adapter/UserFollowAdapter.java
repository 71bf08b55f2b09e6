/*
 * Lists UserProfile entries with name, signature, avatar and a follow button, and forwards
 * follow-button taps through an optional ItemClickListener. Each bind sets the button's label and
 * background from whether the reader already follows that user, and hides the button on the row
 * whose id equals the current user id given to the constructor. Because holders are recycled,
 * every bind writes both states of each toggled property. The click handler reads the holder's
 * adapter position at tap time, so it reports the row currently shown.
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
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class UserFollowAdapter extends RecyclerView.Adapter<UserFollowAdapter.UserFollowViewHolder> {

    private LayoutInflater mInflater;
    private List<UserProfile> users;
    private ItemClickListener itemClickListener;
    private String currentUserId;

    public UserFollowAdapter(Context context, List<UserProfile> users, String currentUserId) {
        this.mInflater = LayoutInflater.from(context);
        this.users = users;
        this.currentUserId = currentUserId;
    }

    @Override
    public UserFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserFollowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 载入自定义Item布局样式
        View view = mInflater.inflate(R.layout.user_list_item, parent, false);
        // Captured by the anonymous listener below, so it must stay effectively final.
        UserFollowViewHolder viewHolder = new UserFollowViewHolder(view);
        // 为item子控件注册事件监听事件
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Can be RecyclerView.NO_POSITION, which is forwarded unchanged.
                int position = viewHolder.getAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v, viewHolder);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserFollowViewHolder holder, int position) {
        bindUser(holder, position);
    }

    public void bindUser(UserFollowViewHolder holder, int position) {
        UserProfile userProfile = users.get(position);
        holder.tvAuthorName.setText(userProfile.getName());
        holder.tvAuthorSignature.setText(userProfile.getSignature());
        GlideImageLoader.getInstance().loadImage(mInflater.getContext(), userProfile.getAvatar(), holder.avatarView);
        // The button only reflects the profile's flag at bind time; a tap merely forwards the
        // event, so the label and background change only when the row is bound again.
        if (userProfile.getFollowedByReader()) {
            holder.followButton.setBackgroundResource(R.drawable.button_with_border_selected);
            holder.followButton.setText("已关注");
        } else {
            holder.followButton.setBackgroundResource(R.drawable.button_with_border_default);
            holder.followButton.setText("关注");
        }
        // The row for the current user gets no follow button, and GONE rather than INVISIBLE means
        // it takes no space; VISIBLE is restored for any reused row.
        if (userProfile.getId().equals(currentUserId)) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class UserFollowViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView tvAuthorName;
        private TextView tvAuthorSignature;
        private Button followButton;

        public UserFollowViewHolder(View itemView) {
            super(itemView);
            this.tvAuthorName = itemView.findViewById(R.id.tv_name);
            this.tvAuthorSignature = itemView.findViewById(R.id.tv_signature);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.followButton = itemView.findViewById(R.id.btn_follow);
        }
    }
}
