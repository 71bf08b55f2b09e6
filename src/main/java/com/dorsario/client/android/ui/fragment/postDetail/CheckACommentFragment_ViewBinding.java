/*
 * Binds CheckACommentFragment's toolbar on top of the base list bindings, and clears it again on
 * unbind.
 */
package com.dorsario.client.android.ui.fragment.postDetail;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.dorsario.client.android.ui.fragment.fourth.child.CommentListBaseFragment_ViewBinding;

public class CheckACommentFragment_ViewBinding<T extends CheckACommentFragment> extends CommentListBaseFragment_ViewBinding<T> {

    public CheckACommentFragment_ViewBinding(T target, View source) {
        super(target, source);

        // Throws if the layout has no view with this id or that view is not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This class clears its own field before calling super.unbind, while target is still set.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;

        super.unbind();
    }
}
