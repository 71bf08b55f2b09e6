/*
 * Service base that gives a Service the same presenter/model wiring as the screen bases. It
 * creates and attaches them in onCreate and detaches them in onDestroy.
 */
package com.dorsario.client.android.mvpframe.base;

import android.app.Service;

import com.dorsario.client.android.mvpframe.util.GenericUtil;

public abstract class BaseFrameService<P extends Presenter, M extends ViewMarker> extends Service implements ErrorView {
    public P presenter;
    public M model;

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = (P) GenericUtil.getInstance(this, 0);
        model = (M) GenericUtil.getInstance(this, 1);
        if (this instanceof ErrorView) {
            presenter.attach(this, model);
        }
    }

    /**
     * No-op; subclasses that need error handling override this.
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
