/*
 * Binds a list of BottomSheetItem entries to inflated row views and reports the entry behind each
 * tapped row. Each holder shows the item's icon and title and, when the item is disabled, dims the
 * row to 0.1 alpha and disables it. The list is kept by reference and is not copied.
 */
package com.dorsario.client.android.ui.widget.bottomSheet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;

import com.dorsario.client.android.R;

import java.util.List;

public class BottomSheetRecycleAdapter extends RecyclerView.Adapter<BottomSheetRecycleAdapter.ItemViewHolder> {

    /**
     * Filled with the colorLightGray resource by BottomSheetRecycleAdapter_ViewBinding.
     */
    @BindColor(R.color.colorLightGray) int colorDarkGray;

    private List<BottomSheetItem> items;
    private OnItemSelectListener listener;

    public BottomSheetRecycleAdapter(List<BottomSheetItem> items, OnItemSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Throws if position is outside the list, so the list must not shrink without the adapter
        // being notified.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;
        public ImageView imageView;
        public TextView titleView;

        public BottomSheetItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.textView);

            // disabled until an item is bound
            itemView.setEnabled(false);
            itemView.setAlpha((float) 0.1);
        }

        /**
         * Sets alpha and enabled state on both branches because holders are reused: a row that
         * last showed a disabled item has to be re-enabled for an enabled one.
         */
        public void bind(BottomSheetItem item) {
            this.item = item;
            imageView.setImageResource(item.getIconRes());
            titleView.setText(item.getTitle());

            if (item.isDisabled()) {
                itemView.setAlpha((float) 0.1);
                itemView.setEnabled(false);
            } else {
                itemView.setAlpha(1);
                itemView.setEnabled(true);
            }
        }

        /**
         * Passes the item from the most recent bind; before any bind it would be null, but the row
         * is disabled until then.
         */
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemSelected(item);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(BottomSheetItem item);
    }
}
