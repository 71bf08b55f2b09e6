/*
 * Shows a list of top users, either TopAuthorInfo or TopHelperInfo items, as rows of the
 * top_user_item layout with a name, a level string and a round avatar. Both element types are
 * bound the same way through their own getters, and the rows have no click handling.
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
import com.dorsario.client.android.entity.TopAuthorInfo;
import com.dorsario.client.android.entity.TopHelperInfo;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

/**
 * Generic over its elements, but binding only recognises TopAuthorInfo and TopHelperInfo.
 */
public class TopUserAdapter<T> extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<T> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTopUserViewHolder is the only factory.
        bindTopUser((TopUserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopUserViewHolder(parent, viewType);
    }

    public TopUserAdapter(Context context,  List<T> items) {
        mInflater = LayoutInflater.from(context);
        this.items =items;
    }

    /**
     * No click listeners are attached, so these rows do not report taps.
     */
    public TopUserViewHolder createTopUserViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.top_user_item, parent, false);

        return new TopUserViewHolder(view);
    }

    /**
     * Picks the branch by the element's runtime type; an element of any other type sets nothing,
     * so the reused row keeps whatever it showed before.
     */
    public void bindTopUser(TopUserViewHolder holder, int position) {
       T obj =  items.get(position);
       if (obj instanceof TopAuthorInfo) {
           TopAuthorInfo info = (TopAuthorInfo)obj;
           holder.tvName.setText(info.getAuthorName());
           // The level value is set as a string exactly as returned, with no formatting.
           String diversionNumber = info.getLv();
           holder.diversionNumber.setText(diversionNumber);

           GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(),
                   info.getAuthorAvatar(), holder.avatar);
       } else if (obj instanceof TopHelperInfo) {
           TopHelperInfo info = (TopHelperInfo)obj;
           holder.tvName.setText(info.getAuthorName());
           String diversionNumber = info.getLv();
           holder.diversionNumber.setText(diversionNumber);

           GlideImageLoader.getInstance().loadImageCircle(mInflater.getContext(),
                   info.getAuthorAvatar(), holder.avatar);
       }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TopUserViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView diversionNumber;
        private ImageView avatar;

        public TopUserViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            diversionNumber = (TextView) itemView.findViewById(R.id.tv_diversion_number);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
