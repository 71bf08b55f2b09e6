/*
 * Shows a popup list of existing topics that match what the user is typing, built on the
 * autocomplete library's RecyclerView presenter. Each query the library reports is passed as text
 * to a TopicSuggestListener, which is expected to send its results back through updateTopics. The
 * inner adapter then redraws the list, or shows a single "No data" row when there is nothing to
 * show, and tapping a topic row hands that TopicBrief to the presenter's click dispatch.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.TopicBrief;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import java.util.List;

/**
 * 提示选择已存在的话题，弹出提示框时使用此类辅助实现。
 */
public class TopicAutocompletePresenter extends RecyclerViewPresenter<TopicBrief> {

    /**
     * Set only when the library calls instantiateAdapter, so updateTopics must not run before
     * that.
     */
    protected TopicAdapter adapter;

    /**
     * onQuery calls this without a null check, so setListener has to be called before the popup
     * starts querying.
     */
    private TopicSuggestListener listener;

    private int popupWidth;

    public TopicAutocompletePresenter(Context context, int popupWidth) {
        super(context);
        this.popupWidth = popupWidth;
    }

    public void setListener(TopicSuggestListener listener) {
        this.listener = listener;
    }

    /**
     * The width comes unchanged from the constructor, and the height wraps the list, so a popup
     * with only the "No data" row stays one row tall.
     */
    @Override
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        AutocompletePresenter.PopupDimensions layoutParams = new AutocompletePresenter.PopupDimensions();
        layoutParams.width = popupWidth;
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    @Override
    protected RecyclerView.Adapter instantiateAdapter() {
        adapter = new TopicAdapter();
        return adapter;
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged redraws every row,
     * including a switch to or from the "No data" row.
     */
    public void updateTopics(List<TopicBrief> list) {
        adapter.setBriefs(list);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onQuery(@Nullable CharSequence query) {
        // A null query is ignored, and the listener is not called.
        if (query == null) return;
        String text = query.toString();
        listener.topicSuggest(text);
    }

    class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

        private List<TopicBrief> briefs;

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setBriefs(List<TopicBrief> briefs) {
            this.briefs = briefs;
        }

        /**
         * For example, a null or empty list gives 1 row, and a list of 4 briefs gives 4.
         */
        @Override
        public int getItemCount() {
            //没有数据时显示一行提示
            return isEmpty() ? 1 : briefs.size();
        }

        public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.suggest_list_item, parent, false));
        }

        private boolean isEmpty() {
            return briefs == null || briefs.isEmpty();
        }

        public void bindItem(TopicViewHolder holder, int position) {
            // In the empty case there is only one row, at position 0, and briefs is never read.
            if (isEmpty()) {
                holder.nameView.setText("No data");
                // Rows are recycled, so the placeholder row must drop any click listener left over
                // from an earlier topic row.
                holder.itemView.setOnClickListener(null);
                return;
            }
            TopicBrief brief = briefs.get(position);
            holder.nameView.setText(brief.getName());
            //view 点击监听器
            holder.itemView.setOnClickListener(view -> onItemClick(brief, view));
        }

        private void onItemClick(TopicBrief brief, View view) {
            TopicAutocompletePresenter.this.dispatchClick(brief);
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {

            private View itemView;
            private TextView nameView;

            public TopicViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
            }
        }
    }

}
