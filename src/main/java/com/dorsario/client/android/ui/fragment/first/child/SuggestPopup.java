/*
 * Supplies the autocomplete library with a RecyclerView suggestion list. getPopupDimensions fixes
 * the popup width given at construction and wraps its height. instantiateAdapter creates a
 * SuggestAdapter over the shared items list, and tapping a row hands that item back to the library
 * through dispatchClick. Subclasses fill items in place and call adapter.notifyDataSetChanged, and
 * they send queries to listener.
 */
package com.dorsario.client.android.ui.fragment.first.child;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.client.android.R;
import com.dorsario.client.android.entity.SuggestItem;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class SuggestPopup extends RecyclerViewPresenter<SuggestItem> {
  /**
   * instantiateAdapter hands this same list object to the adapter, so it must be changed in place
   * rather than replaced for the adapter to see updates.
   */
  protected List<SuggestItem> items = new ArrayList<>();
  /**
   * Stays null until the library calls instantiateAdapter.
   */
  protected SuggestAdapter adapter;
  protected SuggestQueryListener listener;

  /**
   * Width in pixels, taken from the caller. SearchFragment passes the search box's measured width.
   */
  private int popupWidth;

  public SuggestPopup(Context context, int width) {
    super(context);
    popupWidth = width;
  }

  public void setListener(SuggestQueryListener listener) {
    this.listener = listener;
  }

  @Override
  protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
    AutocompletePresenter.PopupDimensions layoutParams = new AutocompletePresenter.PopupDimensions();
    layoutParams.width = popupWidth;
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    return layoutParams;
  }


  @Override
  protected RecyclerView.Adapter instantiateAdapter() {
    adapter = new SuggestAdapter();
    adapter.setItems(items);
    return adapter;
  }

  @Override
  protected void onQuery(CharSequence query) {
    String stringQuery = query.toString();
  }

  class SuggestAdapter extends RecyclerView.Adapter {
    private List<SuggestItem> items;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((SuggestViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
    }

    public void setItems(List<SuggestItem> suggestItems) {
      items = suggestItems;
    }

    @Override
    public int getItemCount() {
      // A null or empty list still yields one row, so the popup shows a placeholder instead of
      // collapsing. For example, 0 items gives a count of 1 and 3 items give 3.
      return isEmpty() ? 1 : items.size();
    }

    public SuggestViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      // Inflates against the parent for layout params but with attachToRoot false, because the
      // RecyclerView attaches the row itself.
      View view = LayoutInflater.from(getContext())
          .inflate(R.layout.suggest_item, parent, false);
      return new SuggestViewHolder(view);
    }

    private boolean isEmpty() {
      return items == null || items.isEmpty();
    }

    public class SuggestViewHolder extends RecyclerView.ViewHolder {
      private View itemView;
      private TextView nameView;

      public SuggestViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        nameView = itemView.findViewById(R.id.text);
      }


    }

    public void bindViewHolder(SuggestViewHolder holder, int position) {
      if (isEmpty()) {
        // The placeholder row gets a fixed text and loses its click listener, so a recycled holder
        // cannot dispatch a stale item.
        holder.nameView.setText("\u65e0\u5185\u5bb9");
        holder.itemView.setOnClickListener(null);
        return;
      }

      SuggestItem item = items.get(position);
      holder.nameView.setText(item.getName());
      // The lambda captures the item at bind time, and rebinding a recycled holder installs a
      // fresh listener.
      holder.itemView.setOnClickListener(v -> onItemClicked(item,v));
    }

    private void onItemClicked(SuggestItem item, View v) {
      // dispatchClick passes the item to the library, which delivers it to the
      // AutocompleteCallback given when the popup was built.
      SuggestPopup.this.dispatchClick(item);
    }
  }
}
