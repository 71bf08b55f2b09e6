/*
 * Shows TreasureEditItem entries as image-and-title rows and reports row taps through a
 * TreasureItemClickListener. The adapter itself is the click listener for every row: bindItem
 * stores the bound item in the row's tag, and onClick reads that tag back and looks up its current
 * index in the list. Items in the REMOVED state are drawn faded and made non-clickable, while all
 * others are restored to full opacity.
 */
package com.dorsario.client.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.TreasureEditItem;
import com.dorsario.client.android.enums.TreasureItemState;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;

import java.util.List;

public class TreasureEditAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<TreasureEditItem> items;
    private TreasureItemClickListener itemClickListener;

    public TreasureEditAdapter(List<TreasureEditItem> items) {
        this.items = items;
    }

    public void setItemClickListener(TreasureItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TreasureEditViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 载入自定义Item布局样式
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treasure, parent, false);
        // One shared listener serves all rows, so which row was tapped is recovered from the
        // view's tag rather than from the holder.
        view.setOnClickListener(this);
        return new TreasureEditViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TreasureEditViewHolder) holder, position);
    }

    public void bindItem(TreasureEditViewHolder holder, int position) {
        TreasureEditItem item = items.get(position);
        // Clearing the bitmap first keeps a recycled row from showing the previous item's picture
        // while the new one loads.
        holder.imageView.setImageBitmap(null);
        holder.titleView.setText(item.getTreasure().getName());
        if (item.getState()==TreasureItemState.REMOVED) {
            // 将View设置成半透明
            holder.itemView.setAlpha(0.3f);
            holder.itemView.setClickable(false);
        } else {
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setClickable(true);
        }
        String avatar = item.getTreasure().getAvatar();
        GlideImageLoader.getInstance().loadImageWithPlaceholder(holder.imageView.getContext(),
                avatar, holder.imageView, R.drawable.ic_treasure);
        // 保存数据到Tag
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // 获取被点击的item的数据
        TreasureEditItem item = (TreasureEditItem) v.getTag();
        // 根据item数据获取它在列表中的位置
        int pos = items.indexOf(item);
        // indexOf matches by equals and yields the first equal item's index, or -1 if the tagged
        // item is no longer in the list.
        itemClickListener.onItemClick(v, item, pos);
    }

    protected static class TreasureEditViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        /**
         * Holds the same root view that is passed to the base constructor.
         */
        public View itemView;

        public TreasureEditViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
            this.titleView = itemView.findViewById(R.id.text);
            this.itemView = itemView;
        }
    }

    public interface TreasureItemClickListener {
        void onItemClick(View view, TreasureEditItem item, int position);
    }
}
