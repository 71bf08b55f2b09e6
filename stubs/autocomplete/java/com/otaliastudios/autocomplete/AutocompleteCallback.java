// Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not on Maven Central),
// written from the app's callers (SearchFragment, AddTopicDialogFragment): the callback that gets
// the item picked in the popup and hears when the popup shows or hides.
package com.otaliastudios.autocomplete;

import android.text.Editable;

public interface AutocompleteCallback<T> {

    /** Called with the anchor's text and the picked item; true means handled, and the popup closes. */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
