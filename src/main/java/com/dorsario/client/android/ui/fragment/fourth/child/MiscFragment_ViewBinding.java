/*
 * Connects MiscFragment to its layout. The constructor stores the toolbar into target.mToolbar and
 * puts a debounced click listener on six views, each forwarding to one handler on the target. It
 * keeps those six views so unbind can detach their listeners and drop them together with the
 * toolbar reference. unbind works once; a second call throws.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsario.client.android.R;

/**
 * The type bound also accepts subclasses of MiscFragment. target is null only after unbind has
 * run.
 */
public class MiscFragment_ViewBinding<T extends MiscFragment> implements Unbinder {
    protected T target;

    private View changePasswordView;

    private View settingsView;

    private View helpView;

    private View contactView;

    private View feedbackView;

    private View allQuestionsView;

    public MiscFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // One local is reused for each lookup, and each result is copied into its own field before
        // the next lookup overwrites it.
        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted string names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.e_userProfile_change_password, "method 'openChangePasswordFragment'");
        changePasswordView = view;
        // The ButterKnife debouncing listener ignores repeat clicks until it is re-enabled on the
        // main thread, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openChangePasswordFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.e_userProfile_settings, "method 'openSettingsFragment'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSettingsFragment();
            }
        });
        view = Utils.findRequiredView(source, R.id.e_userProfile_help, "method 'showHelp'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.e_userProfile_contact_bbt, "method 'contactBbt'");
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contactBbt();
            }
        });
        view = Utils.findRequiredView(source, R.id.e_userProfile_feedback, "method 'showFeedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.e_userProfile_all_questions, "method 'openAllQuestionsList'");
        allQuestionsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openAllQuestionsList();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since the view fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;

        // Each listener is removed before its field is nulled, so the view stops holding the
        // anonymous listener that references the target.
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        contactView.setOnClickListener(null);
        contactView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        allQuestionsView.setOnClickListener(null);
        allQuestionsView = null;

        // Clearing target last is what marks this binding as spent for the guard above.
        this.target = null;
    }
}
