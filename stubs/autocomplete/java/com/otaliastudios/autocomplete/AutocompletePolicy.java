// Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not on Maven Central),
// written from the app's callers (SearchFragment): decides from the anchor's text when the popup
// shows, when it goes, and which part of the text is the query.
package com.otaliastudios.autocomplete;

import android.text.Spannable;

public interface AutocompletePolicy {

    boolean shouldShowPopup(Spannable text, int cursorPos);

    boolean shouldDismissPopup(Spannable text, int cursorPos);

    CharSequence getQuery(Spannable text);

    void onDismiss(Spannable text);
}
