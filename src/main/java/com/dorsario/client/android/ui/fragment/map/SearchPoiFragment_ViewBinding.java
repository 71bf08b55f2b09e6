package com.dorsario.client.android.ui.fragment.map;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.dorsario.client.android.R;

public class SearchPoiFragment_ViewBinding<T extends SearchPoiFragment> implements Unbinder {

    protected T target;

    public SearchPoiFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mKeywordText = b.a(source, R.id.actv_key_word, "field 'mKeywordText'", AutoCompleteTextView.class);
        target.lvTip = b.a(source, R.id.lv_tip_list, "field 'lvTip'", ListView.class);
    }
}
