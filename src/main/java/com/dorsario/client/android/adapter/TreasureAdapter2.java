/*
 * Displays a list of TreasureDetail entries in a RecyclerView, one inflated row per entry, showing
 * name, intro, upvote count and an avatar image. Each row is created once with a click listener on
 * the avatar and then rebound on every reuse, so bindTreasure has to set every view it touches.
 * Diversion figures appear only on rows whose author id equals the current user id passed to the
 * constructor. Avatar taps are forwarded through the optional ItemClickListener together with the
 * holder's current adapter position.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.TreasureBasicInfo;
import com.dorsario.client.android.entity.TreasureDetail;
import com.dorsario.client.android.ui.widget.treasure.SquareImageView;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class TreasureAdapter2 extends RecyclerView.Adapter<TreasureAdapter2.TreasureViewHolder> {
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, so getItemCount and binding read whatever it holds at the
     * moment they run.
     */
    private List<TreasureDetail> treasures;
    private ItemClickListener itemClickListener;
    private String currentUserId;

    public TreasureAdapter2(Context context, List<TreasureDetail> treasures, String currentUserId) {
        this.mInflater = LayoutInflater.from(context);
        this.treasures = treasures;
        this.currentUserId = currentUserId;
    }

    @Override
    public TreasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TreasureViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 载入自定义Item布局样式
        View view = mInflater.inflate(R.layout.jq_item_treasure, parent, false);
        final TreasureViewHolder viewHolder = new TreasureViewHolder(view);
        // 为item子控件注册事件监听事件
        viewHolder.avatarView.setOnClickListener(v -> {
            handleItemClick(viewHolder, v);
        });
        return viewHolder;
    }

    private void handleItemClick(TreasureViewHolder viewHolder, View v) {
        // The position is read at click time rather than captured at creation, because the same
        // holder is reused for different rows; it can be RecyclerView.NO_POSITION and is passed on
        // as is.
        int position = viewHolder.getAdapterPosition();
        // Taps made before a listener is set are simply dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v, viewHolder);
        }
    }

    @Override
    public void onBindViewHolder(TreasureViewHolder holder, int position) {
        bindTreasure(holder, position);
    }

    public void bindTreasure(TreasureViewHolder holder, int position) {
        TreasureDetail treasureDetail = treasures.get(position);
        TreasureBasicInfo basicInfo = treasureDetail.getBasicInfo();
        holder.tvName.setText(basicInfo.getName());
        holder.descView.setText(basicInfo.getIntro());
        holder.tvUpvote.setText("赞 " + treasureDetail.getUpvoteNumber());
        // Both branches write the two views because a recycled row may still show the previous
        // entry's figures; clearing them with empty text keeps another author's numbers out of
        // this row.
        if (treasureDetail.getAuthorId().equals(currentUserId)) {
            holder.diversionView.setText("导流 " + treasureDetail.getDiversion());
            holder.unitPriceView.setText("导流单价 " + treasureDetail.getDiversionUnitPrice());
        } else {
            holder.diversionView.setText("");
            holder.unitPriceView.setText("");
        }
        // Images load with the inflater's context, which is the context given to the constructor.
        GlideImageLoader.getInstance().loadImage(mInflater.getContext(), basicInfo.getAvatar(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return treasures.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class TreasureViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView avatarView;
        private TextView tvName;
        private TextView descView;
        private TextView tvUpvote;
        private TextView diversionView;
        private TextView unitPriceView;

        public TreasureViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.descView = itemView.findViewById(R.id.tv_desc);
            this.tvUpvote = itemView.findViewById(R.id.tv_upvote);
            this.diversionView = itemView.findViewById(R.id.tv_diversion);
            this.unitPriceView = itemView.findViewById(R.id.tv_unit_price);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
