/*
 * Fragment base that creates and attaches a presenter and model in onCreate, using
 * GenericUtil.getInstance indexes 0 and 1. It detaches them in onDestroy. Unlike the other frame
 * bases, it reports errors with a toast.
 */
package com.dorsario.client.android.mvpframe.base;

import android.os.Bundle;

import com.dorsario.client.android.common.BaseFragment;
import com.dorsario.client.android.mvpframe.util.GenericUtil;
import com.dorsario.client.android.util.ToastUtil;

/**
 * 描述: 可在该基类配置 mvp 框架并注入到控制器中
 */
public abstract class BaseFrameFragment<P extends Presenter, M extends ViewMarker> extends BaseFragment implements ErrorView {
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

    @Override
    public void onDestroy() {
        // Detaching first cancels the presenter's subscriptions and clears its view reference
        // before the fragment is torn down.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void showError(String message) {
        // Shows one fixed toast text; the message argument is not displayed.
        ToastUtil.show(getContext(), "连接服务器出错");
    }

}
