/*
 * Lists UserProfile entries for display only, with a name, a signature and a circular avatar on
 * each row. No click or state handling is attached, so creating a row just inflates the layout,
 * and binding just copies three fields from the profile at that position. The list is held by
 * reference, so getItemCount reports its current size.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class UserRequestAdapter extends RecyclerView.Adapter<UserRequestAdapter.UserRequestViewHolder> {
    private LayoutInflater mInflater;
    private List<UserProfile> users;

    public UserRequestAdapter(Context context, List<UserProfile> users) {
        this.mInflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public UserRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserRequestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 载入自定义Item布局样式
        View view = mInflater.inflate(R.layout.user_list_item_for_request, parent, false);
        // Every row uses the same layout; viewType is not consulted.
        return new UserRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserRequestViewHolder holder, int position) {
        bindUser(holder, position);
    }

    public void bindUser(UserRequestViewHolder holder, int position) {
        UserProfile userProfile = users.get(position);
        holder.tvAuthorName.setText(userProfile.getName());
        holder.tvAuthorSignature.setText(userProfile.getSignature());
        // The avatar is loaded through loadImageCircle with the constructor's context, taken from
        // the inflater.
        GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(), userProfile.getAvatar(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up the three row views once, so binding does not search the layout each time.
     */
    class UserRequestViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView tvAuthorName;
        private TextView tvAuthorSignature;

        public UserRequestViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.tvAuthorName = itemView.findViewById(R.id.tv_name);
            this.tvAuthorSignature = itemView.findViewById(R.id.tv_signature);
        }
    }
}
