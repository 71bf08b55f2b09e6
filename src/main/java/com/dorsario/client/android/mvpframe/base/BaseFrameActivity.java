/*
 * Activity base that builds the presenter and model in onCreate with GenericUtil.getInstance
 * indexes 0 and 1. It then attaches itself and the model to the presenter, and detaches in
 * onDestroy so the presenter drops both references.
 */
package com.dorsario.client.android.mvpframe.base;

import android.os.Bundle;

import com.dorsario.client.android.common.BaseActivity;
import com.dorsario.client.android.mvpframe.util.GenericUtil;

/**
 * 描述: 可在该基类配置 mvp 框架并注入到控制器中
 */

public abstract class BaseFrameActivity<P extends Presenter, M extends ViewMarker> extends BaseActivity implements ErrorView {
    public P presenter;
    public M model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) GenericUtil.getInstance(this, 0);
        model = (M) GenericUtil.getInstance(this, 1);
        if (this instanceof ErrorView) {
            presenter.attach(this, model);
        }
    }

    /**
     * No-op: an error message has no visible effect unless a subclass overrides this.
     */
    @Override
    public void showError(String message) {

    }

    @Override
    protected void onDestroy() {
        // presenter stays null if onCreate never assigned it, so detach is guarded.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
