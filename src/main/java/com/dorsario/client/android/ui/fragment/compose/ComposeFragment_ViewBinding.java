/*
 * Looks up the compose screen's views by id and stores them in the ComposeFragment's fields,
 * including the rich-text body editor, its two formatting toolbars and their container. No click
 * listeners are attached, so unbind only has to null those fields and the target. A second unbind
 * call throws IllegalStateException because the target is already null by then.
 */
package com.dorsario.client.android.ui.fragment.compose;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTToolbar;

public class ComposeFragment_ViewBinding<T extends ComposeFragment> implements Unbinder {
  protected T target;

  public ComposeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    // vLine is found without a type check, so a view of any class with this id is accepted.
    target.vLine = Utils.findRequiredView(source, R.id.id_line, "field 'vLine'");
    target.mRTBodyField = Utils.findRequiredViewAsType(source, R.id.rte_body, "field 'mRTBodyField'", RTEditText.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_container, "field 'toolbarContainer'", ViewGroup.class);
    // Both rich-text toolbars share the type RTToolbar; only their ids differ.
    target.rtToolbar1 = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_character, "field 'rtToolbar1'", RTToolbar.class);
    target.rtToolbar2 = Utils.findRequiredViewAsType(source, R.id.rte_toolbar_paragraph, "field 'rtToolbar2'", RTToolbar.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields lets the old view hierarchy be released while the fragment object
    // itself stays alive.
    target.mRecyclerView = null;
    target.vLine = null;
    target.mRTBodyField = null;
    target.toolbarContainer = null;
    target.rtToolbar1 = null;
    target.rtToolbar2 = null;
    target.etTitle = null;
    target.mToolbar = null;

    // Clearing the target last is what makes the null check above reject a repeated call.
    this.target = null;
  }

}
