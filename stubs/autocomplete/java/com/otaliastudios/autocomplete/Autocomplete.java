// Stand-in for otaliastudios Autocomplete (com.otaliastudios.autocomplete, not on Maven Central),
// written from the app's callers (SearchFragment, AddTopicDialogFragment): watches an EditText,
// shows the presenter's view in a PopupWindow under it while the text is not empty, passes each
// new text to the presenter as the query, and hands the item picked in the popup to the callback.
package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class Autocomplete<T> implements TextWatcher {

    private final EditText anchor;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final AutocompletePolicy policy = new WholeTextPolicy();
    private final PopupWindow popup;
    private boolean enabled = true;
    /** True while the callback edits the text for a picked item: those edits are not queries. */
    private boolean picking;

    public static <T> Builder<T> on(EditText anchor) {
        return new Builder<>(anchor);
    }

    private Autocomplete(Builder<T> builder) {
        anchor = builder.anchor;
        presenter = builder.presenter;
        callback = builder.callback;
        popup = new PopupWindow(presenter.getView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(builder.background);
        popup.setElevation(builder.elevationDp * anchor.getResources().getDisplayMetrics().density);
        // the keyboard stays up and the text box keeps the focus while the popup shows
        popup.setFocusable(false);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            policy.onDismiss(anchor.getText());
            if (callback != null) callback.onPopupVisibilityChanged(false);
        });
        presenter.picker = this::pick;
        anchor.addTextChangedListener(this);
    }

    /** A disabled autocomplete hides its popup and ignores the text until enabled again. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) dismissPopup();
    }

    public void dismissPopup() {
        if (popup.isShowing()) popup.dismiss();
    }

    private void showPopup() {
        // a PopupWindow needs the anchor in a window
        if (anchor.getWindowToken() == null) return;
        AutocompletePresenter.PopupDimensions dimensions = presenter.getPopupDimensions();
        int width = dimensions.width;
        if (width == 0 || width == ViewGroup.LayoutParams.MATCH_PARENT) width = anchor.getWidth();
        popup.setWidth(width);
        popup.setHeight(dimensions.height);
        popup.showAsDropDown(anchor);
        if (callback != null) callback.onPopupVisibilityChanged(true);
    }

    private void pick(T item) {
        if (callback == null) return;
        boolean handled;
        picking = true;
        try {
            handled = callback.onPopupItemClicked(anchor.getText(), item);
        } finally {
            picking = false;
        }
        if (handled) dismissPopup();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable text) {
        if (picking || !enabled) return;
        int cursor = anchor.getSelectionEnd();
        if (popup.isShowing()) {
            if (policy.shouldDismissPopup(text, cursor)) {
                dismissPopup();
                return;
            }
        } else if (policy.shouldShowPopup(text, cursor)) {
            showPopup();
        } else {
            return;
        }
        presenter.onQuery(policy.getQuery(text));
    }

    /** The policy used when the caller sets none: the whole text is the query, shown while not empty. */
    private static class WholeTextPolicy implements AutocompletePolicy {
        @Override public boolean shouldShowPopup(Spannable text, int cursorPos) {
            return text.length() > 0;
        }

        @Override public boolean shouldDismissPopup(Spannable text, int cursorPos) {
            return text.length() == 0;
        }

        @Override public CharSequence getQuery(Spannable text) {
            return text.toString();
        }

        @Override public void onDismiss(Spannable text) {
        }
    }

    public static final class Builder<T> {
        private final EditText anchor;
        private float elevationDp;
        private Drawable background;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText anchor) {
            this.anchor = anchor;
        }

        public Builder<T> with(float elevationDp) {
            this.elevationDp = elevationDp;
            return this;
        }

        public Builder<T> with(Drawable backgroundDrawable) {
            this.background = backgroundDrawable;
            return this;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            return new Autocomplete<>(this);
        }
    }
}
