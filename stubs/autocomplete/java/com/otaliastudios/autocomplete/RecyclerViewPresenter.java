// Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not on Maven Central),
// written from the app's callers (SuggestPopup, TopicAutocompletePresenter): a presenter whose
// popup view is a vertical RecyclerView over the subclass's adapter.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {

    private RecyclerView recyclerView;

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(instantiateAdapter());
        }
        return recyclerView;
    }

    protected abstract RecyclerView.Adapter instantiateAdapter();

    /** Hands the clicked row's item to the Autocomplete, which passes it to its callback. */
    protected final void dispatchClick(T item) {
        if (picker != null) {
            picker.pick(item);
        }
    }
}
