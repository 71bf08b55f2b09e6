/*
 * Connects the fragment's @BindView fields to views found by id under a root view, and releases
 * them again. The constructor fills all seven fields at once, and unbind sets the same fields back
 * to null. Each binding instance can be unbound only once.
 */
package com.dorsario.client.android.ui.fragment.second.child;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

public class TopUserFragment_ViewBinding<T extends TopUserFragment> implements Unbinder {
    protected T target;

    public TopUserFragment_ViewBinding(T atopUserFragment, View view) {
        this.target = atopUserFragment;

        // findRequiredViewAsType throws when a view with this id is missing or has another type.
        // The quoted field name is used in that error.
        atopUserFragment.mAuthorRecyclerView = Utils.findRequiredViewAsType(view, R.id.author_recycle_view, "field 'mAuthorRecyclerView'", RecyclerView.class);
        atopUserFragment.mHelperRecyclerView = Utils.findRequiredViewAsType(view, R.id.helper_recycle_view, "field 'mHelperRecyclerView'", RecyclerView.class);
        atopUserFragment.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        atopUserFragment.tvBestAuthor = Utils.findRequiredViewAsType(view, R.id.tv_best_author, "field 'tvBestAuthor'", TextView.class);
        atopUserFragment.tvBestHelper = Utils.findRequiredViewAsType(view, R.id.tv_best_helper, "field 'tvBestHelper'", TextView.class);
        atopUserFragment.tvEmptyTipAuthor = Utils.findRequiredViewAsType(view, R.id.tv_empty_tip_author, "field 'tvEmptyTipAuthor'", TextView.class);
        atopUserFragment.tvEmptyTipHelper = Utils.findRequiredViewAsType(view, R.id.tv_empty_tip_helper, "field 'tvEmptyTipHelper'", TextView.class);
    }

    @Override
    public void unbind() {
        T atopUserFragment = this.target;
        // target is set to null at the end of unbind, so a second call fails here instead of
        // silently clearing the fields again.
        if (atopUserFragment == null) throw new IllegalStateException("Bindings already cleared.");
        atopUserFragment.mAuthorRecyclerView = null;
        atopUserFragment.mHelperRecyclerView = null;
        atopUserFragment.mToolbar = null;
        atopUserFragment.tvBestAuthor = null;
        atopUserFragment.tvBestHelper = null;
        atopUserFragment.tvEmptyTipAuthor = null;
        atopUserFragment.tvEmptyTipHelper = null;

        // Dropping the reference lets this binding object stop holding on to the fragment.
        this.target = null;
    }
}
