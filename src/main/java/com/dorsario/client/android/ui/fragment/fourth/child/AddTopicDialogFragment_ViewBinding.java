/*
 * Looks up the search box by id for AddTopicDialogFragment and stores it in etSearch. unbind
 * clears that field and the target, so a second unbind throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class AddTopicDialogFragment_ViewBinding<T extends AddTopicDialogFragment> implements Unbinder {
    protected T target;


    public AddTopicDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etSearch = null;

        this.target = null;
    }
}
