/*
 * Connects SettingsFragment to its layout. The constructor looks up the switch and toolbar by id,
 * each required and of its stated type, and assigns them to the target. unbind clears both and
 * drops the target.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;
import com.suke.widget.SwitchButton;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
    protected T target;

    public SettingsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.switchButton = Utils.findRequiredViewAsType(source, R.id.sb_gm, "field 'switchButton'", SwitchButton.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.switchButton = null;
        target.mToolbar = null;

        this.target = null;
    }
}
