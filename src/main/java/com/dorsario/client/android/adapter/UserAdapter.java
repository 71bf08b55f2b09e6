package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

/**
 * Shows users as avatar plus name in group_member rows. The list is held by reference, so callers
 * that change it must notify the adapter.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {
    private List<UserBrief> users;
    private Context mContext;

    public UserAdapter(Context applicationContext, List<UserBrief> users) {
        this.users = users;
        mContext = applicationContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.group_member, parent, false);
        UserViewHolder userViewHolder = new UserViewHolder(view);

        return userViewHolder;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        UserBrief user = users.get(position);
        String id = user.getId();
        String avatar = user.getAvatar();
        String name = user.getName();

        // An entry whose id is exactly "..." is a marker row. It shows the ellipsis drawable with
        // an empty URL and an empty name, so a recycled row keeps no other user's name. The
        // isEmpty check keeps a null id from reaching equals.
        if (!AppUtils.isEmpty(id) && id.equals("...")) {
            GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, "", holder.ivAvatar, R.drawable.ellipsis);
            holder.tvName.setText("");
        } else {
            // Regular users load their avatar with anonymous2 as the placeholder.
            GlideImageLoader.getInstance().loadImageWithPlaceholder(mContext, avatar, holder.ivAvatar, R.drawable.anonymous2);
            holder.tvName.setText(name);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public View itemView;

        public UserViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);

            this.itemView = itemView;
        }
    }
}
