/*
 * Runs the base binding for the shared question list views, then looks up this screen's empty tip
 * and toolbar by id. If either is missing, the constructor throws.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class AllQuestionsFragment_ViewBinding<T extends AllQuestionsFragment> extends QuestionListBaseFragment_ViewBinding<T> {

    public AllQuestionsFragment_ViewBinding(final T target, View source) {
        super(target, source);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }
}
