/*
 * Dialog fragment base with the same MVP wiring as the other frame bases. It takes the presenter
 * and model from GenericUtil.getInstance indexes 0 and 1, attaches itself on create, and detaches
 * before super.onDestroy.
 */
package com.dorsario.client.android.mvpframe.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorsario.client.android.mvpframe.util.GenericUtil;

public abstract class BaseFrameDialogFragment<P extends Presenter, M extends ViewMarker> extends DialogFragment implements
        ErrorView {
    public P presenter;
    public M model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) GenericUtil.getInstance(this, 0);
        model = (M) GenericUtil.getInstance(this, 1);
        if (this instanceof ErrorView) {
            presenter.attach(this, model);
        }
    }

    /**
     * Empty, so errors stay silent unless a subclass overrides it.
     */
    @Override
    public void showError(String message) {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();

    }
}
