/*
 * Base for back-navigable fragments that set up an MVP pair in onCreate. The presenter and model
 * come from GenericUtil.getInstance with indexes 0 and 1, and the fragment attaches itself as the
 * view. onDestroy detaches the presenter before the parent's teardown runs.
 */
package com.dorsario.client.android.mvpframe.base;

import android.os.Bundle;

import com.dorsario.client.android.base.BaseBackFragment;
import com.dorsario.client.android.mvpframe.util.GenericUtil;

public abstract class BaseBackFrameFragment<P extends Presenter, M extends ViewMarker> extends BaseBackFragment implements ErrorView {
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
     * Errors reported here are dropped unless a subclass overrides this.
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
