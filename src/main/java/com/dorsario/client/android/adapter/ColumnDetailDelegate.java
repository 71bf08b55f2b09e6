/*
 * Acts as one view type of a multi-type RecyclerView list. The owning adapter calls isForViewType
 * to choose this delegate for ColumnDetail items and inflates the layout from getItemViewLayoutId.
 * It then calls convert to fill each row. convert sets the name and intro, loads the avatar or a
 * built-in picture, and puts a click on ll_item_view that forwards through dispatchItemClick to
 * the listener given by setItemClickListener.
 */
package com.dorsario.client.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.ColumnDetail;
import com.dorsario.client.android.listener.ItemClickListener;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.imageLoader.GlideImageLoader;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Binds ColumnDetail items (a nearby column: its topic's avatar, name and intro) into
 * column_detail_list_item rows. A tap on the row goes to the item click listener.
 */
public class ColumnDetailDelegate implements ItemViewDelegate {
    private Context mContext;
    private ItemClickListener itemClickListener;

    public ColumnDetailDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.column_detail_list_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Only the item's type is checked and position is not used, so every ColumnDetail in the
        // list gets this layout.
        return item instanceof ColumnDetail;
    }

    @Override
    public void convert(final ViewHolder holder, Object item, int position) {
        // This cast cannot fail for items that passed isForViewType.
        ColumnDetail column = (ColumnDetail) item;
        holder.setText(R.id.tv_name, column.getName());
        holder.setText(R.id.tv_intro, column.getIntro());
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // 话题没有头像时用自带的图片，复用的行不会留下别的头像
        if (AppUtils.isEmpty(column.getAvatar())) {
            GlideImageLoader.getInstance().loadImageWithTransform(mContext, R.drawable.ic_treasure, ivAvatar);
        } else {
            GlideImageLoader.getInstance().loadImageWithTransform(mContext, column.getAvatar(), ivAvatar);
        }
        // The click handler is set again on each bind, replacing the one left by the row's earlier
        // item; the position is read only when the row is tapped.
        holder.setOnClickListener(R.id.ll_item_view, view -> dispatchItemClick(holder, view));
    }

    private void dispatchItemClick(ViewHolder holder, View view) {
        // With no listener set, taps do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.getAdapterPosition(), view, holder);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
