// Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not on Maven Central),
// written from the app's callers (SuggestPopup, UserTopicSuggestPopup, TopicAutocompletePresenter):
// gives the popup its view and size, and is told each new query.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

public abstract class AutocompletePresenter<T> {

    private final Context context;

    /** Set by Autocomplete when it is built; takes a picked item to the callback. */
    ItemPicker<T> picker;

    interface ItemPicker<T> {
        void pick(T item);
    }

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    /** The view shown in the popup; Autocomplete asks for it once. */
    protected abstract ViewGroup getView();

    /** Size of the popup; MATCH_PARENT or 0 for the width takes the anchor's width. */
    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    protected abstract void onQuery(@Nullable CharSequence query);

    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
