/*
 * Lets the user tick UserBrief entries in a list, where each row has a checkbox, a shortened name,
 * a signature and an avatar. Ticked users live in checkedUsers, keyed by the UserBrief objects
 * themselves, so a tick survives the row being scrolled away and recycled. Each change updates
 * that set from the holder's current position and is then forwarded to an optional
 * CheckedChangeListener. bindUser restores the box from the set with its listener detached, so
 * rebinding alone never alters the selection or notifies the listener.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.CheckedChangeListener;
import com.dorsario.client.android.entity.UserBrief;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class UserSelectAdapter extends RecyclerView.Adapter<UserSelectAdapter.UserSelectViewHolder> {

    private LayoutInflater mInflater;
    private List<UserBrief> users;
    private CheckedChangeListener checkedChangeListener;
    /**
     * Membership depends on UserBrief's equals and hashCode.
     */
    private java.util.Set<UserBrief> checkedUsers = new java.util.HashSet<>();

    public UserSelectAdapter(Context context, List<UserBrief> users, String currentUserId) {
        this.mInflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public UserSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserSelectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 载入自定义Item布局样式
        View view = mInflater.inflate(R.layout.user_list_item_for_at, parent, false);
        UserSelectViewHolder viewHolder = new UserSelectViewHolder(view);
        // 为item子控件注册事件监听事件
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleCheckedChange(viewHolder, buttonView, isChecked);
        });
        return viewHolder;
    }

    private void handleCheckedChange(UserSelectViewHolder viewHolder, CompoundButton buttonView, boolean isChecked) {
        int position = viewHolder.getAdapterPosition();
        // A holder without a valid position leaves the set untouched, yet the listener is still
        // called, with NO_POSITION as the position.
        if (position != RecyclerView.NO_POSITION) {
            if (isChecked) checkedUsers.add(users.get(position)); else checkedUsers.remove(users.get(position));
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(position, buttonView, isChecked, viewHolder);
        }
    }

    @Override
    public void onBindViewHolder(UserSelectViewHolder holder, int position) {
        bindUser(holder, position);
    }

    public void bindUser(UserSelectViewHolder holder, int position) {
        UserBrief user = users.get(position);
        String name = user.getName();
        // Names longer than 7 characters are cut, so "abcdefghij" (10 characters) becomes
        // "abcdefg..."; a name of exactly 7 characters stays as it is.
        if (name.length() > 7) {
            name = name.substring(0, 7) + "...";
        }
        holder.nameView.setText(name);
        holder.signatureView.setText(user.getSignature());
        // 复用的行先恢复本用户的勾选状态
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedUsers.contains(user));
        // Reattaching here replaces the listener set in createItemViewHolder; both route to
        // handleCheckedChange for this holder.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleCheckedChange(holder, buttonView, isChecked);
        });
        // Users without an avatar get the bundled anonymous drawable, loaded through the same
        // transform.
        if (AppUtils.isEmpty(user.getAvatar())) {
            GlideImageLoader.getInstance().loadImageWithTransform(mInflater.getContext(), R.drawable.anonymous,
                    holder.avatarView);
        } else {
            GlideImageLoader.getInstance().loadImageWithTransform(mInflater.getContext(), user.getAvatar(),
                    holder.avatarView);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }


    class UserSelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView signatureView;
        private CheckBox checkBox;

        public UserSelectViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.signatureView = itemView.findViewById(R.id.tv_signature);
            this.checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
