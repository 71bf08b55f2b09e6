/*
 * Shows a horizontal strip of TreasureEditItem entries preceded by a fixed "new treasure" tile.
 * Adapter position 0 is the tile, and position n maps to list index n - 1. Items marked REMOVED
 * stay in the list but bind as hidden, zero-size rows, which keeps that mapping intact. Every row,
 * the tile included, sends clicks to one optional listener with its adapter position.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.enums.TreasureItemState;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class TreasureAdapter extends RecyclerView.Adapter<TreasureAdapter.TreasureViewHolder> {
    /**
     * Held by reference and not copied, so changes made by the caller need a notify call before
     * the strip shows them.
     */
    private List<TreasureEditItem> treasureList;
    private Context mContext;
    private ItemClickListener itemClickListener;

    public TreasureAdapter(final Context context, List<TreasureEditItem> treasures) {
        treasureList = treasures;
        mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TreasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.horizontal_treasure_item, parent, false);
        TreasureViewHolder treasureViewHolder = new TreasureViewHolder(view);

        // Wired once per holder; the listener gets the adapter position, so it must subtract 1 to
        // index the list and treat 0 as the new tile.
        view.setOnClickListener(v -> dispatchItemClick(treasureViewHolder, v));

        return treasureViewHolder;
    }

    private void dispatchItemClick(TreasureViewHolder treasureViewHolder, View view) {
        int position = treasureViewHolder.getAdapterPosition();

        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view, treasureViewHolder);
        }
    }

    // Position 0 is the "new treasure" entry; the list items follow it
    @Override
    public void onBindViewHolder(TreasureViewHolder holder, int position) {
        if (position == 0) {
            // The tile resets visibility, size, lock icon and alpha because its holder may have
            // shown a removed or locked item before.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
            holder.lockIcon.setVisibility(View.GONE);
            holder.ivAvatar.setAlpha(1.0f);
            GlideImageLoader.getInstance().loadImageWithTransform(mContext, R.drawable.treasure_new, holder.ivAvatar);
        } else {
            int pos = position - 1;
            if (pos < 0) {
                AppUtils.logError("error occured.");
                return;
            }

            TreasureEditItem item = treasureList.get(pos);
            // A removed item collapses to a 0x0 GONE view instead of leaving the list, so the
            // positions after it do not shift.
            if (item.getState() == TreasureItemState.REMOVED) {
                holder.itemView.setVisibility(View.GONE);
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(0, 0);
                holder.itemView.setLayoutParams(param);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(param);
            }

            String avatar = item.getTreasure().getAvatar();
            // Loaded for every row after the tile, whatever its state.
            GlideImageLoader.getInstance().loadTreasureImage(mContext, avatar, holder.ivAvatar);

            // A non-empty merchant id shows the lock icon and dims the avatar to 30 percent
            // opacity; the else branch restores both for reused rows.
            if (!AppUtils.isEmpty(item.getMerchantId())) {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.ivAvatar.setAlpha(0.3f);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.ivAvatar.setAlpha(1.0f);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the leading tile, so an empty list still yields 1.
        return treasureList.size() + 1;
    }

    class TreasureViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;
        public ImageView lockIcon;
        /**
         * Holds the root view passed to the constructor.
         */
        public View itemView;

        public TreasureViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            lockIcon = itemView.findViewById(R.id.iv_lock);

            this.itemView = itemView;
        }
    }
}
