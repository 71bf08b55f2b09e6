/*
 * Attaches SearchPoiFragment's keyword box and tip list to views found by id in the given layout,
 * failing when either is missing. unbind nulls both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.dorsario.client.android.ui.fragment.map;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class SearchPoiFragment_ViewBinding<T extends SearchPoiFragment> implements Unbinder {

    protected T target;

    public SearchPoiFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mKeywordText = Utils.findRequiredViewAsType(source, R.id.actv_key_word, "field 'mKeywordText'", AutoCompleteTextView.class);
        target.lvTip = Utils.findRequiredViewAsType(source, R.id.lv_tip_list, "field 'lvTip'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mKeywordText = null;
        target.lvTip = null;

        this.target = null;
    }
}
